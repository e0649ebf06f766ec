/*
 * Reply screen built on ComposeMailActivity. It gets the email to answer from the intent or
 * through EmailRepository, picks recipients by reply type, prefixes the subject and builds a
 * "date, from sender:" header. Reply type 1, the default, fills only To; type 2 also fills Cc from
 * the original's other recipients. Whether the email sits in the account's type-2 folder changes
 * who goes into To and Cc. The header and the original body in a bordered div make up both the
 * WebView preview and the end of the HTML built by buildBody.
 */
package com.albetia.mailhub.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FadeScaleAnimations;
import io.reactivex.functions.Consumer;
import unnamed.StringJoinUtils;
import unnamed.ViewUtils;

public class ReplyActivity extends ComposeMailActivity {

  private String replyHeader;
  /**
   * Only 1 or 2 fill recipients; any other value leaves To and Cc empty.
   */
  private int replyType;

  @Override
  public void handleIntent(Intent intent) {
    originalEmail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
    replyType = intent.getIntExtra("type_repty_mail", 1);
    if (originalEmail != null) {
      populateForm();
      // populateForm runs first because it replaces a null subject with "" before the header is
      // built.
      buildReplyHeader();
    } else {
      String emailId = intent.getStringExtra("pass_email_id");
      String folderName = intent.getStringExtra("pass_email_folder_name");
      // The form and header are filled only once the repository delivers the email to this
      // callback.
      EmailRepository.getInstance().getEmailById(emailId, folderName, new Consumer() {
        @Override
        public void accept(Object o) {
          onEmailLoaded((Email) o);
        }

        public void onEmailLoaded(Email email) {
          originalEmail = email;
          populateForm();
          buildReplyHeader();
        }
      });
    }
  }

  @Override
  void onClick(View view) {
    view.startAnimation(FadeScaleAnimations.DIM_ANIMATION);
    switch (view.getId()) {
      case R.id.btnOkayCompose:
        requestPermission();
        break;
      case R.id.btn_show_detail_mail:
        ViewUtils.setViewsVisibility(View.VISIBLE, lnlDetailMail);
        // The header is rebuilt each time the preview opens, so it reflects the current
        // originalEmail.
        buildReplyHeader();
        btnShowDetailMail.setVisibility(View.GONE);
        // Settings are applied before the HTML loads so the first render uses them.
        setupPreviewWebView();
        loadHtmlIntoWebView(replyHeader + buildQuotedBody());
        wvDetailReplyMail.setWebViewClient(webViewClient);
        break;
      default:
        super.onClick(view);
    }
  }

  private void setupPreviewWebView() {
    wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
    wvDetailReplyMail.getSettings().setUseWideViewPort(true);
    // With JavaScript off, scripts inside the quoted original body do not run in the preview.
    wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
    wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
    wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
  }

  @Override
  public void buildBody() {
    bodyHtml = edtComposeMail.getEditableText().toString();
    SpannableString spannableString = new SpannableString(bodyHtml);
    Linkify.addLinks(spannableString, Linkify.ALL);
    bodyHtml = Html.toHtml(spannableString);
    String mySignatureText = edtMySignature.getText().toString();
    if (mySignatureText.contains(Account.getSignatureDefault(this))) {
      mySignatureText = mySignatureText.replace(Account.getSignatureDefault(this), getSignatureLink());
    }
    // Keep the signature link out of Linkify while converting to HTML
    if (mySignatureText.contains(getSignatureLink())) {
      mySignatureText = mySignatureText.replace(getSignatureLink(), "Signature.Placeholder");
    }
    spannableString = new SpannableString(mySignatureText);
    Linkify.addLinks(spannableString, Linkify.ALL);
    mySignatureText = Html.toHtml(spannableString);
    if (mySignatureText.contains("Signature.Placeholder")) {
      mySignatureText = mySignatureText.replace("Signature.Placeholder", getSignatureLink());
    }
    // A header that was never built contributes an empty string; the quoted original always
    // follows.
    composedBody = bodyHtml + mySignatureText + "<br/>" + (replyHeader == null ? "" : replyHeader) + "<br/>" + buildQuotedBody();
  }

  public void populateForm() {
    // Flags the parent compose screen that this is a reply.
    isReplying = true;
    ViewUtils.setViewsVisibility(View.VISIBLE, btnShowDetailMail);
    // For email in the sent folder, the reply goes to the original To list.
    // Otherwise it goes to the sender.
    if (1 == replyType) {
      if (isInSentFolder()) {
        inputToMailsView.addContacts(originalEmail.toAddress);
      } else {
        inputToMailsView.addContact(originalEmail.fromAddress, originalEmail.fromName);
      }
    } else if (2 == replyType) {
      if (isInSentFolder()) {
        // If every original To address is this account, To falls back to the account itself so it
        // is never left empty.
        if (!toContactsWithoutMe().isEmpty()) {
          inputToMailsView.addContacts(toContactsWithoutMe());
        } else {
          inputToMailsView.addContact(AccountManager.getCurrentAccount().getAccountEmail(), AccountManager.getCurrentAccount().getFullName());
        }
        // Cc receives the original Cc without the account's own address, with the original To list
        // passed as the exclusion set.
        inputCcMailsView.addContactsExcludingAll(ccContactsWithoutMe(), originalEmail.toAddress);
      } else {
        // The sender goes into To; the other To and Cc entries, minus the account's own address,
        // go into Cc with the sender passed for exclusion.
        inputToMailsView.addContact(originalEmail.fromAddress, originalEmail.fromName);
        Contact contact = new Contact(originalEmail.fromAddress);
        contact.name = originalEmail.fromName;
        inputCcMailsView.addContactsExcluding(toContactsWithoutMe(), contact);
        inputCcMailsView.addContactsExcluding(ccContactsWithoutMe(), contact);
      }
      inputCcMailsView.requestFocus();
    }
    if (originalEmail.subject == null) originalEmail.subject = "";
    setReplySubject(originalEmail.subject);
    edtComposeMail.requestFocus();
    // The cursor is placed at the start of the body, above the signature and quote.
    edtComposeMail.setSelection(0);
    collectFormData();
  }

