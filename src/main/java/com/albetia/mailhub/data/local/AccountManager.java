/*
 * Keeps track of the signed-in mail account and its signature through static methods. Both are
 * stored in the Paper key-value book and copied into the Room database on AsyncTask threads.
 * signIn picks a route by account type. Type 1 fetches an OAuth token first and records the time.
 * Type 4 with a provider SignInFragment does not know uses stored server settings when AppUtils
 * has them. Every other case signs in with the password. signInWithCurrentAccount saves its result
 * through setCurrentAccount, and checkAccountExpiry uses it to refresh old tokens.
 */
package com.albetia.mailhub.data.local;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.SignInConfigs;
import com.albetia.mailhub.data.entity.Signature;
import com.albetia.mailhub.ui.main.ActionModeHelper;
import com.albetia.mailhub.ui.signin.SignInFragment;

import io.paperdb.Paper;

import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.JavaMailApi;
import unnamed.OAuthTokenManager;
import unnamed.StringUtils;

public class AccountManager
{
  /**
   * Set only when a type 1 sign-in starts; 0 means no token sign-in has run in this process.
   */
  private static long lastSignInTime;
  
  public static void setCurrentAccountEmail(String email)
  {
    Paper.book().write("CURRENT_ACCOUNT_EMAIL", email);
  }
  
  public static void signIn(Account signInAccount, Callback<Account> callback)
  {
    // An absent account or a blank email ends the call without invoking callback, so a caller
    // waiting on it gets no answer.
    if (isInvalidAccount(signInAccount)) {
      return;
    }
    AppLog2.log("AccountManager signIn");
    if (signInAccount.getAccountType() == 1)
    {
      lastSignInTime = System.currentTimeMillis();
      OAuthTokenManager.getInstance().fetchToken(signInAccount.getAccountEmail(), (accessToken) -> signInWithToken(signInAccount, callback, accessToken));
    }
    else if ((signInAccount.getAccountType() == 4) && (!SignInFragment.isKnownProvider(signInAccount.getAccountEmail())))
    {
      SignInConfigs signInConfigs = AppUtils.getSignInConfig(signInAccount.getAccountEmail());
      if (signInConfigs == null)
      {
        JavaMailApi.getInstance().signInWithPassword(signInAccount.getAccountEmail(), signInAccount.getPassword(), signInAccount.getAccountType(), callback);
        return;
      }
      // Only the exact text "1" in smtp_start_tls turns STARTTLS on; any other value, null
      // included, turns it off.
      signInWithCustomServers(signInAccount, signInConfigs.imap_host, signInConfigs.imap_port, signInConfigs.smtp_host, signInConfigs.smtp_port, "1".equals(signInConfigs.smtp_start_tls), callback);
    }
    else
    {
      JavaMailApi.getInstance().signInWithPassword(signInAccount.getAccountEmail(), signInAccount.getPassword(), signInAccount.getAccountType(), callback);
    }
  }
  
  private static void signInWithToken(Account account, Callback callback, String accessToken)
  {
    JavaMailApi.getInstance().signInByToken(account.getAccountEmail(), accessToken, account.getAccountType(), account, callback);
  }
  
  public static void signInWithCustomServers(Account signInAccount, String imapHost, String imapPort, String smtpHost, String smtpPort, boolean isSmtpRequestStartTls, Callback<Account> callback)
  {
    JavaMailApi.getInstance().signIn(signInAccount.getAccountEmail(), signInAccount.getPassword(), signInAccount.getAccountType(), imapHost, imapPort, smtpHost, smtpPort, isSmtpRequestStartTls, callback);
  }
  
  public static void signInWithCurrentAccount(Callback<Account> callback)
  {
    AppLog2.log("AccountManager signInWithCurrentAccount");
    if (isInvalidAccount(getCurrentAccount())) {
      return;
    }
    signIn(getCurrentAccount(), new Callback<Account>()
    {
      @Override
      public void onResult(Account result)
      {
        // The result is saved only if no account is current, the current one has a blank email, or
        // its email equals the result's. Example: if b@x became current while a@x was signing in,
        // the result is dropped and callback is not called.
        if (AccountManager.getCurrentAccount() == null)
        {
          AccountManager.setCurrentAccount(result);
          if (callback != null) {
            callback.onResult(result);
          }
        }
        else if (TextUtils.isEmpty(AccountManager.getCurrentAccount().getAccountEmail()))
        {
          AccountManager.setCurrentAccount(result);
          if (callback != null) {
            callback.onResult(result);
          }
        }
        else if (AccountManager.getCurrentAccount().getAccountEmail().equals(result.getAccountEmail()))
        {
          AccountManager.setCurrentAccount(result);
          if (callback != null) {
            callback.onResult(result);
          }
        }
      }
    });
  }
  
  public static void setCurrentAccount(Account account)
  {
    setCurrentAccountEmail(account.getAccountEmail());
    Paper.book().write("CURRENT_ACCOUNT", account);
    AsyncTask.execute(() -> insertAccount(account));
  }
  
