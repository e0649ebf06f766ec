package com.albetia.mailhub;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;

import unnamed.Callback;

/**
 * A GreenMail IMAPS/SMTPS server on 127.0.0.1 for one test, on free ports (so that an earlier
 * test's leftover work can't reach it), with one user, and the app signed in to it as the app's
 * custom-server sign-in does.
 */
public class MailServer {
    public static final String ME = "me@example.org";
    public static final String PASSWORD = "secret";

    public final GreenMail greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTPS_IMAPS));
    public GreenMailUser user;

    public MailServer start() {
        greenMail.start();
        user = greenMail.setUser(ME, ME, PASSWORD);
        return this;
    }

    public void stop() {
        greenMail.stop();
    }

    public String imapPort() {
        return String.valueOf(greenMail.getImaps().getPort());
    }

    public String smtpPort() {
        return String.valueOf(greenMail.getSmtps().getPort());
    }

    /**
     * Puts a text mail into the user's inbox, sent at the given time.
     */
    public MimeMessage deliver(String from, String subject, String body, long sentAt) throws Exception {
        MimeMessage message = GreenMailUtil.createTextEmail(ME, from, subject, body, ServerSetupTest.SMTPS);
        message.setSentDate(new Date(sentAt));
        message.saveChanges();
        user.deliver(message);
        return message;
    }

    /**
     * Puts a mail with one attached file into the user's inbox.
     */
    public MimeMessage deliverWithAttachment(String from, String subject, String fileName, byte[] content, long sentAt) throws Exception {
        MimeMessage message = GreenMailUtil.createTextEmail(ME, from, subject, "", ServerSetupTest.SMTPS);
        message.setContent(GreenMailUtil.createMultipartWithAttachment("See the file", content, "application/octet-stream", fileName, "file"));
        message.setSentDate(new Date(sentAt));
        message.saveChanges();
        user.deliver(message);
        return message;
    }

    /**
     * Gives the account's folders of these names the types a server marks them with (2 sent,
     * 4 drafts, 5 spam, 6 trash), as GreenMail marks none.
     */
    public Account typeFolders(Account account, String... namesAndTypes) throws Exception {
        for (int i = 0; i < namesAndTypes.length; i += 2) {
            folder(namesAndTypes[i]).close(false);
        }
        return type(signIn(PASSWORD), namesAndTypes);
    }

    /**
     * Gives the signed-in account's folders of these names their types, and makes it current.
     */
    public static Account type(Account signedIn, String... namesAndTypes) {
        for (EmailFolder folder : signedIn.listAnotherFolder) {
            for (int i = 0; i < namesAndTypes.length; i += 2) {
                if (folder.apiName.equals(namesAndTypes[i])) {
                    folder.folderType = Integer.parseInt(namesAndTypes[i + 1]);
                    if (folder.folderType == 2) {
                        signedIn.setFolderNameSent(folder.apiName);
                    } else if (folder.folderType == 4) {
                        signedIn.setFolderNameDraft(folder.apiName);
                    } else if (folder.folderType == 5) {
                        signedIn.setFolderNameSpam(folder.apiName);
                    } else if (folder.folderType == 6) {
                        signedIn.setFolderNameTrash(folder.apiName);
                    }
                }
            }
        }
        AccountManager.setCurrentAccount(signedIn);
        return signedIn;
    }

    /**
     * A folder of the user's mailbox, opened read-write with the server's own client.
     */
    public Folder folder(String name) throws Exception {
        Store store = greenMail.getImaps().createStore();
        store.connect(ME, PASSWORD);
        Folder folder = store.getFolder(name);
        if (!folder.exists()) {
            folder.create(Folder.HOLDS_MESSAGES);
        }
        folder.open(Folder.READ_WRITE);
        return folder;
    }

    public Message[] messages(String folderName) throws Exception {
        Folder folder = folder(folderName);
        Message[] messages = folder.getMessages();
        for (Message message : messages) {
            message.getFlags();
        }
        return messages;
    }

    /**
     * Whether the folder holds a mail of this subject with every one of these flags set.
     */
    public boolean holds(String folder, String subject, Flags.Flag... flags) {
        try {
            for (Message message : messages(folder)) {
                if (subject.equals(message.getSubject())) {
                    for (Flags.Flag flag : flags) {
                        if (!message.isSet(flag)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the app in as a user would with custom servers, and makes the account current.
     */
    public Account signIn(String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        Account account = new Account(ME, 4);
        account.setPassword(password);
        AccountManager.signInWithCustomServers(account, "127.0.0.1", imapPort(), "127.0.0.1", smtpPort(), false,
                new Callback<Account>() {
                    @Override
                    public void onResult(Account signedIn) {
                        result.set(signedIn);
                    }

                    @Override
                    public void onFailure(String message) {
                        result.set(message);
                    }
                });
        TestSupport.waitUntil(() -> result.get() != null);
        if (result.get() instanceof Account) {
            AccountManager.setCurrentAccount((Account) result.get());
            return (Account) result.get();
        }
        throw new AssertionError(result.get());
    }
}