  // Whether the email lies in the account's folder of type 2
  private boolean isInSentFolder() {
    // With no folder list, the email is never treated as being in that folder.
    List<EmailFolder> emailFolders = AccountManager.getCurrentAccount().listAnotherFolder;
    if (emailFolders == null) return false;
    for (EmailFolder folder : emailFolders) {
      // Only the first folder of type 2 is checked, and its apiName decides the answer.
      if (2 == folder.folderType) {
        return (originalEmail.folderName.equals(folder.apiName));
      }
    }
    return false;
  }

  private void setReplySubject(String subject) {
    applySubjectPrefix(subject, titleReply0, titleReply);
  }

  /**
   * Example with titleRe "R:" and titleRe0 "R": "R: R: Hi" becomes "R[3]:" joined with "Hi";
   * "R[4]: Hi" becomes "R[5]: Hi"; "Hi" becomes "R:" joined with "Hi".
   */
  private void applySubjectPrefix(String subject, String titleRe0, String titleRe) {
    int i = 0;
    // Repeated leading prefixes are stripped one at a time, with whitespace trimmed after each,
    // and counted.
    while (subject.startsWith(titleRe)) {
      subject = subject.substring(titleRe.length())
              .trim();
      i ++;
    }
    if (i > 0) {
      StringBuilder ssbTmp = new StringBuilder();
      ssbTmp.append(titleRe0);
      ssbTmp.append("[").append(i + 1).append("]:");
      edtSubject.setText(StringJoinUtils.join(ssbTmp.toString(), subject));
    } else if (subject.startsWith(titleRe0 + "[") && subject.contains("]:")) {
      // Increment the reply counter right after the prefix
      try {
        int digitIndex = (titleRe0 + "[").length();
        // The whole number up to "]" is replaced, so "T[12]: x" becomes "T[13]: x". A non-number
        // throws, and the subject is kept unchanged.
        int digitEnd = subject.indexOf("]", digitIndex);
        String digit = "" + (Integer.parseInt(subject.substring(digitIndex, digitEnd)) + 1);
        subject = subject.substring(0, digitIndex) + digit + subject.substring(digitEnd);
        edtSubject.setText(subject);
      } catch (Exception ignore) {
        edtSubject.setText(subject);
      }
    } else {
      // A subject with neither form of prefix gets a single titleRe.
      edtSubject.setText(StringJoinUtils.join(titleRe, subject));
    }
  }

  /**
   * Builds fresh Contact copies (email and name) of each original To entry except the account's
   * own address. The match is exact and case-sensitive, so "Me@x" is kept when the account is
   * "me@x".
   */
  public List<Contact> toContactsWithoutMe() {
    String myEmail = AccountManager.getCurrentAccount().getAccountEmail();
    List<Contact> toAddress = originalEmail.toAddress;
    List<Contact> contacts = new ArrayList<>();
    for (int i = 0; i < toAddress.size(); i ++) {
      if (!toAddress.get(i).email.equals(myEmail)) {
        Contact contact = new Contact(toAddress.get(i).email);
        contact.name = toAddress.get(i).name;
        contacts.add(contact);
      }
    }
    return contacts;
  }

  /**
   * Same filtering as the To list, applied to the original Cc entries.
   */
  public List<Contact> ccContactsWithoutMe() {
    String myEmail = AccountManager.getCurrentAccount().getAccountEmail();
    List<Contact> ccAddress = originalEmail.ccAddress;
    List<Contact> contacts = new ArrayList<>();
    for (int i = 0; i < ccAddress.size(); i ++) {
      if (!ccAddress.get(i).email.equals(myEmail)) {
        Contact contact = new Contact(ccAddress.get(i).email);
        contact.name = ccAddress.get(i).name;
        contacts.add(contact);
      }
    }
    return contacts;
  }

  private void buildReplyHeader() {
    String content = AppUtils.formatRelativeDate(BaseApplication.getInstance(), originalEmail.dateLong);
    String sender = originalEmail.fromAddress;
    // Example: a date, the from title and the sender address are joined, then ":" is appended and
    // a newline is put in front.
    replyHeader = "\n" + StringJoinUtils.join(content, titleFromReply, sender) + ":";
  }

  public void loadHtmlIntoWebView(String html) {
    // With a null base URL, relative links in the body do not resolve against any site; the HTML
    // is wrapped by AppUtils before loading.
    wvDetailReplyMail.loadDataWithBaseURL(null, AppUtils.wrapHtmlBody(html), "text/html", "UTF-8", null);
  }

  private String buildQuotedBody() {
    // The original HTML body is inserted unchanged inside a div with a blue left border.
    String flagInline = "<div style=\"border-left: 1px solid #4b89dc;" +
            "padding-left: 8px;" +
            "margin-left:6px;margin-right: 5px;\">\n";
    String close = "</div>";
    String realHtmlReply = originalEmail.body;
    return flagInline + realHtmlReply + close;
  }
}