  private static void insertAccount(Account account)
  {
    // The DAO insert replaces a row with a clashing key; the returned row id is only logged.
    AppLog2.log("AccountManager setCurrentAccount", EmailRepository.getInstance().database.getAccountDao().insert(account));
  }
  
  public static boolean isInvalidAccount(Account account)
  {
    return (account == null) || (TextUtils.isEmpty(account.getAccountEmail()));
  }
  
  public static String getCurrentAccountEmail()
  {
    return Paper.book().read("CURRENT_ACCOUNT_EMAIL", "");
  }
  
  public static Account getCurrentAccount()
  {
    // A missing entry yields a fresh Account rather than null, so callers test its email with
    // isInvalidAccount.
    return Paper.book().read("CURRENT_ACCOUNT", new Account());
  }
  
  public static void signOut(Account account)
  {
    if (account == null) {
      return;
    }
    ActionModeHelper.deleteAccountEmails(account);
    EmailRepository.getInstance().deleteAccount(account);
    Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
    Paper.book().delete("CURRENT_ACCOUNT");
  }
  
  public static String getFolderName(Account account, int type, String defaultValue)
  {
    switch (type)
    {
    // Any code other than 1, 2, 4, 5 or 6, including 3, returns defaultValue; the listed codes
    // return the stored folder name, which may itself be null.
    default: 
      return defaultValue;
    case 1: 
      return account.getFolderNameInbox();
    case 2: 
      return account.getFolderNameSent();
    case 4: 
      return account.getFolderNameDraft();
    case 5: 
      return account.getFolderNameSpam();
    case 6: 
      return account.getFolderNameTrash();
    }
  }
  
  public static void checkAccountExpiry()
  {
    if (getCurrentAccount().getAccountType() != 1) {
      return;
    }
    if (lastSignInTime == 0L) {
      return;
    }
    // 3,000,000 ms is 50 minutes. Past that since the last token sign-in, a new sign-in runs and
    // signIn resets lastSignInTime, so the next refresh is again 50 minutes out.
    if (System.currentTimeMillis() - lastSignInTime > 3000000L) {
      signInWithCurrentAccount(null);
    }
  }
  
  /**
   * Reverse of getFolderName. The first match wins, so if two folder names are equal, the earlier
   * check decides. A null folder throws.
   */
  public static int getFolderType(String folder)
  {
    Account account = getCurrentAccount();
    if (folder.equals(account.getFolderNameInbox())) {
      return 1;
    }
    if (folder.equals(account.getFolderNameSent())) {
      return 2;
    }
    if (folder.equals(account.getFolderNameSpam())) {
      return 5;
    }
    if (folder.equals(account.getFolderNameDraft())) {
      return 4;
    }
    if (folder.equals(account.getFolderNameTrash())) {
      return 6;
    }
    // Codes 3 and 7 have no case in getFolderName, so outbox and snoozed map back to defaultValue
    // there; 8 covers every other name.
    if (folder.equals(account.getFolderNameOutbox())) {
      return 3;
    }
    if (folder.equals("snoozed")) {
      return 7;
    }
    return 8;
  }
  
  public static void setSignature(String signature)
  {
    Account account = getCurrentAccount();
    account.setSignature(signature);
    Signature signatureContact = new Signature();
    // With no current email the signature is kept under the fixed key CURRENT_SIGNATURE; otherwise
    // the email itself is the Paper key, the same key getSignature reads.
    if (TextUtils.isEmpty(account.getAccountEmail()))
    {
      signatureContact.accountEmail = "CURRENT_SIGNATURE";
      Paper.book().write("CURRENT_SIGNATURE", signature);
    }
    else
    {
      signatureContact.accountEmail = account.getAccountEmail();
      Paper.book().write(account.getAccountEmail(), signature);
    }
    signatureContact.signature = signature;
    AsyncTask.execute(() -> saveSignature(signatureContact));
  }
  
  private static void saveSignature(Signature signatureContact)
  {
    AppLog2.log("AccountManager change signature", EmailRepository.getInstance().database.getSignatureDao().insert(signatureContact));
  }
  
  public static String getSignature()
  {
    String signature = null;
    Account account = getCurrentAccount();
    if (TextUtils.isEmpty(account.getAccountEmail())) {
      signature = Paper.book().read("CURRENT_SIGNATURE", null);
    } else {
      signature = Paper.book().read(account.getAccountEmail(), null);
    }
    // Only a missing entry falls back to the default; a stored empty string is returned as is.
    if (signature == null) {
      return getDefaultSignature();
    }
    return signature;
  }
  
  public static final String getDefaultSignature()
  {
    return StringUtils.join(BaseApplication.getInstance().getString(R.string.sent_from), "PostBox.Example", BaseApplication.getInstance().getString(R.string.sent_from_MailHub));
  }
}
