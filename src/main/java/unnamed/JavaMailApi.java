/*
 * Gives the app one shared IMAP and SMTP client built on JavaMail, holding the connected store,
 * both sessions, the open folders and a cache of fetched messages. A sign-in method builds the
 * sessions, connects the store and fills the account's folder list. Every later list, search,
 * flag, move, delete, send and draft call reuses that store and its open folders, running the
 * server work on an RxJava io thread and answering callbacks on the Android main thread. Flag,
 * move and delete changes that fail are in several cases saved locally, so runPendingActions and
 * runPendingDeletes can replay them. Full message bodies are read by a background FetchBodyThread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.ActionEmailEnum;
import com.albetia.mailhub.data.entity.ConnectionType;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAction;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.data.entity.EmailDelete;
import com.albetia.mailhub.data.entity.EmailFolder;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.base.SyncMarker;
import com.albetia.mailhub.ui.base.ViewMode;
import com.albetia.mailhub.ui.main.DraftSyncManager;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.AndTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;
import org.jsoup.Jsoup;

/**
 * Lint's CheckResult check is off for the whole class; the Single subscriptions in
 * cancelAllProcessed and checkConnected return a Disposable that is not kept.
 */
@SuppressLint("CheckResult")
public class JavaMailApi {
    /**
     * Holds the subscriptions of list loads, searches, filters, moves, deletes, flag updates,
     * pending-action replays and folder listings. Most of those public methods clear it before
     * subscribing, so starting one disposes the previous one and that one's late result or error
     * is dropped. Sign-in, mark, send and draft calls stay out of it, so their results still
     * arrive.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The one connected IMAP store, replaced by each sign-in. It is null until the first sign-in,
     * which is why nearly every server method first checks that it is non-null and connected.
     */
    private Store store;
    /**
     * IMAP session that the store is created from; each connect method sets it again.
     */
    private Session imapSession;
    /**
     * SMTP session whose Authenticator holds the account's credentials. Every outgoing or draft
     * MimeMessage is built on it, and Transport.send takes the session from the message, so a
     * sign-in must have run before anything is sent.
     */
    private Session smtpSession;
    /**
     * The body-fetching thread now running, if any. setRunning(true) stops it, and it is dropped
     * whenever the caches are cleared or another folder needs bodies.
     */
    private FetchBodyThread fetchBodyThread;
    /**
     * Folder that the body thread opened itself to search for messages missing from messageCache.
     * It lives outside openFolders, and only cancelAllProcessed closes it.
     */
    private IMAPFolder currentFolder;
    /**
     * Folder of the last message the body thread fetched. fetchEmailsFromFolder compares its full
     * name with the requested folder, and fetchBodies uses it to decide whether the running thread
     * can take more IDs.
     */
    private Folder folderCache;
    /**
     * Sent folder, opened on first use to append copies of sent mail and reused while it stays
     * open; cancelAllProcessed closes it and sets it back to null.
     */
    private Folder sentFolder;

    /**
     * Maps each Message-ID to its server message for the latest page, search or filter. The body
     * thread looks IDs up here first, which saves one IMAP search per message. Because messages
     * are keyed by Message-ID, two messages that share an ID keep only the later one.
     */
    private Map<String, IMAPMessage> messageCache = new HashMap<>();

    /**
     * Message-IDs whose body is already saved locally; the body thread skips them. clearCaches
     * empties it, so the next page load fetches the bodies again.
     */
    private HashSet<String> fetchedBodyIds = new HashSet<>();
    /**
     * Maps a folder's full name to the IMAPFolder opened read-write for it. Each method reuses an
     * entry only while it is still open; otherwise it opens a new folder and overwrites the entry.
     * Sign-in empties the map without closing the folders, while cancelAllProcessed closes every
     * entry before emptying it.
     */
    private Map<String, IMAPFolder> openFolders = new HashMap<>();

    /**
     * Static, so cancelDownload reaches the most recently started single-attachment download;
     * starting another download replaces the reference.
     */
    private static AsyncTask<Void, Integer, String> downloadTask;
    /**
     * The latest multi-attachment download, kept for cancelAttachmentDownload, which also sets it
     * back to null.
     */
    private static AsyncTask<Void, Integer, List<EmailAttachmentFile>> attachmentsTask;

    private static JavaMailApi instance;

    /**
     * Protected, so only this package and subclasses can construct it; all other code goes through
     * getInstance.
     */
    protected JavaMailApi() {

    }

    /**
     * Synchronized, so two threads calling for the first time cannot each create an instance;
     * every later call returns the same object.
     */
    public static synchronized JavaMailApi getInstance() {
        if (instance == null) {
            instance = new JavaMailApi();
        }
        return instance;
    }

    /**
     * Signs in with the provider's configured hosts: IMAP over SSL on port 993, and SMTP on the
     * provider's port. The connect, the folder listing and loadFolders all run in that order on
     * the caller's thread, which is why signInSafely runs this method on an io thread. Any
     * MessagingException, such as rejected credentials or an unreachable host, leaves the method
     * before signedInTime is set and reaches the caller.
     */
    private Account connectImap(Account account) throws MessagingException {
        // Create Properties object
        Properties props = new Properties();
        // The store protocol is imaps, so the connection uses SSL from its first byte.
        props.put("mail.store.protocol", "imaps");
        // Set the IMAP server to use and the IMAP port
        props.put("mail.imap.host", account.getProvider().getImapHostName());
        // Property values are put in as Strings, the form in which JavaMail reads them.
        props.put("mail.imap.port", "993");
        // Create the SSL socket
        props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // Fall back to the normal socket if we can't create the SSL socket.
        props.setProperty("mail.imap.socketFactory.fallback", "false");

        props.setProperty("mail.imap.socketFactory.port", "993");

        // With partial fetch off, message content is read in one request rather than in chunks;
        // fetchsize is the chunk size in bytes that applies when partial fetch is on.
        props.put("mail.imap.partialfetch", "false");
        // Allow to fetch big messages
        props.put("mail.imap.fetchsize", "2000000");

        // The same two settings are repeated under the mail.imaps prefix, because JavaMail reads
        // each protocol's settings under that protocol's own name and the store below uses imaps.
        props.put("mail.imaps.partialfetch", "false");

        props.put("mail.imaps.fetchsize", "2000000");

        // Get a session
        imapSession = Session.getDefaultInstance(props);

        // SMTP gets its own session, built with getInstance and an Authenticator, because
        // mail.smtp.auth set to true makes the transport ask that Authenticator for credentials
        // when it sends.
        Properties smtpProps = new Properties();

        smtpProps.setProperty("mail.transport.protocol", "smtp");
        smtpProps.setProperty("mail.smtp.host", account.getProvider().getSMTPHostName());
        smtpProps.put("mail.smtp.auth", "true");
        // Concatenating the int port with an empty string turns it into a String.
        smtpProps.put("mail.smtp.port", "" + account.getProvider().getSMTPPort());

        // A provider whose SMTP entry asks for STARTTLS sends over STARTTLS on its SMTP port. Every
        // other provider wraps the SMTP connection in SSL from the start.
        if (account.getProvider().getSMTPConnectionType() == ConnectionType.ConnectionTypeStartTLS) {
            smtpProps.put("mail.smtp.starttls.enable", "true");
        } else {
            smtpProps.put("mail.smtp.socketFactory.port", "" + account.getProvider().getSMTPPort());
            smtpProps.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        smtpSession = Session.getInstance(smtpProps,
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {

                        // The Account is read at the moment the transport asks, so the email and
                        // password it holds then are the ones used.
                        return new PasswordAuthentication(account.getAccountEmail(), account.getPassword());
                    }
                });

        // Get a Store object
        store = imapSession.getStore("imaps");

        // The host, port and credentials are passed directly here; a rejected login throws and
        // ends the sign-in.
        store.connect(account.getProvider().getImapHostName(), 993,
                account.getAccountEmail(), account.getPassword());

        // The pattern * lists every folder at every depth below the root, so loadFolders also sees
        // nested folders.
        Folder[] foldersStore = store.getDefaultFolder().list("*");
        loadFolders(foldersStore, account);
        // Stamped only after the folders have loaded, so a failed listing leaves the previous
        // value in place.
        account.signedInTime = System.currentTimeMillis();

        // The folders in openFolders belong to the previous connection; emptying the map makes
        // every method open its folders on the new store.
        clearFolderCache();

        return account;
    }

    /**
     * Performs the same sign-in as connectImap, but with hosts and ports typed by the user.
     * Integer.valueOf turns the IMAP port string into an int, so a non-numeric port throws
     * NumberFormatException, which connectWithHostsSafely reports through the emitter like any
     * other failure. smtpStartTls chooses STARTTLS on the SMTP port; otherwise SMTP uses SSL from
     * the start.
     */
    private Account connectWithHosts(Account account, String imapHost, String imapPort, String smtpHost, String smtpPort, boolean smtpStartTls) throws MessagingException {
        // Create Properties object
        Properties props = new Properties();
        props.put("mail.store.protocol", "imaps");
        // Set the IMAP server to use and the IMAP port
        props.put("mail.imap.host", imapHost);
        props.put("mail.imap.port", imapPort);
        // The SSL socket factory connects to the same port the user gave for IMAP.
        props.setProperty("mail.imap.socketFactory.port", imapPort);

        // IMAP always runs over SSL, as the imaps store below.
        // Create the SSL socket
        props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // Fall back to the normal socket if we can't create the SSL socket.
        props.setProperty("mail.imap.socketFactory.fallback", "false");

        props.put("mail.imap.partialfetch", "false");

        // Allow to fetch big messages
        props.put("mail.imap.fetchsize", "2000000");

        props.put("mail.imaps.partialfetch", "false");

        props.put("mail.imaps.fetchsize", "2000000");

        // Get a session
        imapSession = Session.getDefaultInstance(props);

        Properties smtpProps = new Properties();

        smtpProps.setProperty("mail.transport.protocol", "smtp");
        smtpProps.setProperty("mail.smtp.host", smtpHost);
        smtpProps.put("mail.smtp.auth", "true");
        smtpProps.put("mail.smtp.port", smtpPort);

        // SMTP either upgrades a plain connection with STARTTLS or runs over SSL from the start.
        if (smtpStartTls) {
            smtpProps.put("mail.smtp.starttls.enable", "true");
        } else {
            smtpProps.put("mail.smtp.socketFactory.port", smtpPort);
            smtpProps.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        smtpSession = Session.getInstance(smtpProps,
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {

                        return new PasswordAuthentication(account.getAccountEmail(), account.getPassword());
                    }
                });

        // Get a Store object
        store = imapSession.getStore("imaps");

        // The typed IMAP port is parsed here. Example: "993" gives 993, while "abc" throws before
        // any connection is attempted.
        store.connect(imapHost, Integer.valueOf(imapPort),
                account.getAccountEmail(), account.getPassword());

        // Listing and loading the folders works the same way as in connectImap, so the account
        // ends up with the same kind of folder list.
        Folder[] foldersStore = store.getDefaultFolder().list("*");
        loadFolders(foldersStore, account);
        account.signedInTime = System.currentTimeMillis();

        clearFolderCache();

        return account;
    }

    /**
     * Signs in with an OAuth access token instead of a password, using the XOAUTH2 mechanism on
     * both IMAP and SMTP against fixed host names. The token takes the password's place in the
     * store connect and in the SMTP Authenticator, so an expired token fails here as a login
     * error. After connecting, it loads the folders, stamps the sign-in time and empties
     * openFolders, like the other connect methods.
     */
    private Account connectWithOAuth(Account account, String token) throws MessagingException {
        // Create Properties object
        Properties props = new Properties();
        // SSL is switched on for the plain imap protocol, which the store below uses, and XOAUTH2
        // limits the login to the token mechanism.
        props.put("mail.imap.ssl.enable", "true");
        props.put("mail.imap.auth.mechanisms", "XOAUTH2");

        props.put("mail.imap.partialfetch", "false");
        // Allow to fetch big messages
        props.put("mail.imap.fetchsize", "2000000");

        props.put("mail.imaps.partialfetch", "false");

        props.put("mail.imaps.fetchsize", "2000000");
        // getInstance builds a new session from these properties on every sign-in.
        imapSession = Session.getInstance(props);


        Properties smtpProps = new Properties();

        smtpProps.setProperty("mail.transport.protocol", "smtp");
        smtpProps.setProperty("mail.smtp.host", "smtp.gmail.com");
        smtpProps.put("mail.smtp.auth", "true");
        smtpProps.put("mail.smtp.port", "587");
        // SMTP connects on port 587 and upgrades to TLS with STARTTLS when the server offers it,
        // before logging in.
        smtpProps.put("mail.smtp.starttls.enable", "true");
        smtpProps.put("mail.imap.ssl.enable", "true");
        // XOAUTH2 is the only SMTP login mechanism tried, so the second value the Authenticator
        // returns must be a valid access token.
        smtpProps.put("mail.smtp.auth.mechanisms", "XOAUTH2");
        smtpSession = Session.getInstance(smtpProps,
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {

                        // The token is handed over where a password would normally go.
                        return new PasswordAuthentication(account.getAccountEmail(), token);
                    }
                });

        // Get a Store object
        store = imapSession.getStore("imap");

        // No port is given, so the store uses its protocol's default; the token goes in the
        // password argument.
        store.connect("imap.gmail.com", account.getAccountEmail(), token);
        Folder[] foldersStore = store.getDefaultFolder().list("*");
        loadFolders(foldersStore, account);
        account.signedInTime = System.currentTimeMillis();

        clearFolderCache();

        return account;
    }

    /**
     * Only empties the map; the folders themselves are not closed here. The null check guards a
     * field that is set at construction.
     */
    private void clearFolderCache() {
        if (openFolders != null) {
            openFolders.clear();
        }
    }

    /**
     * Rebuilds account.listAnotherFolder from the server's folder listing. Each server folder gets
     * a display name, its attributes and a type; special-use attributes mark inbox, sent, drafts,
     * spam and trash, and also store those folders' full names on the account. A top-level server
     * folder named Outbox is left out, a local outbox and a local snoozed entry are added, and the
     * list is sorted by type and then by name. An empty listing changes nothing, so the previous
     * list stays.
     */
    private void loadFolders(Folder[] folders, Account account) throws MessagingException {
        if (folders.length > 0) {
            // A fresh list, so listing again through getFolderList replaces the entries instead of
            // adding duplicates.
            account.listAnotherFolder = new ArrayList<>();

            // Every entry of the listing is cast to IMAPFolder, which is the folder class the imap
            // and imaps stores return.
            for (int i = 0; i < folders.length; i++) {
                IMAPFolder folder = (IMAPFolder) folders[i];
                boolean canAdd = true;
                EmailFolder mailFolder = new EmailFolder();
                mailFolder.displayName = folder.getName();

                // The root folder has an empty name, so a top-level folder, whose parent is the
                // root, keeps its plain name and skips this block.
                if (folder.getParent() != null && !TextUtils.isEmpty(folder.getParent().getName())) {
                    IMAPFolder parentFolder = (IMAPFolder) folder.getParent();
                    int level = 1;

                    // Walks up until the next parent is the root. parentFolder then holds the
                    // top-level ancestor, and level counts the named folders above the current
                    // one.
                    while (parentFolder.getParent() != null && !TextUtils.isEmpty(parentFolder.getParent().getName())) {
                        parentFolder = (IMAPFolder) parentFolder.getParent();
                        level++;
                    }

                    // Examples: "Work/Reports" has level 1 and shows as "Work / Reports".
                    // "A/B/C" has level 2 and shows as "A / ... / C".
                    if (level > 1) {
                        mailFolder.displayName = parentFolder.getName() + " / ... / " + mailFolder.displayName;
                    } else {
                        mailFolder.displayName = parentFolder.getName() + " / " + mailFolder.displayName;
                    }
                }

                // For a top-level folder this is the root's name, which is empty.
                mailFolder.parentName = folder.getParent().getName();
                mailFolder.attrs = folder.getAttributes();
                mailFolder.urlName = folder.getURLName();
                // Type 8 marks an ordinary folder. It sorts after every special type, and the
                // attribute checks below overwrite it.
                mailFolder.folderType = 8;
                mailFolder.apiName = folder.getFullName();

                boolean haveSpecialFolder = false;

                // The attributes come from the server's folder listing. Each matching attribute
                // overwrites the type, the display name and the account's folder name for that
                // role, so if one folder carried two such attributes, the later one in the array
                // wins.
                if (folder != null && folder.getAttributes().length > 0) {
                    for (int a = 0; a < folder.getAttributes().length; a++) {
                        String att = folder.getAttributes()[a];

                        // Uses contains rather than equals, so an attribute holding this text
                        // anywhere matches; the backslash is part of the IMAP attribute name.
                        if (att.contains("\\Spam") || att.contains("\\Junk")) {
                            mailFolder.folderType = 5;
                            account.setFolderNameSpam(folder.getFullName());

                            mailFolder.displayName = BaseApplication.getInstance().getString(R.string.spam);
                        } else if (att.contains("\\Sent")) {
                            mailFolder.folderType = 2;
                            account.setFolderNameSent(folder.getFullName());
                            mailFolder.displayName = BaseApplication.getInstance().getString(R.string.sent);
                        } else if (att.contains("\\Drafts")) {
                            mailFolder.folderType = 4;
                            account.setFolderNameDraft(folder.getFullName());
                            mailFolder.displayName = BaseApplication.getInstance().getString(R.string.drafts);
                        } else if (att.contains("\\Trash")) {
                            mailFolder.folderType = 6;
                            account.setFolderNameTrash(folder.getFullName());
                            mailFolder.displayName = BaseApplication.getInstance().getString(R.string.trash);
                        } else if (att.contains("\\Inbox")) {
                            // Set only here, so the name-based inbox fallback below is skipped for
                            // a folder already recognised by its attribute.
                            haveSpecialFolder = true;
                            mailFolder.folderType = 1;
                            account.setFolderNameInbox(folder.getFullName());
                            mailFolder.displayName = BaseApplication.getInstance().getString(R.string.inbox);
                        }

                    }
                }

                // A top-level folder named INBOX without the \Inbox attribute is still treated as the inbox
                if (!mailFolder.displayName.equalsIgnoreCase("INBOX") || haveSpecialFolder || (folder.getParent() != null && !TextUtils.isEmpty(folder.getParent().getName()))) {

                } else {
                    // Example: a top-level folder named inbox with no attributes reaches this
                    // branch, gets type 1 and the localized inbox name, and becomes the account's
                    // inbox. A nested folder never gets here, because its display name already
                    // carries the parent prefix.
                    mailFolder.folderType = 1;
                    account.setFolderNameInbox(folder.getFullName());
                    mailFolder.displayName = BaseApplication.getInstance().getString(R.string.inbox);
                }

                // An exact, case-sensitive match on the full server name, so only a top-level
                // folder called Outbox is dropped; the local outbox entry added after the loop
                // takes that place in the list.
                if (mailFolder.apiName != null && mailFolder.apiName.equals("Outbox")) {
                    canAdd = false;
                }

                if (canAdd) {
                    account.listAnotherFolder.add(mailFolder);
                }
            }

            // A local outbox entry with type 3 and apiName outbox. sendEmailSafely files unsent
            // mail under the folder name outbox, and sendOutboxSafely reads the apiName of the
            // type 3 folder.
            EmailFolder outbox = new EmailFolder();
            outbox.displayName = BaseApplication.getInstance().getString(R.string.outbox);
            outbox.folderType = 3;
            outbox.apiName = "outbox";
            account.listAnotherFolder.add(outbox);
            // Snoozed mail is kept locally too, and gets its own entry of type 7.
            EmailFolder snoozed = new EmailFolder();
            snoozed.displayName = BaseApplication.getInstance().getString(R.string.folder_snoozed);
            snoozed.folderType = 7;
            snoozed.apiName = "snoozed";
            account.listAnotherFolder.add(snoozed);

            // Sorting with compareFolders gives the order inbox 1, sent 2, outbox 3, drafts 4,
            // spam 5, trash 6, snoozed 7, then ordinary folders 8; folders of equal type are
            // ordered by display name.
            Comparator<EmailFolder> folderComparator = (lhs, rhs) -> {
                return compareFolders(lhs, rhs);
            };

            Collections.sort(account.listAnotherFolder, folderComparator);
        }
    }

    /**
     * Orders by folderType ascending and, when the types are equal, by String.compareTo on the
     * display names. That comparison is case-sensitive, so among ordinary folders Zeta sorts
     * before alpha, because uppercase letters have lower character codes. It returns zero only
     * when both the type and the name are equal.
     */
    private static int compareFolders(EmailFolder lhs, EmailFolder rhs) {
        if (lhs.folderType < rhs.folderType) {
            return -1;
        } else if (lhs.folderType > rhs.folderType) {
            return 1;
        }

        return lhs.displayName.compareTo(rhs.displayName);
    }

    /**
     * Signs in with the hosts, ports and SSL choice typed by the user. A null email returns at
     * once without calling the callback. All running work is cancelled first, and that cleanup
     * closes the store only when this email differs from the current account's. The sign-in itself
     * starts on the main thread once the cleanup has finished.
     */
    public void signIn(String accountEmail, String password, int accountType, String imapHostname, String imapPort, String smtpHostName, String smtpPort, boolean isSSL, final Callback<Account> callback) {
        AppLog2.debug("JavaMailApi signIn manually");
        if (accountEmail == null) {
            return;
        }

        // True when signing in again as the account already in use. In that case the open store is
        // not closed during cleanup; the new connection simply replaces the store field.
        boolean validToken = accountEmail.equals(AccountManager.getCurrentAccountEmail());

        // Cancel running work first, closing the store when the account changes
        cancelAllProcessed(clearData -> signInAsync(accountEmail, accountType, password, imapHostname, imapPort, smtpHostName, smtpPort, isSSL, callback, clearData), !validToken);
    }

    /**
     * Builds a fresh Account from the inputs, connects on an io thread and hands the result to the
     * callback on the main thread. On success the callback gets the filled Account, whose folder
     * list and sign-in time the connect has set; on failure it gets the error text built by
     * connectWithHostsSafely.
     */
    private void signInAsync(String accountEmail, int accountType, String password, String imapHostname, String imapPort, String smtpHostName, String smtpPort, boolean isSSL, final Callback callback, Boolean clearData) {
        Account account = new Account(accountEmail, accountType);
        account.setPassword(password);
        account.setAccountType(accountType);

        Observable.create((ObservableOnSubscribe<Account>) e -> {
            // connectWithHostsSafely catches every Exception, so this subscribe either emits the
            // account and completes or ends the stream with an error.
            connectWithHostsSafely(account, imapHostname, imapPort, smtpHostName, smtpPort, isSSL, e);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Account>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept out of disposables, which the next list load or sign-in clears: the result must still arrive.
                    }

                    @Override
                    public void onNext(Account account) {
                        onResult(account);
                    }

                    public void onResult(Account account) {
                        callback.onSuccess(account);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // The message is the text passed to notifyOnError: "Exception :" followed
                        // by the exception's toString.
                        callback.onError(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Turns connect failures into an error on the emitter instead of a thrown exception, so the
     * subscriber's onError runs on the main thread with a readable message. On success the account
     * is emitted once and the stream completes.
     */
    private void connectWithHostsSafely(Account account, String imapHostname, String imapPort, String smtpHostName, String smtpPort, boolean isSSL, ObservableEmitter e) {
        try {
            Account accountLast = connectWithHosts(account, imapHostname, imapPort, smtpHostName, smtpPort, isSSL);
            e.onNext(accountLast);
            e.onComplete();
        } catch (Exception ex) {
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Signs in with the provider's configured hosts and a password. As in signIn, a null email
     * returns without a callback, cleanup runs first, and the store is closed only when another
     * account was in use.
     */
    public void signInWithPassword(String accountEmail, String password, int accountType, final Callback<Account> callback) {
        if (accountEmail == null) {
            return;
        }
        AppLog2.debug("JavaMailApi signIn");
        boolean validToken = accountEmail.equals(AccountManager.getCurrentAccountEmail());

        cancelAllProcessed(clearData -> signInWithPasswordAsync(accountEmail, accountType, password, callback, clearData), !validToken);
    }

    /**
     * Creates a new Account with the given password and type, runs connectImap on an io thread
     * through signInSafely, and gives the callback either the connected account or the error text
     * on the main thread.
     */
    private void signInWithPasswordAsync(String accountEmail, int accountType, String password, final Callback callback, Boolean clearData) {
        Account account = new Account(accountEmail, accountType);
        account.setPassword(password);
        account.setAccountType(accountType);
        Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) {
                signInSafely(account, e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Account>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept out of disposables, which the next list load or sign-in clears: the result must still arrive.
                    }

                    @Override
                    public void onNext(Account account) {
                        onResult(account);
                    }

                    public void onResult(Account account) {
                        callback.onSuccess(account);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        callback.onError(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Follows the same pattern as connectWithHostsSafely for the provider-host sign-in: one
     * emitted account on success, or one error carrying the exception text on failure.
     */
    private void signInSafely(Account account, ObservableEmitter e) {
        try {
            Account accountLast = connectImap(account);
            e.onNext(accountLast);
            e.onComplete();
        } catch (Exception ex) {
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Signs in with an OAuth token. Unlike the other sign-ins, it connects the Account passed in
     * rather than building a new one, so fields already set on that object are kept. accountEmail
     * is only checked for null and compared with the current account to decide whether cleanup
     * closes the store.
     */
    public void signInByToken(String accountEmail, String token, int accountType, Account account, final Callback<Account> callback) {
        if (accountEmail == null) {
            return;
        }
        AppLog2.debug("JavaMailApi signInByToken");
        boolean validToken = accountEmail.equals(AccountManager.getCurrentAccountEmail());

        cancelAllProcessed(clearData -> signInByTokenAsync(account, accountType, token, callback, clearData), !validToken);
    }

    /**
     * Sets the type on the caller's Account, then connects on an io thread and reports the result
     * on the main thread.
     */
    private void signInByTokenAsync(Account account, int accountType, String token, final Callback callback, Boolean clearData) {
        account.setAccountType(accountType);

        Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) {
                signInByTokenSafely(account, token, e);
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Account>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept out of disposables, which the next list load or sign-in clears: the result must still arrive.
                    }

                    @Override
                    public void onNext(Account account) {
                        onResult(account);
                    }

                    public void onResult(Account account) {
                        callback.onSuccess(account);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        callback.onError(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits one account after connectWithOAuth succeeds; any exception, including a rejected
     * token, becomes an error carrying its text.
     */
    private void signInByTokenSafely(Account account, String token, ObservableEmitter e) {
        try {
            Account accountLast = connectWithOAuth(account, token);
            e.onNext(accountLast);
            e.onComplete();
        } catch (Exception ex) {
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Loads one page of message headers from a folder and hands it to the callback on the main
     * thread. Clearing disposables first means an earlier list request that is still running no
     * longer delivers. When the body thread last worked in another folder, clearCaches empties the
     * message cache and stops that thread. Pages from the spam and trash folders go straight to
     * the callback; other pages pass through DraftSyncManager.filterSpam, and its result is
     * delivered. A null callback is allowed.
     */
    public void fetchEmailsFromFolder(String folderName, int start, int end, final Account account, boolean changeAccount, final Callback<List<Email>> callback) {
        AppLog2.debug("JavaMailApi getEmailsFromServer", folderName);
        disposables.clear();

        // folderCache names the folder the body thread last fetched from; when the requested
        // folder is a different one, the cached messages and the running thread belong to the
        // wrong folder.
        if (folderCache != null && !folderCache.getFullName().equals(folderName)) {
            clearCaches();
        }
        Observable.create((ObservableOnSubscribe<List<Email>>) e -> {
            fetchEmailsPage(folderName, start, end, account, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Email>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that the next call that clears disposables disposes this subscription;
                // after that, notifyOnError sees the disposed emitter and drops the error.
                disposables.add(d);
            }

            @Override
            public void onNext(List<Email> emails) {
                onResult(emails);
            }

            private void onResult(List<Email> emails) {
                AppLog2.log("MailClient", "subscribeOn onNext getEmailsFromServer" + " folderName : " + folderName);
                AppLog2.log("MailClient", "subscribeOn onNext getEmailsFromServer" + " List<Email> emails : " + emails.size());
                // Compared by full server name with the names that loadFolders stored on the
                // account.
                if (folderName.equals(account.getFolderNameSpam())) {
                    if (callback != null) {
                        callback.onSuccess(emails);
                    }
                } else if (folderName.equals(account.getFolderNameTrash())) {
                    if (callback != null) {
                        callback.onSuccess(emails);
                    }
                } else {
                    // The filtered list, not the fetched one, is what the caller receives for
                    // every folder other than spam and trash.
                    DraftSyncManager.filterSpam(emails, new Callback<List<Email>>() {
                        @Override
                        public void onSuccess(List<Email> results) {
                            if (callback != null) {
                                callback.onSuccess(results);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // e.getMessage is the text given to notifyOnError, such as the store-not-connected
                // notice.
                AppLog2.log("MailClient", "subscribeOn onError getEmailsFromServer" + " folderName : " + e.getMessage());

                if (callback != null) {
                    callback.onError("" + "Error when get email: " + e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * The same page as fetchEmailsFromFolder, keeping only the mails that have attachments.
     */
    public void fetchEmailsWithAttachments(String folderName, int start, int end, final Account account, final Callback<List<Email>> callback) {
        // Goes through fetchEmailsFromFolder, so it also clears disposables and caches the page's
        // messages, and a page from spam or trash is filtered only by attachment. Example: a page
        // of 21 mails, 3 of them with attachments, delivers those 3; a page with none gives an
        // empty list, not an error. The callback must not be null here.
        fetchEmailsFromFolder(folderName, start, end, account, false, new Callback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                List<Email> withAttachments = new ArrayList<>();
                for (Email email : emails) {
                    if (email.isContainAttachment) {
                        withAttachments.add(email);
                    }
                }
                callback.onSuccess(withAttachments);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Runs on the io thread. It needs a network and a connected store; it reuses or opens the
     * folder and reads the message count. When the page lies inside the folder, it fetches the
     * envelope, content info, flags and X-mailer header of the whole range in one round trip. Each
     * fetched message is cached by Message-ID for the body thread, and the page is then converted
     * and sorted newest first.
     */
    private void fetchEmailsPage(String folderName, final int start, final int end, final Account account, ObservableEmitter e) {
        try {
            if (!NetworkUtil.isConnected()
                    || store == null
                    || !store.isConnected()) {
                AppLog2.log("MailClient", "(!NetworkUtil.isConnectInternet()) || store == null || !store.isConnected()");
                notifyOnError(e, "getEmailsFromServer Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            // An entry is reused only while it is still open; a folder the server closed is opened
            // again and replaces the entry.
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                // Opened read-write rather than read-only, so later flag, move and delete calls
                // that reuse this shared entry can change messages.
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int totalMail = imapFolder.getMessageCount();

            // An empty folder emits an empty list and then completes normally below.
            if (totalMail <= 0) {
                List<Email> emptyEmails = new ArrayList<>();
                e.onNext(emptyEmails);
            } else {
                // The profile lists what the fetch call loads for all messages in one command:
                // envelope fields, content type and size, flags, and the X-mailer header. Without
                // it, each message would load these items on demand, one server request at a time.
                FetchProfile fetchCommand = new FetchProfile();
                fetchCommand.add(FetchProfile.Item.ENVELOPE);
                fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
                fetchCommand.add(FetchProfile.Item.FLAGS);
                fetchCommand.add("X-mailer");
                List<Email> finalList = new ArrayList<>();

                // When start is not below totalMail, no messages are left to show and an empty list
                // is emitted.
                if (start < totalMail) {
                    // IMAP message numbers run from 1 to totalMail in arrival order, and both ends
                    // of getMessages are inclusive. The range runs from totalMail - end,
                    // clamped to 1, up to totalMail - start. Example: 100 messages, start 20 and
                    // end 40 give messages 60 to 80, which is 21 messages.
                    Message messages[] = imapFolder.getMessages(Math.max(totalMail - end, 1), totalMail - start);
                    AppLog2.log("MailClient", "before fetch");
                    // Prefetches the profile items for the whole range before the conversion reads
                    // them.
                    imapFolder.fetch(messages, fetchCommand);
                    AppLog2.log("MailClient", "get list fetch");
                    for (Message m : messages) {
                        // Cached by Message-ID, so the body thread can fetch these messages
                        // without searching the folder again.
                        messageCache.put(((IMAPMessage) m).getMessageID(), (IMAPMessage) m);
                    }

                    AppLog2.log("MailClient", "done get list fetch");
                    // Sorts newest first by dateLong. Collections.sort is stable, so mails with
                    // equal dates keep the order the conversion produced.
                    Comparator<Object> comparator = new Comparator<Object>() {
                        @Override
                        public int compare(Object lhs, Object rhs) {

                            return compareByDate((Email) lhs, (Email) rhs);
                        }

                        public int compareByDate(Email f1, Email f2) {
                            if (f1.dateLong > f2.dateLong) {
                                return -1;
                            }
                            if (f1.dateLong < f2.dateLong) {
                                return 1;
                            }
                            return 0;
                        }
                    };
                    List<Message> mess = Arrays.asList(messages);
                    finalList = JavaMailConverter.convertMessages(mess, folderName, account, 1);
                    // Sorting happens after conversion because the dates compared are the
                    // converted dateLong values.
                    Collections.sort(finalList, comparator);
                    AppLog2.log("MailClient", "JavaMailConverter.convertFromMessage " + mess.size());
                }
                // When start is not below the message count, finalList is still the empty list
                // created above.
                e.onNext(finalList);
            }
            AppLog2.log("MailClient", "-----END getEmailsFromServer emitter.onComplete()-----");
            e.onComplete();
        } catch (MessagingException exception) {
            // Any failure, including a folder that does not exist, ends the stream with an error
            // carrying the exception's text.
            notifyOnError(e, "getEmailsFromServer MessagingException :" + exception.toString());
        } catch (Exception exception) {
            notifyOnError(e, "getEmailsFromServer Exception :" + exception.toString());
        }
    }

    /**
     * Loads a page by offset and limit, counting down from the newest message. With no network it
     * calls onError at once, on the caller's thread, with the localized no-connection text.
     * Otherwise it cancels earlier list work, clears the caches every time, and delivers the
     * converted page without the spam filtering that fetchEmailsFromFolder applies. The callback
     * must not be null.
     */
    public void loadEmailPage(final String folderName, final int offset, final int limit,
                              final Account account, final Callback<List<Email>> callback) {
        if (!NetworkUtil.isConnected()) {
            callback.onError(BaseApplication.getInstance().getString(R.string.no_internet_connection));
            return;
        }

        disposables.clear();
        // Unlike in fetchEmailsFromFolder, the caches are cleared on every call, which also stops
        // the body thread.
        clearCaches();


        Observable.create((ObservableOnSubscribe<List<Email>>) e -> {
            loadEmailPageSafely(folderName, offset, limit, account, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Email>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Email> emails) {
                onResult(emails);
            }

            private void onResult(List<Email> emails) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("Error when get email: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs the same steps as fetchEmailsPage, but without the network check and without caching
     * the fetched messages, so the body thread searches for each of these messages by Message-ID.
     */
    private void loadEmailPageSafely(String folderName, int offset, int limit, Account account, final ObservableEmitter emitter) {
        try {

            if (store == null || !store.isConnected()) {
                notifyOnError(emitter, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();

            if (total <= 0) {
                List<Email> emptyEmails = new ArrayList<>();
                emitter.onNext(emptyEmails);
            } else {
                FetchProfile fetchCommand = new FetchProfile();
                fetchCommand.add(FetchProfile.Item.ENVELOPE);
                fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
                fetchCommand.add(FetchProfile.Item.FLAGS);
                fetchCommand.add("X-mailer");

                // The range runs from total - limit + 1, clamped to 1, up to total - offset, and
                // both ends are inclusive. Example: 100 messages, offset 0 and limit 20 give
                // messages 81 to 100.
                Message messages[] = imapFolder.getMessages(Math.max(total - limit + 1, 1), total - offset);

                // One round trip prefetches the page's header data before conversion.
                imapFolder.fetch(messages, fetchCommand);

                Comparator<Object> comparator = new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        return compareByDate((Email) lhs, (Email) rhs);
                    }

                    public int compareByDate(Email f1, Email f2) {
                        if (f1.dateLong > f2.dateLong) {
                            return -1;
                        }
                        if (f1.dateLong < f2.dateLong) {
                            return 1;
                        }
                        return 0;
                    }
                };

                List<Email> convertedEmails = JavaMailConverter.convertMessages(Arrays.asList(messages), folderName, account, 3);
                // Newest first by converted date; mails with equal dates keep their order.
                Collections.sort(convertedEmails, comparator);
                emitter.onNext(convertedEmails);
            }

            // Reached after either an empty or a full page; the error paths return or end in the
            // catches before this line.
            emitter.onComplete();

        } catch (MessagingException exception) {
            notifyOnError(emitter, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            notifyOnError(emitter, "Exception :" + ex.toString());
        }
    }

    /**
     * Searches one folder on the server for messages that match any of the chosen criteria and
     * delivers them newest first. Earlier list work is cancelled and the caches are cleared before
     * the search starts. Found messages are cached by Message-ID for the body thread. The callback
     * must not be null.
     */
    public void searchEmails(String folderName, final String query, boolean byFrom, boolean byRecipients, boolean bySubject, boolean unread, boolean flagged, boolean attachment, final Account account, final Callback<List<Email>> callback) {
        disposables.clear();

        clearCaches();

        Observable.create((ObservableOnSubscribe<List<Email>>) e -> {
            searchEmailsSafely(folderName, byFrom, query, byRecipients, bySubject, unread, flagged, account, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Email>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Email> emails) {
                onResult(emails);
            }

            private void onResult(List<Email> emails) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("Error when search email : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds one OR search from the chosen criteria, runs it on the server, prefetches the
     * matches' headers in one round trip, then caches and converts them. An empty folder gives an
     * empty list without searching.
     */
    private void searchEmailsSafely(String folderName, boolean byFrom, final String query, boolean byRecipients, boolean bySubject, boolean unread, boolean flagged, final Account account, final ObservableEmitter emitter) {
        try {

            if (store == null || !store.isConnected()) {
                notifyOnError(emitter, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                List<Email> emptyEmails = new ArrayList<>();
                emitter.onNext(emptyEmails);
            } else {
                FetchProfile fetchCommand = new FetchProfile();
                fetchCommand.add(FetchProfile.Item.ENVELOPE);
                fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
                fetchCommand.add(FetchProfile.Item.FLAGS);
                fetchCommand.add("X-mailer");

                // Each flag adds one criterion, and the criteria are joined with OR, so a message
                // matches when it meets any one of them. byFrom matches the From text,
                // byRecipients the To or Cc text, bySubject the subject, unread a missing Seen flag
                // and flagged the Flagged flag.
                List<SearchTerm> listTerms = new ArrayList<>();
                if (byFrom) {
                    // Matches when the From text contains the query; the string terms ignore case.
                    listTerms.add(new FromStringTerm(query));
                }

                if (byRecipients) {
                    // Adds two terms, one for To and one for Cc, so a match in either recipient
                    // list counts.
                    listTerms.add(new RecipientStringTerm(Message.RecipientType.TO, query));
                    listTerms.add(new RecipientStringTerm(Message.RecipientType.CC, query));
                }

                if (bySubject) {
                    listTerms.add(new SubjectTerm(query));
                }

                if (unread) {
                    // false means the Seen flag must be absent, which is how IMAP marks a message
                    // as unread.
                    listTerms.add(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
                }

                if (flagged) {
                    // true means the Flagged flag must be set.
                    listTerms.add(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
                }


                SearchTerm[] multipleSearchTerm = listTerms.toArray(new SearchTerm[listTerms.size()]);
                // The search runs on the server and returns only the matching messages, in folder
                // order; the sort below puts them newest first.
                Message mes[] = imapFolder.search(new OrTerm(multipleSearchTerm));
                imapFolder.fetch(mes, fetchCommand);

                // Cached so the body thread finds the results without a second search.
                for (Message m : mes) {
                    messageCache.put(((IMAPMessage) m).getMessageID(), (IMAPMessage) m);
                }

                Comparator<Object> comparator = new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        return compareByDate((Email) lhs, (Email) rhs);
                    }

                    public int compareByDate(Email f1, Email f2) {
                        if (f1.dateLong > f2.dateLong) {
                            return -1;
                        }
                        if (f1.dateLong < f2.dateLong) {
                            return 1;
                        }
                        return 0;
                    }
                };
                List<Email> convertedEmails = JavaMailConverter.convertMessages(Arrays.asList(mes), folderName, account, 2);
                Collections.sort(convertedEmails, comparator);
                emitter.onNext(convertedEmails);
            }

            emitter.onComplete();

        } catch (MessagingException exception) {
            notifyOnError(emitter, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            notifyOnError(emitter, "Exception :" + ex.toString());
        }
    }

    /**
     * Lists every unread message of a folder, newest first, after cancelling earlier list work and
     * clearing the caches. The callback must not be null.
     */
    public void filterUnreadEmails(String folderName, final Account account, final Callback<List<Email>> callback) {
        disposables.clear();
        clearCaches();

        Observable.create((ObservableOnSubscribe<List<Email>>) e -> {
            filterUnreadEmailsSafely(folderName, account, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Email>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Email> emails) {
                onResult(emails);
            }

            private void onResult(List<Email> emails) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("Error when filter unread email: " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Searches the folder on the server for messages without the Seen flag, prefetches their
     * headers, caches them by Message-ID and emits them newest first. An empty folder emits an
     * empty list without searching.
     */
    private void filterUnreadEmailsSafely(String folderName, final Account account, final ObservableEmitter emitter) {
        try {

            if (store == null || !store.isConnected()) {
                notifyOnError(emitter, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                List<Email> emptyEmails = new ArrayList<>();
                emitter.onNext(emptyEmails);
            } else {
                FetchProfile fetchCommand = new FetchProfile();
                fetchCommand.add(FetchProfile.Item.ENVELOPE);
                fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
                fetchCommand.add(FetchProfile.Item.FLAGS);
                fetchCommand.add("X-mailer");

                // There is no range here, so a folder with many unread mails returns all of them
                // in one list.
                Message mes[] = imapFolder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
                imapFolder.fetch(mes, fetchCommand);

                for (Message m : mes) {
                    messageCache.put(((IMAPMessage) m).getMessageID(), (IMAPMessage) m);
                }

                Comparator<Object> comparator = new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        return compareByDate((Email) lhs, (Email) rhs);
                    }

                    public int compareByDate(Email f1, Email f2) {
                        if (f1.dateLong > f2.dateLong) {
                            return -1;
                        }
                        if (f1.dateLong < f2.dateLong) {
                            return 1;
                        }
                        return 0;
                    }
                };
                List<Email> convertedEmails = JavaMailConverter.convertMessages(Arrays.asList(mes), folderName, account, 3);
                Collections.sort(convertedEmails, comparator);
                emitter.onNext(convertedEmails);
            }

            emitter.onComplete();

        } catch (MessagingException exception) {
            notifyOnError(emitter, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            notifyOnError(emitter, "Exception :" + ex.toString());
        }
    }

    /**
     * Lists every flagged message of a folder, newest first, after cancelling earlier list work
     * and clearing the caches.
     */
    public void filterFlaggedEmails(String folderName, final Account account, final Callback<List<Email>> callback) {
        disposables.clear();
        clearCaches();

        Observable.create((ObservableOnSubscribe<List<Email>>) e -> {
            filterFlaggedEmailsSafely(folderName, account, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Email>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Email> emails) {
                onResult(emails);
            }

            private void onResult(List<Email> emails) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError("Error when filter Flagged email: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Follows the same steps as filterUnreadEmailsSafely, but searches for messages that have the
     * Flagged flag set.
     */
    private void filterFlaggedEmailsSafely(String folderName, final Account account, final ObservableEmitter emitter) {
        try {

            if (store == null || !store.isConnected()) {
                notifyOnError(emitter, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                List<Email> lst = new ArrayList<>();
                emitter.onNext(lst);
            } else {
                FetchProfile fetchCommand = new FetchProfile();
                fetchCommand.add(FetchProfile.Item.ENVELOPE);
                fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
                fetchCommand.add(FetchProfile.Item.FLAGS);
                fetchCommand.add("X-mailer");

                // The Flagged search is the only difference from the unread filter; the fetch,
                // caching and sorting that follow are the same.
                final Message mes[] = imapFolder.search(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
                imapFolder.fetch(mes, fetchCommand);

                for (Message m : mes) {
                    messageCache.put(((IMAPMessage) m).getMessageID(), (IMAPMessage) m);
                }

                Comparator<Object> comparator = new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {

                        return compareByDate((Email) lhs, (Email) rhs);
                    }

                    public int compareByDate(Email f1, Email f2) {
                        if (f1.dateLong > f2.dateLong) {
                            return -1;
                        }
                        if (f1.dateLong < f2.dateLong) {
                            return 1;
                        }
                        return 0;
                    }
                };
                List<Email> convertedEmails = JavaMailConverter.convertMessages(Arrays.asList(mes), folderName, account, 3);
                Collections.sort(convertedEmails, comparator);
                emitter.onNext(convertedEmails);
            }

            emitter.onComplete();

        } catch (MessagingException exception) {
            notifyOnError(emitter, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            notifyOnError(emitter, "Exception :" + ex.toString());
        }
    }

    /**
     * Closes the store on a new plain thread, so the caller, usually the main thread, does not
     * wait on the network. The field keeps the closed store, so isConnected turns false and later
     * calls see the store as not connected until a sign-in replaces it. A failure to close is only
     * printed.
     */
    public void closeStoreAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    try {
                        store.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Pushes an email's read and flagged state to its server copy. On success the callback gets
     * the same Email object; on failure it gets that Email with an error text. The callback must
     * not be null.
     */
    public void maskEmail(final Email email, final Callback<Email> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            maskEmailSafely(email, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept out of disposables, and clearing none, so neither the next page's mark-read nor a list load cancels it: each mark-read must reach the server.
            }

            @Override
            public void onNext(Boolean b) {
                onResult(b);
            }

            private void onResult(Boolean b) {
                callback.onSuccess(email);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(email, "Error when mask message :" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Finds the server copy by Message-ID together with the From text, then sets Seen to the
     * opposite of isUnRead and Flagged to isFlagged on the first match. When the store is not
     * connected, or an exception occurs, the wanted state is saved as a pending MASK action so
     * runPendingActions can apply it later. An empty folder or no match only reports an error and
     * saves nothing.
     */
    private void maskEmailSafely(final Email email, final ObservableEmitter e) {
        try {

            if (store == null || !store.isConnected()) {
                // The action stores isRead as the opposite of isUnRead, the same value the flag
                // update would have set.
                recordEmailAction(ActionEmailEnum.MASK, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), !email.isUnRead, email.isFlagged, email.folderName, null);
                notifyOnError(e, "Store was not connected !");
                return;
            }

            String folderName = email.folderName;
            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                notifyOnError(e, "No message in this folder !");
            } else {
                MessageIDTerm messageIdTerm = new MessageIDTerm(email.emailId);
                FromStringTerm fromStringTerm = new FromStringTerm(email.fromAddress);
                // Both terms must match, so the message needs this Message-ID and a From text that
                // contains the stored sender address.
                SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm, fromStringTerm});
                final Message mess[] = imapFolder.search(searchTerm);

                if (mess != null && mess.length > 0) {
                    Message mes = mess[0];
                    // Example: isUnRead true sets Seen to false, so the mail shows as unread on
                    // the server; isUnRead false sets Seen to true.
                    mes.setFlag(Flags.Flag.SEEN, !email.isUnRead);
                    mes.setFlag(Flags.Flag.FLAGGED, email.isFlagged);
                    e.onNext(true);
                } else {
                    notifyOnError(e, "No message was found!");
                }
            }

            // Once notifyOnError has ended the stream, the emitter ignores this call, so it has no
            // effect on the error paths above.
            e.onComplete();
        } catch (MessagingException exception) {
            // Failures after the store check are also saved for replay; the action carries the
            // folder, so the replay knows where to search.
            recordEmailAction(ActionEmailEnum.MASK, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), !email.isUnRead, email.isFlagged, email.folderName, null);
            notifyOnError(e, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            recordEmailAction(ActionEmailEnum.MASK, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), !email.isUnRead, email.isFlagged, email.folderName, null);
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Downloads one named attachment of an email into the download directory on an AsyncTask.
     * doInBackground returns an empty string on success and a message otherwise. onPostExecute
     * then calls onFinished, followed by either onSuccess with the attachment, whose downloaded
     * path is now set, or onError. Progress reports the bytes written so far, and only when the
     * attachment's size is known. A cancelled task does not reach onPostExecute, so neither
     * callback runs in that case.
     */
    public void downloadAttachment(Email email, EmailAttachmentFile emailAttachmentFile, ProgressCallback<EmailAttachmentFile> callback) {
        downloadTask = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    Log.d("MailClient", "Start download file");
                    if (store == null || !store.isConnected()) {
                        return "Store was not connected !";
                    }

                    String folderName = email.folderName;
                    IMAPFolder imapFolder;
                    if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                        imapFolder = openFolders.get(folderName);
                    } else {
                        imapFolder = (IMAPFolder) store.getFolder(folderName);
                        imapFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(folderName, imapFolder);
                    }

                    // Envelope and content info are enough to read the content type and walk the
                    // parts; flags are not needed here.
                    FetchProfile fetchCommand = new FetchProfile();
                    fetchCommand.add(FetchProfile.Item.ENVELOPE);
                    fetchCommand.add(FetchProfile.Item.CONTENT_INFO);

                    int total = imapFolder.getMessageCount();
                    if (total <= 0) {
                        return "No message in this folder !";
                    } else {
                        Log.d("MailClient", "Start search file");
                        // Both the Message-ID and the From text must match, as in maskEmailSafely.
                        MessageIDTerm messageIdTerm = new MessageIDTerm(email.emailId);
                        FromStringTerm fromStringTerm = new FromStringTerm(email.fromAddress);
                        SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm, fromStringTerm});

                        final Message mess[] = imapFolder.search(searchTerm);
                        Log.d("MailClient", "Start search done ----");

                        if (mess != null && mess.length > 0) {
                            imapFolder.fetch(mess, fetchCommand);

                            IMAPMessage messp = (IMAPMessage) mess[0];

                            // Only a multipart message can carry attachment parts; any other
                            // content type ends with the no-attachment result.
                            if (messp.getContentType().contains("multipart")) {
                                Multipart multiPart = (Multipart) messp.getContent();
                                int numberOfParts = multiPart.getCount();

                                // Only the top-level parts are checked, and the first part that
                                // matches is written out and ends the task.
                                for (int partCount = 0; partCount < numberOfParts; partCount++) {
                                    MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);

                                    // A part matches when its disposition is attachment and its
                                    // decoded file name equals the wanted name, ignoring case.
                                    // decodeMimeHeader turns encoded header words back into text
                                    // first, so the comparison uses the readable name.
                                    if ("attachment".equalsIgnoreCase(part.getDisposition()) &&
                                            AppUtils.decodeMimeHeader(part.getFileName()).equalsIgnoreCase(emailAttachmentFile.getName())) {
                                        Log.d("MailClient", "Start getInputStream file");

                                        InputStream input = part.getInputStream();
                                        // available is only an estimate and can be zero for a
                                        // network stream.
                                        Log.d("MailClient", "InputStream file size : " + input.available());
                                        long downloadedBytes = 0;
                                        // The target path is built from the download directory and
                                        // the attachment's file name; it is the same path that is
                                        // stored below after success.
                                        File file = new File(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                                        // FileOutputStream truncates an existing file when it
                                        // opens it, so an earlier download with the same name is
                                        // overwritten.
                                        if (!file.exists()) {
                                            file.createNewFile();
                                        }
                                        FileOutputStream fileOutput = new FileOutputStream(file);
                                        // The buffer is sized to the bytes available at the start,
                                        // or to 8192 when none are reported. Example: available
                                        // 500 gives a 500-byte buffer that is read repeatedly;
                                        // available 0 gives 8192 bytes.
                                        byte[] bufferBlock = new byte[(input.available() > 0) ? input.available() : 8192];
                                        int bufferLength;
                                        while ((bufferLength = input.read(bufferBlock)) != -1) {
                                            // Checked once per read, so cancelDownload takes
                                            // effect at the next chunk; the partly written file is
                                            // deleted and the stream closed before returning.
                                            if (isCancelled()) {
                                                file.delete();
                                                fileOutput.close();
                                                return "Cancel";
                                            }

                                            downloadedBytes += bufferLength;
                                            Log.d("MailClient", "Downloaded file total : " + downloadedBytes);
                                            // Progress is the running byte count cast to int, and
                                            // it is skipped when the size is unknown or zero.
                                            if (emailAttachmentFile.size > 0) {
                                                publishProgress((int) downloadedBytes);
                                            }

                                            fileOutput.write(bufferBlock, 0, bufferLength);
                                        }

                                        fileOutput.flush();
                                        fileOutput.close();

                                        // The path is stored only after the whole file has been
                                        // written and closed.
                                        emailAttachmentFile.setPathDownloaded(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                                        Log.d("MailClient", "Download file success");
                                        // An empty string is the success signal that showResult
                                        // checks for.
                                        return "";
                                    }
                                }
                            } else {
                                return "No attachment!";
                            }
                        } else {
                            return "No message was found!";
                        }
                    }
                } catch (MessagingException ex) {
                    return "MessagingException : " + ex.toString();
                } catch (Exception ex) {
                    return "Exception : " + ex.toString();
                }
                // Reached only when no part of the multipart mail is the wanted attachment.
                return "No attachment!";
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // progress[0] is the byte count published from doInBackground.
                callback.onProgress(progress[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                // onFinished runs first on every completed task, before the success or error
                // callback.
                callback.onFinished();
                showResult(result);
            }

            private void showResult(String result) {
                // TextUtils.isEmpty is true only for the empty success string; any other text goes
                // to onError.
                if (TextUtils.isEmpty(result)) {
                    callback.onSuccess(emailAttachmentFile);
                } else {
                    Log.d("MailClient", "onError: " + result);
                    callback.onError("Error when mask message :" + result);
                }
            }
        };
        downloadTask.execute();
    }

    /**
     * cancel(true) marks the task as cancelled and interrupts its thread; the read loop notices
     * isCancelled at its next chunk. Only the most recent download can be reached through the
     * static field.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Moves one email between server folders and calls back with the same Email.
     * universalFolderType is used as the destination folder's full name and originalFolder as the
     * source. Earlier list work is cancelled first, and the next call that clears disposables can
     * cancel this move in turn.
     */
    public void moveEmail(final Email email, final String universalFolderType, final String originalFolder, final Callback<Email> callback) {
        disposables.clear();
        AppLog2.log("MailClient", "moveFolder : fromFoder " + originalFolder + " tofoder : " + universalFolderType);
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            moveEmailSafely(email, originalFolder, universalFolderType, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean b) {
                AppLog2.log("MailClient", "subscribeOn onNext ");
                onResult(b);
            }

            private void onResult(Boolean b) {
                callback.onSuccess(email);
            }

            @Override
            public void onError(Throwable e) {
                AppLog2.log("MailClient", "subscribeOn onError e " + e.getMessage());
                callback.onError(email, "Error when move mail : " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens or reuses both folders, finds the message by Message-ID and From text, moves it and
     * expunges the source. When the store is not connected, or an exception occurs, a pending MOVE
     * action with both folder names is saved for runPendingActions. An empty source folder or no
     * match only reports an error.
     */
    private void moveEmailSafely(final Email email, final String fromFolder, final String toFolder, ObservableEmitter e) {
        try {

            if (store == null || !store.isConnected()) {
                AppLog2.log("MailClient", "moveFolder : store == null || !store.isConnected()");
                recordEmailAction(ActionEmailEnum.MOVE, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
                notifyOnError(e, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolderFrom;
            if (openFolders.get(fromFolder) != null && openFolders.get(fromFolder).isOpen()) {
                imapFolderFrom = openFolders.get(fromFolder);
            } else {
                imapFolderFrom = (IMAPFolder) store.getFolder(fromFolder);
                imapFolderFrom.open(IMAPFolder.READ_WRITE);
                openFolders.put(fromFolder, imapFolderFrom);
            }

            IMAPFolder imapFolderTo;
            if (openFolders.get(toFolder) != null && openFolders.get(toFolder).isOpen()) {
                imapFolderTo = openFolders.get(toFolder);
            } else {
                imapFolderTo = (IMAPFolder) store.getFolder(toFolder);
                imapFolderTo.open(IMAPFolder.READ_WRITE);
                openFolders.put(toFolder, imapFolderTo);
            }

            int totalMail = imapFolderFrom.getMessageCount();

            if (totalMail <= 0) {
                notifyOnError(e, "No message in folder !");
            } else {
                MessageIDTerm messageIdTerm = new MessageIDTerm(email.emailId);
                FromStringTerm fromStringTerm = new FromStringTerm(email.fromAddress);
                SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm, fromStringTerm});
                final Message mes[] = imapFolderFrom.search(searchTerm);

                if (mes != null && mes.length > 0) {
                    // moveMessages puts the matches into the destination; expunge with no
                    // arguments then removes from the source every message that carries the
                    // Deleted flag.
                    imapFolderFrom.moveMessages(mes, imapFolderTo);
                    imapFolderFrom.expunge();
                    e.onNext(true);
                } else {
                    notifyOnError(e, "No message was found!");
                }
            }

            AppLog2.log("MailClient", "moveFolder emitter.onComplete()");
            e.onComplete();
        } catch (MessagingException exception) {
            AppLog2.log("MailClient", "moveFolder MessagingException e " + exception.getMessage());
            recordEmailAction(ActionEmailEnum.MOVE, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
            notifyOnError(e, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            AppLog2.log("MailClient", "moveFolder Exception e " + ex.getMessage());
            recordEmailAction(ActionEmailEnum.MOVE, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }


    /**
     * Starts the thread that fetches full bodies for the given Message-IDs in folderName, or feeds
     * more IDs to a thread already running. Without a network the callback gets onError and
     * nothing starts; a null or empty ID list does nothing. When the thread is still running in
     * the same folder, the IDs are appended to its list and the callback given here is not used.
     * In every other case any old thread is stopped or dropped, and a new one starts with this
     * callback.
     */
    public void fetchBodies(List<String> emailIds, String folderName, Callback<String> callback) {
        if (!NetworkUtil.isConnected()) {
            AppLog2.debug("JavaMailApi getBodyForMails", "no internet");
            if (callback != null) {
                callback.onError("no internet");
            }
            return;
        }

        if (emailIds == null || emailIds.size() == 0) {
            return;
        }
        String currentFolder = "";
        String cacheFolder = "";
        // No body thread has used a folder since the last reset, so a new thread simply starts.
        if (this.currentFolder == null && folderCache == null) {
            fetchBodyThread = new FetchBodyThread(emailIds, folderName, callback);
            fetchBodyThread.start();
        } else {
            currentFolder = this.currentFolder == null ? "" : this.currentFolder.getFullName();
            cacheFolder = this.folderCache == null ? "" : this.folderCache.getFullName();
            // The folder counts as unchanged when it matches either the folder the thread opened
            // itself or the folder of its last cached message. Example: with currentFolder INBOX
            // and folderCache null, a request for INBOX gives false and a request for Sent gives
            // true.
            boolean folderChanged = (!currentFolder.equals(folderName) && !cacheFolder.equals(folderName));

            if (folderChanged) {
                if (fetchBodyThread != null) {
                    // setRunning(true) stores running = false, so the old thread stops at its next
                    // check and does not save the message it is working on.
                    fetchBodyThread.setRunning(true);
                    fetchBodyThread = null;
                }
                fetchBodyThread = new FetchBodyThread(emailIds, folderName, callback);
                fetchBodyThread.start();

            } else {
                if (fetchBodyThread == null) {
                    fetchBodyThread = new FetchBodyThread(emailIds, folderName, callback);
                    fetchBodyThread.start();

                } else {
                    // A running thread re-reads the list size on every pass, so appended IDs are
                    // picked up. Once the thread has finished, running is false and a new thread
                    // is needed.
                    if (fetchBodyThread.running) {
                        AppLog2.info("FetchBodyThread thread not end : + getBody");
                        fetchBodyThread.addEmailIds(emailIds);
                    } else {
                        fetchBodyThread = new FetchBodyThread(emailIds, folderName, callback);
                        fetchBodyThread.start();
                    }
                }
            }
        }
    }

    /**
     * Resets everything tied to the last listed folder: the Message-ID cache, the body thread
     * (told to stop, then forgotten), the body thread's last folder, and the set of fetched
     * bodies, so bodies are fetched again on the next request. Open folders stay open.
     */
    public void clearCaches() {
        messageCache.clear();
        if (fetchBodyThread != null) {
            fetchBodyThread.setRunning(true);
            fetchBodyThread = null;
        }
        folderCache = null;

        clearBodyFetched();
    }

    /**
     * Sends an email on an io thread. On the main thread it then posts a SyncMarker on the
     * EventBus, with dirty true after success and false after failure, before calling success or
     * failure. The marker's timestamp is the slide-out duration when the screen mode is mail
     * detail, and the slide-in duration otherwise. The subscription is not kept, so list loads
     * never cancel a send.
     */
    public void sendEmail(Email sendEmail, final Email editEmail, int fragmentMode, final Callback<Boolean> success, final Callback<Boolean> failure) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            sendEmailSafely(sendEmail, editEmail, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean b) {
                onResult(b);
            }

            private void onResult(Boolean b) {
                SyncMarker syncMarker = new SyncMarker();
                if (fragmentMode == ViewMode.MAIL_DETAIL.getValue()) {
                    syncMarker.timestamp = SlideAnimations.slideOutDuration;
                } else {
                    syncMarker.timestamp = SlideAnimations.slideInDuration;
                }

                syncMarker.dirty = true;
                EventBus.getDefault().post(syncMarker);
                success.onSuccess(true);

            }

            @Override
            public void onError(Throwable e) {
                SyncMarker syncMarker = new SyncMarker();
                if (fragmentMode == ViewMode.MAIL_DETAIL.getValue()) {
                    syncMarker.timestamp = SlideAnimations.slideOutDuration;
                } else {
                    syncMarker.timestamp = SlideAnimations.slideInDuration;
                }

                syncMarker.dirty = false;
                EventBus.getDefault().post(syncMarker);
                failure.onError("Send mail error : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds and sends the MIME message, then files a sent copy and removes the edited original.
     * The date comes from the edited email when it has one, and from the current time otherwise.
     * Attachments with a local path are attached directly; the others are first downloaded from
     * the server copy of sendEmail in its folder. On any failure the mail is saved locally in the
     * outbox for sendOutbox, the edited original is still removed, and the stream ends with an
     * error.
     */
    private void sendEmailSafely(Email sendEmail, Email deleteEmail, ObservableEmitter e) {
        try {
            // A positive dateLong on the email being replaced keeps its date and display text.
            // Zero, or no such email, gives the current time, formatted as a relative date for
            // display.
            if (deleteEmail != null && deleteEmail.dateLong > 0) {
                sendEmail.dateLong = deleteEmail.dateLong;
                sendEmail.date = deleteEmail.date;
            } else {
                sendEmail.dateLong = System.currentTimeMillis();
                sendEmail.date = AppUtils.formatRelativeDate(BaseApplication.getInstance(), sendEmail.dateLong);
            }

            MimeMessage mess = new MimeMessage(smtpSession);
            // setFrom with a String parses the account address into the From header.
            mess.setFrom(sendEmail.accountEmail);

            if (sendEmail.toAddress != null && !sendEmail.toAddress.isEmpty()) {
                // Each recipient list becomes InternetAddress objects carrying the address and the
                // contact's display name; a missing or empty list leaves that header out.
                InternetAddress[] toList = new InternetAddress[sendEmail.toAddress.size()];
                List<InternetAddress> internetAddressList = new ArrayList<>();
                for (Contact contact : sendEmail.toAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    // setPersonal can throw for a name it cannot encode; that lands in the general
                    // catch and puts the mail in the outbox.
                    internetAddress.setPersonal(contact.name);
                    internetAddressList.add(internetAddress);
                }

                mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
            }

            if (sendEmail.ccAddress != null && !sendEmail.ccAddress.isEmpty()) {
                InternetAddress[] ccList = new InternetAddress[sendEmail.ccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.ccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
            }

            if (sendEmail.bccAddress != null && !sendEmail.bccAddress.isEmpty()) {
                InternetAddress[] bccList = new InternetAddress[sendEmail.bccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.bccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
            }

            mess.setSubject(sendEmail.subject);

            MimeBodyPart contentPart = new MimeBodyPart();

            // The body goes in as the first part, HTML in UTF-8, so any attachments follow it in
            // the multipart.
            contentPart.setContent(sendEmail.body, "text/html; charset=utf-8");
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(contentPart);

            ArrayList<EmailAttachmentFile> downloadList = null;
            if (sendEmail.attachFiles != null && !sendEmail.attachFiles.isEmpty()) {
                downloadList = new ArrayList<>();
                for (EmailAttachmentFile file : sendEmail.attachFiles) {
                    if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        // Both branches attach the file from its local path; attachFile uses the
                        // file's own name, and a stored name replaces it.
                        if (TextUtils.isEmpty(file.getName())) {
                            attachmentPart.attachFile(file.getPathDownloaded());
                        } else {
                            attachmentPart.attachFile(file.getPathDownloaded());
                            attachmentPart.setFileName(file.getName());
                        }

                        multipart.addBodyPart(attachmentPart);

                    } else {
                        // These files have no local copy yet; they are fetched from the server
                        // message below.
                        downloadList.add(file);
                    }
                }

                // Attachments not on the device are downloaded from the original message first
                if (downloadList.size() > 0) {
                    String folderName = sendEmail.folderName;
                    IMAPFolder imapFolder;
                    if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                        imapFolder = openFolders.get(folderName);
                    } else {
                        imapFolder = (IMAPFolder) store.getFolder(folderName);
                        imapFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(folderName, imapFolder);
                    }

                    Message imapMessage = null;
                    int total = imapFolder.getMessageCount();
                    if (total > 0) {
                        // Searches by emailId alone, without the From term that the other lookups
                        // use.
                        MessageIDTerm messageIdTerm = new MessageIDTerm(sendEmail.emailId);
                        SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm});

                        final Message found[] = imapFolder.search(searchTerm);

                        if (found != null && found.length > 0) {
                            imapMessage = found[0];
                        }

                        if (imapMessage != null) {
                            for (EmailAttachmentFile file : downloadList) {
                                // Each file whose part is found gets its downloaded path set. The
                                // second loop attaches only those files, so an attachment not
                                // found on the server is left out of the sent mail.
                                downloadAttachmentPart(imapMessage, file);
                            }

                            for (EmailAttachmentFile file : downloadList) {
                                if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                                    MimeBodyPart attachmentPart = new MimeBodyPart();
                                    if (TextUtils.isEmpty(file.getName())) {
                                        attachmentPart.attachFile(file.getPathDownloaded());
                                    } else {
                                        attachmentPart.attachFile(file.getPathDownloaded());
                                        attachmentPart.setFileName(file.getName());
                                    }

                                    multipart.addBodyPart(attachmentPart);
                                }
                            }
                        }
                    }
                }
            }

            // The content is set only after all parts have been added. setSentDate stamps the send
            // time in the header, separately from the local date fields set above.
            mess.setContent(multipart);
            mess.setSentDate(new Date());
            // Transport.send connects with the message's session, here smtpSession, asks its
            // Authenticator for credentials, and throws SendFailedException when addresses are
            // rejected.
            Transport.send(mess);

            Log.d("MailClient", "Sent !!!");

            // A copy is appended to the sent folder here only for accounts of type 3; other
            // account types skip this block.
            if (AccountManager.getCurrentAccount().getAccountType() == 3) {
                if (sentFolder == null || !sentFolder.isOpen()) {
                    // Uses the first folder of type 2 in the account's list. It is created on the
                    // server when missing, opened read-write, and kept in sentFolder for later
                    // sends.
                    for (EmailFolder folder : AccountManager.getCurrentAccount().listAnotherFolder) {
                        if (folder.folderType == 2) {
                            sentFolder = store.getFolder(folder.apiName);

                            if (!sentFolder.exists()) {
                                sentFolder.create(IMAPFolder.HOLDS_MESSAGES);
                            }

                            sentFolder.open(IMAPFolder.READ_WRITE);

                            break;
                        }
                    }
                }
                if (sentFolder != null && sentFolder.isOpen()) {
                    try {
                        // Marked Seen before the append, so the stored copy appears as read.
                        mess.setFlag(Flags.Flag.SEEN, true);
                        sentFolder.appendMessages(new MimeMessage[]{mess});
                    } catch (Exception e2) {
                        System.out.println("error processing message " + e2.getMessage());
                    }
                }
            }

            // After a successful send, the replaced original is deleted from the local database
            // and, by its server ID, from the server. deleteEmail runs on its own, and its outcome
            // is not awaited.
            if (deleteEmail != null) {
                try {
                    EmailRepository.getInstance().database.getEmailDao().deleteEmailById(deleteEmail.emailId);
                    deleteEmail(deleteEmail.folderName, deleteEmail.emailServerId, null);
                } catch (Exception ex) {
                    notifyOnError(e, "SendFailedException :" + ex.toString());
                }
            }

            e.onNext(true);
            e.onComplete();
        } catch (SendFailedException exception) {
            sendEmail.fromAddress = AccountManager.getCurrentAccountEmail();
            // Html.fromHtml drops the tags, so the snippet is the body's visible text.
            sendEmail.snippet = Html.fromHtml(sendEmail.body).toString();
            sendEmail.folderName = "outbox";
            sendEmail.type = 1;

            if (TextUtils.isEmpty(sendEmail.emailId)) {
                // Example: an empty emailId becomes the current millisecond count as text, so
                // every outbox entry has a key.
                sendEmail.emailId = String.valueOf(System.currentTimeMillis());
            }

            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            if (deleteEmail != null) {
                try {
                    EmailRepository.getInstance().database.getEmailDao().deleteEmailById(deleteEmail.emailId);
                    deleteEmail(deleteEmail.folderName, deleteEmail.emailServerId, null);
                } catch (Exception ex) {
                    notifyOnError(e, "SendFailedException :" + exception.toString());
                }
            }

            notifyOnError(e, "SendFailedException :" + exception.toString());
        } catch (MessagingException exception) {
            sendEmail.fromAddress = AccountManager.getCurrentAccountEmail();
            sendEmail.snippet = Html.fromHtml(sendEmail.body).toString();
            sendEmail.folderName = "outbox";
            sendEmail.type = 1;

            if (TextUtils.isEmpty(sendEmail.emailId)) {
                sendEmail.emailId = String.valueOf(System.currentTimeMillis());
            }

            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            if (deleteEmail != null) {
                try {
                    EmailRepository.getInstance().database.getEmailDao().deleteEmailById(deleteEmail.emailId);
                    deleteEmail(deleteEmail.folderName, deleteEmail.emailServerId, null);
                } catch (Exception ex) {
                    notifyOnError(e, "SendFailedException :" + exception.toString());
                }
            }

            notifyOnError(e, "SendFailedException :" + exception.toString());
        } catch (Exception exception) {
            sendEmail.fromAddress = AccountManager.getCurrentAccountEmail();
            sendEmail.snippet = Html.fromHtml(sendEmail.body).toString();
            sendEmail.folderName = "outbox";
            sendEmail.type = 1;

            if (TextUtils.isEmpty(sendEmail.emailId)) {
                sendEmail.emailId = String.valueOf(System.currentTimeMillis());
            }

            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            if (deleteEmail != null) {
                try {
                    EmailRepository.getInstance().database.getEmailDao().deleteEmailById(deleteEmail.emailId);
                    deleteEmail(deleteEmail.folderName, deleteEmail.emailServerId, null);
                } catch (Exception ex) {
                    notifyOnError(e, "SendFailedException :" + exception.toString());
                }
            }

            notifyOnError(e, "SendFailedException :" + exception.toString());
        }
    }

    /**
     * Writes the matching attachment part of a server message to the download directory and stores
     * the path on the attachment. It matches parts by the same rule as downloadAttachment:
     * disposition attachment and a decoded name equal ignoring case, among the top-level parts
     * only. There is no progress or cancellation, and failures are thrown to the caller. When no
     * part matches, the path stays unset; when several match, each one overwrites the same file.
     */
    private void downloadAttachmentPart(Message message, EmailAttachmentFile emailAttachmentFile) throws IOException, MessagingException {
        IMAPMessage imapMessage = (IMAPMessage) message;

        if (imapMessage.getContentType().contains("multipart")) {
            Multipart multiPart = (Multipart) imapMessage.getContent();
            int numberOfParts = multiPart.getCount();

            for (int partCount = 0; partCount < numberOfParts; partCount++) {
                MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);

                // Parts that are not attachments, or that carry another name, are skipped.
                if (!"attachment".equalsIgnoreCase(part.getDisposition()) || !AppUtils.decodeMimeHeader(part.getFileName()).equalsIgnoreCase(emailAttachmentFile.getName())) {
                    continue;
                }

                Log.d("MailClient", " All Start getInputStream file");

                InputStream input = part.getInputStream();
                Log.d("MailClient", "All InputStream file size : " + input.available());
                long downloadedBytes = 0;
                File file = new File(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fileOutput = new FileOutputStream(file);
                // The buffer is sized to the bytes available at first, or to 8192 when none are
                // reported.
                byte[] bufferBlock = new byte[(input.available() > 0) ? input.available() : 8192];
                int bufferLength;
                while ((bufferLength = input.read(bufferBlock)) != -1) {
                    downloadedBytes += bufferLength;
                    Log.d("MailClient", "All Downloaded file total : " + downloadedBytes);
                    fileOutput.write(bufferBlock, 0, bufferLength);
                }
                fileOutput.flush();
                fileOutput.close();


                // The path is set after the file is closed, so when the caller later finds it
                // non-empty, the download has finished.
                emailAttachmentFile.setPathDownloaded(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                Log.d("MailClient", "All Download file success");
            }
        }
    }

    /**
     * Uploads a new draft to the server on an io thread, then calls success with true or failure
     * with the error text.
     */
    public void saveDraft(final Email email, final Callback<Boolean> success, final Callback<Boolean> failure) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            saveDraftSafely(email, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                onResult(aBoolean);
            }

            private void onResult(Boolean b) {
                success.onSuccess(b);
            }

            @Override
            public void onError(Throwable e) {
                failure.onError("Save draft error : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the draft as a MIME message and appends it to the folder named by the email, with the
     * Draft and Seen flags. There is no store check: a missing store throws and is handled like
     * any other failure. After a successful append, the server's Message-ID is stored on the local
     * row with sync state 2; on failure the row is saved with state 1 and the stream ends in
     * error.
     */
    private void saveDraftSafely(Email sendEmail, ObservableEmitter e) {
        try {
            IMAPFolder imapFolder;
            if (openFolders.get(sendEmail.folderName) != null && openFolders.get(sendEmail.folderName).isOpen()) {
                imapFolder = openFolders.get(sendEmail.folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(sendEmail.folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(sendEmail.folderName, imapFolder);
            }

            MimeMessage mess = new MimeMessage(smtpSession);
            mess.setFrom(sendEmail.accountEmail);

            if (sendEmail.toAddress != null && !sendEmail.toAddress.isEmpty()) {
                InternetAddress[] toList = new InternetAddress[sendEmail.toAddress.size()];
                List<InternetAddress> internetAddressList = new ArrayList<>();
                for (Contact contact : sendEmail.toAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddressList.add(internetAddress);
                }

                mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
            }

            if (sendEmail.ccAddress != null && !sendEmail.ccAddress.isEmpty()) {
                InternetAddress[] ccList = new InternetAddress[sendEmail.ccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.ccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
            }

            if (sendEmail.bccAddress != null && !sendEmail.bccAddress.isEmpty()) {
                InternetAddress[] bccList = new InternetAddress[sendEmail.bccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.bccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
            }

            mess.setSubject(sendEmail.subject);

            MimeBodyPart contentPart = new MimeBodyPart();
            contentPart.setContent(sendEmail.body, "text/html; charset=utf-8");
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(contentPart);

            // Every attachment is attached from its downloaded path; unlike sending, there is no
            // download step here.
            if (sendEmail.attachFiles != null && !sendEmail.attachFiles.isEmpty()) {
                for (EmailAttachmentFile file : sendEmail.attachFiles) {
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    if (TextUtils.isEmpty(file.getName())) {
                        attachmentPart.attachFile(file.getPathDownloaded());
                    } else {
                        attachmentPart.attachFile(file.getPathDownloaded());
                        attachmentPart.setFileName(file.getName());
                    }

                    multipart.addBodyPart(attachmentPart);
                }
            }

            mess.setContent(multipart);
            mess.setSentDate(new Date());

            // Flags set on the local message travel with it, because appendMessages stores each
            // message with its own flags.
            mess.setFlag(Flags.Flag.DRAFT, true);
            mess.setFlag(Flags.Flag.SEEN, true);

            imapFolder.appendMessages(new MimeMessage[]{mess});

            // The Message-ID is read only after appendMessages, because writing the message out is
            // what fills in its headers. emailServerId and state 2 are stored only when the server
            // copy has an ID.
            if (!TextUtils.isEmpty(mess.getMessageID())) {
                sendEmail.emailServerId = mess.getMessageID();
                sendEmail.syncWithServerState = 2;
                EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);
            }

            e.onNext(true);
            e.onComplete();
        } catch (SendFailedException exception) {
            // State 1 marks the draft as not on the server; the local row is saved in every case,
            // so the text is kept.
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        } catch (MessagingException exception) {
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        } catch (Exception exception) {
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().saveEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        }
    }

    /**
     * Replaces a draft already on the server with its edited version, on an io thread.
     */
    public void updateDraft(final Email email, final Callback<Boolean> success, final Callback<Boolean> failure) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            updateDraftSafely(email, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                onResult(aBoolean);
            }

            private void onResult(Boolean b) {
                success.onSuccess(b);
            }

            @Override
            public void onError(Throwable e) {
                failure.onError("Save draft error : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the new version like saveDraftSafely, but first downloads any attachments that lack a
     * local copy from the old server draft, found by emailServerId. It then deletes and expunges
     * the old server draft, appends the new one, and updates the local row: a new Message-ID and
     * state 2 after success, or state 1 after failure.
     */
    private void updateDraftSafely(Email sendEmail, ObservableEmitter e) {
        try {
            IMAPFolder imapFolder;
            if (openFolders.get(sendEmail.folderName) != null && openFolders.get(sendEmail.folderName).isOpen()) {
                imapFolder = openFolders.get(sendEmail.folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(sendEmail.folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(sendEmail.folderName, imapFolder);
            }

            MimeMessage mess = new MimeMessage(smtpSession);
            mess.setFrom(sendEmail.accountEmail);

            if (sendEmail.toAddress != null && !sendEmail.toAddress.isEmpty()) {
                InternetAddress[] toList = new InternetAddress[sendEmail.toAddress.size()];
                List<InternetAddress> internetAddressList = new ArrayList<>();
                for (Contact contact : sendEmail.toAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddressList.add(internetAddress);
                }

                mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
            }

            if (sendEmail.ccAddress != null && !sendEmail.ccAddress.isEmpty()) {
                InternetAddress[] ccList = new InternetAddress[sendEmail.ccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.ccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
            }

            if (sendEmail.bccAddress != null && !sendEmail.bccAddress.isEmpty()) {
                InternetAddress[] bccList = new InternetAddress[sendEmail.bccAddress.size()];
                List<InternetAddress> internetAddresslList = new ArrayList<>();
                for (Contact contact : sendEmail.bccAddress) {
                    InternetAddress internetAddress = new InternetAddress();
                    internetAddress.setAddress(contact.email);
                    internetAddress.setPersonal(contact.name);
                    internetAddresslList.add(internetAddress);
                }
                mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
            }

            mess.setSubject(sendEmail.subject);

            MimeBodyPart contentPart = new MimeBodyPart();
            contentPart.setContent(sendEmail.body, "text/html; charset=utf-8");
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(contentPart);

            ArrayList<EmailAttachmentFile> downloadList = null;
            if (sendEmail.attachFiles != null && !sendEmail.attachFiles.isEmpty()) {
                downloadList = new ArrayList<>();
                for (EmailAttachmentFile file : sendEmail.attachFiles) {
                    if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        if (TextUtils.isEmpty(file.getName())) {
                            attachmentPart.attachFile(file.getPathDownloaded());
                        } else {
                            attachmentPart.attachFile(file.getPathDownloaded());
                            attachmentPart.setFileName(file.getName());
                        }

                        multipart.addBodyPart(attachmentPart);

                    } else {
                        downloadList.add(file);
                    }
                }

                // Attachments without a local copy come from the old server draft, searched for by
                // its server Message-ID in the same folder.
                if (downloadList.size() > 0) {
                    String folderName = sendEmail.folderName;
                    // This is the same folder name as above, so the open entry in openFolders is
                    // returned.
                    IMAPFolder sourceFolder;
                    if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                        sourceFolder = openFolders.get(folderName);
                    } else {
                        sourceFolder = (IMAPFolder) store.getFolder(folderName);
                        sourceFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(folderName, sourceFolder);
                    }

                    Message imapMessage = null;
                    int total = sourceFolder.getMessageCount();
                    if (total > 0) {
                        MessageIDTerm messageIdTerm = new MessageIDTerm(sendEmail.emailServerId);
                        SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm});

                        final Message found[] = sourceFolder.search(searchTerm);

                        if (found != null && found.length > 0) {
                            imapMessage = found[0];
                        }

                        if (imapMessage != null) {
                            for (EmailAttachmentFile file : downloadList) {
                                downloadAttachmentPart(imapMessage, file);
                            }

                            for (EmailAttachmentFile file : downloadList) {
                                if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                                    MimeBodyPart attachmentPart = new MimeBodyPart();
                                    if (TextUtils.isEmpty(file.getName())) {
                                        attachmentPart.attachFile(file.getPathDownloaded());
                                    } else {
                                        attachmentPart.attachFile(file.getPathDownloaded());
                                        attachmentPart.setFileName(file.getName());
                                    }

                                    multipart.addBodyPart(attachmentPart);
                                }
                            }
                        }
                    }
                }
            }

            mess.setContent(multipart);
            mess.setSentDate(new Date());

            mess.setFlag(Flags.Flag.DRAFT, true);
            mess.setFlag(Flags.Flag.SEEN, true);

            Message[] messages = new MimeMessage[]{mess};

            // Remove the old draft from the server before appending the new version
            MessageIDTerm oldDraftTerm = new MessageIDTerm(sendEmail.emailServerId);
            // The old draft is found by the server Message-ID stored at its last upload.
            Message oldDrafts[] = imapFolder.search(oldDraftTerm);

            if (oldDrafts != null && oldDrafts.length > 0) {
                Message mes = oldDrafts[0];
                mes.setFlag(Flags.Flag.DELETED, true);
                // expunge with an array removes only the listed message and leaves any other
                // messages marked deleted in the folder alone.
                imapFolder.expunge(new Message[]{mes});
            }

            // Deletion comes first, so if this append fails the server holds no copy, and the
            // catch marks the row with state 1.
            imapFolder.appendMessages(messages);

            // Same rule as in saveDraftSafely: the new Message-ID and state 2 are stored only when
            // the server copy has an ID, and the row is updated rather than inserted.
            if (!TextUtils.isEmpty(mess.getMessageID())) {
                sendEmail.emailServerId = mess.getMessageID();
                sendEmail.syncWithServerState = 2;
                // Uses updateEmail rather than saveEmail, because the row already exists.
                EmailRepository.getInstance().database.getEmailDao().updateEmail(sendEmail);
            }

            e.onNext(true);
            e.onComplete();
        } catch (SendFailedException exception) {
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().updateEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        } catch (MessagingException exception) {
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().updateEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        } catch (Exception exception) {
            sendEmail.syncWithServerState = 1;
            EmailRepository.getInstance().database.getEmailDao().updateEmail(sendEmail);

            notifyOnError(e, "Save draft error :" + exception.toString());
        }
    }

    /**
     * Flag listeners are accepted but never called: no flag change is pushed from the server.
     */
    public boolean isConnected() {
        // True only while a store exists and reports a live connection; before the first sign-in
        // the store is null, and this returns false.
        return (store != null && store.isConnected());
    }

    /**
     * Called by the body thread after it saves a body, so later passes skip this ID.
     */
    public void addBodyFetched(String emailId) {
        fetchedBodyIds.add(emailId);
    }

    /**
     * Lets the body of one message be fetched again; the size check only skips the call when the
     * set is empty.
     */
    public void removeBodyFetched(String emailId) {
        if (fetchedBodyIds != null && fetchedBodyIds.size() > 0) {
            fetchedBodyIds.remove(emailId);
        }
    }

    /**
     * The body thread reads this before each fetch.
     */
    public boolean isBodyFetched(String emailId) {
        AppLog2.info("JavaMailApi isBodyAlreadyGet", emailId);
        return fetchedBodyIds.contains(emailId);
    }

    /**
     * Part of clearCaches; after it runs, every body is fetched again on request.
     */
    public void clearBodyFetched() {
        fetchedBodyIds.clear();
    }

    /**
     * Stops running work and resets the caches on an io thread, then passes true to the consumer
     * on the main thread. With isLogout true, the store is closed first. The consumer is the only
     * way to chain work after the reset, and every sign-in method starts its connect through it.
     */
    public void cancelAllProcessed(final Consumer<Boolean> consumer, final boolean isLogout) {
        AppLog2.debug("JavaMailApi cancelAllProcessed start");
        AppLog2.log("MailClient", "cancelAllProcessed ");

        Single.create((SingleOnSubscribe<Boolean>) singleEmitter -> {
            cancelAllProcessedSafely(isLogout, singleEmitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Cleans up in this order: close the store on logout, dispose the tracked subscriptions, clear
     * the caches and stop the body thread, close every open folder and empty the map, then close
     * and forget the sent, current and cached folders. Each close has its own try, so one failure
     * does not skip the rest, and finally signals success whatever happened.
     */
    private void cancelAllProcessedSafely(boolean isLogout, SingleEmitter singleEmitter) {
        try {
            // The store is closed only on logout, and only when it is still connected; otherwise
            // it stays as it is.
            if (isLogout && store != null && store.isConnected()) {
                try {
                    store.close();
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
            disposables.clear();
            clearCaches();

            try {
                Set<String> listKey = openFolders.keySet();
                for (String folderName : listKey) {
                    IMAPFolder imapFolder = openFolders.get(folderName);
                    if (imapFolder != null) {
                        try {
                            if (imapFolder.isOpen()) {
                                AppLog2.log("MailClient", "cancelAllProcessed imapFolder.close : " + imapFolder.getFullName());
                                // close(false) closes without expunging, so messages flagged
                                // Deleted stay on the server.
                                imapFolder.close(false);
                            }
                        } catch (Exception ex) {
                            AppLog2.log("MailClient", "cancelAllProcessed imapFolder.close Exception imapFolder name : " + imapFolder.getFullName());
                            AppLog2.log("MailClient", "cancelAllProcessed imapFolder.close Exception : " + ex.getMessage());
                            AppLog2.warn("JavaMailApi cancelAllProcessed error", ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
                // Emptied after the loop, so the map is not changed while its keys are being
                // iterated.
                openFolders.clear();
            } catch (Exception ex) {
            }
            messageCache.clear();

            try {
                if (sentFolder != null && sentFolder.isOpen()) {
                    sentFolder.close(false);
                }
            } catch (Exception ex) {
                AppLog2.log("MailClient", "cancelAllProcessed sentFolder.close Exception : " + ex.getMessage());
            }
            // Null makes the next send find and open the sent folder again.
            sentFolder = null;

            try {
                if (currentFolder != null) {
                    currentFolder.close(false);
                }
            } catch (Exception ex) {
                AppLog2.log("MailClient", "cancelAllProcessed currentThreadFolder.close Exception" + " foldername : " + currentFolder.getFullName());
                AppLog2.log("MailClient", "cancelAllProcessed currentThreadFolder.close Exception : " + ex.getMessage());
            }
            currentFolder = null;

            try {
                if (folderCache != null && folderCache.isOpen()) {
                    folderCache.close(false);
                }
            } catch (Exception ex) {
                AppLog2.log("MailClient", "cancelAllProcessed folderCache.close Exception" + " foldername : " + folderCache.getFullName());
                AppLog2.log("MailClient", "cancelAllProcessed folderCache.close Exception : " + ex.getMessage());
            }
            folderCache = null;

        } catch (Exception ex) {
            AppLog2.log("MailClient", "cancelAllProcessed Exception : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            AppLog2.log("MailClient", "cancelAllProcessed finally");
            AppLog2.debug("JavaMailApi cancelAllProcessed end");
            // In finally, so the consumer runs even after an error above; true is passed in every
            // case.
            singleEmitter.onSuccess(true);
        }
    }

    /**
     * Deletes one server message by Message-ID on an io thread without waiting for the outcome.
     * The observer does nothing with the result or the error; a failure after the store check is
     * saved by deleteEmailSafely for runPendingDeletes.
     */
    public void deleteEmail(final String folderName, final String emailId, final Callback<Email> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            deleteEmailSafely(folderName, emailId, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean b) {
                onResult(b);
            }

            private void onResult(Boolean b) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Finds the message by Message-ID alone, marks it Deleted and expunges just that message. A
     * store that is not connected, an empty folder or no match only ends the stream with an error;
     * an exception also saves a pending delete with the folder and ID.
     */
    private void deleteEmailSafely(String folderName, String emailId, final ObservableEmitter e) {
        try {
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                notifyOnError(e, "No message in this folder !");
            } else {
                MessageIDTerm messageIdTerm = new MessageIDTerm(emailId);
                final Message mes[] = imapFolder.search(messageIdTerm);

                if (mes != null && mes.length > 0) {
                    // Only the first match is removed; expunge with an array leaves other messages
                    // marked deleted alone.
                    mes[0].setFlag(Flags.Flag.DELETED, true);
                    imapFolder.expunge(new Message[]{mes[0]});
                    e.onNext(true);
                } else {
                    notifyOnError(e, "No message was found!");
                }
            }

            e.onComplete();
        } catch (MessagingException exception) {
            // Saved so that runPendingDeletes can try the same delete later.
            recordEmailDelete(folderName, emailId);
            notifyOnError(e, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            recordEmailDelete(folderName, emailId);
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Sends every mail waiting in the local outbox on an io thread. The callback may be null. It
     * gets true when the outbox was empty or the pass ended without an error, and otherwise the
     * first error's text.
     */
    public void sendOutbox(final Callback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> sendOutboxSafely(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            private void onResult(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog2.debug(AppLog2.TAG, e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads the current account's outbox mails from the local database, using the apiName of its
     * type 3 folder. An empty outbox succeeds at once. Otherwise each mail is rebuilt and sent; a
     * sent mail is deleted locally and kept for the sent folder, while a failure ends the stream
     * with its error but the loop goes on with the remaining mails. Example: of three queued mails
     * the second fails; the first and third are sent and removed, and the caller gets the second's
     * error.
     */
    private void sendOutboxSafely(ObservableEmitter e) {
        Account account = AccountManager.getCurrentAccount();
        List<Email> emails = EmailRepository.getInstance().database.getEmailDao().getEmailsByFolder(
                account.getAccountEmail(), account.getFolderNeed(3).apiName
        );

        if (emails == null || emails.isEmpty()) {
            e.onNext(true);
            e.onComplete();
        } else {
            // The store check comes before any send; without a connected store, no mail in the
            // outbox is sent.
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
            }

            List<MimeMessage> sentEmails = new ArrayList<>();

            for (Email email : emails) {
                try {
                    MimeMessage mess = new MimeMessage(smtpSession);
                    mess.setFrom(email.accountEmail);

                    if (email.toAddress != null && !email.toAddress.isEmpty()) {
                        InternetAddress[] toList = new InternetAddress[email.toAddress.size()];
                        List<InternetAddress> internetAddressList = new ArrayList<>();
                        for (Contact contact : email.toAddress) {
                            InternetAddress internetAddress = new InternetAddress();
                            internetAddress.setAddress(contact.email);
                            internetAddress.setPersonal(contact.name);
                            internetAddressList.add(internetAddress);
                        }

                        mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
                    }

                    if (email.ccAddress != null && !email.ccAddress.isEmpty()) {
                        InternetAddress[] ccList = new InternetAddress[email.ccAddress.size()];
                        List<InternetAddress> internetAddresslList = new ArrayList<>();
                        for (Contact contact : email.ccAddress) {
                            InternetAddress internetAddress = new InternetAddress();
                            internetAddress.setAddress(contact.email);
                            internetAddress.setPersonal(contact.name);
                            internetAddresslList.add(internetAddress);
                        }
                        mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
                    }

                    if (email.bccAddress != null && !email.bccAddress.isEmpty()) {
                        InternetAddress[] bccList = new InternetAddress[email.bccAddress.size()];
                        List<InternetAddress> internetAddresslList = new ArrayList<>();
                        for (Contact contact : email.bccAddress) {
                            InternetAddress internetAddress = new InternetAddress();
                            internetAddress.setAddress(contact.email);
                            internetAddress.setPersonal(contact.name);
                            internetAddresslList.add(internetAddress);
                        }
                        mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
                    }

                    mess.setSubject(email.subject);

                    MimeBodyPart contentPart = new MimeBodyPart();
                    contentPart.setContent(email.body, "text/html; charset=utf-8");
                    Multipart multipart = new MimeMultipart();
                    multipart.addBodyPart(contentPart);

                    ArrayList<EmailAttachmentFile> downloadList = null;
                    if (email.attachFiles != null && !email.attachFiles.isEmpty()) {
                        downloadList = new ArrayList<>();
                        for (EmailAttachmentFile file : email.attachFiles) {
                            if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                                MimeBodyPart attachmentPart = new MimeBodyPart();
                                if (TextUtils.isEmpty(file.getName())) {
                                    attachmentPart.attachFile(file.getPathDownloaded());
                                } else {
                                    attachmentPart.attachFile(file.getPathDownloaded());
                                    attachmentPart.setFileName(file.getName());
                                }

                                multipart.addBodyPart(attachmentPart);

                            } else {
                                downloadList.add(file);
                            }
                        }

                        // Attachments without a local copy are fetched from the server message
                        // with this mail's ID in the mail's own folder before it is sent.
                        if (downloadList.size() > 0) {
                            String folderName = email.folderName;
                            IMAPFolder imapFolder;
                            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                                imapFolder = openFolders.get(folderName);
                            } else {
                                imapFolder = (IMAPFolder) store.getFolder(folderName);
                                imapFolder.open(IMAPFolder.READ_WRITE);
                                openFolders.put(folderName, imapFolder);
                            }

                            Message imapMessage = null;
                            int total = imapFolder.getMessageCount();
                            if (total > 0) {
                                MessageIDTerm messageIdTerm = new MessageIDTerm(email.emailId);
                                SearchTerm searchTerm = new AndTerm(new SearchTerm[]{messageIdTerm});

                                final Message found[] = imapFolder.search(searchTerm);

                                if (found != null && found.length > 0) {
                                    imapMessage = found[0];
                                }

                                if (imapMessage != null) {
                                    for (EmailAttachmentFile file : downloadList) {
                                        downloadAttachmentPart(imapMessage, file);
                                    }

                                    for (EmailAttachmentFile file : downloadList) {
                                        if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                                            MimeBodyPart attachmentPart = new MimeBodyPart();
                                            if (TextUtils.isEmpty(file.getName())) {
                                                attachmentPart.attachFile(file.getPathDownloaded());
                                            } else {
                                                attachmentPart.attachFile(file.getPathDownloaded());
                                                attachmentPart.setFileName(file.getName());
                                            }

                                            multipart.addBodyPart(attachmentPart);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    mess.setContent(multipart);
                    mess.setSentDate(new Date());
                    Transport.send(mess);

                    // Marked Seen before it is collected, so the copy stored in the sent folder
                    // appears as read.
                    mess.setFlag(Flags.Flag.SEEN, true);
                    sentEmails.add(mess);
                    // Removed locally only after Transport.send has returned; a mail that fails
                    // stays in the outbox for the next pass.
                    EmailRepository.getInstance().database.getEmailDao().deleteEmailById(email.emailId);
                } catch (SendFailedException exception) {
                    // notifyOnError ends the stream at the first failure; later failures find the
                    // emitter disposed and are only logged.
                    notifyOnError(e, "SendFailedException :" + exception.toString());
                } catch (MessagingException exception) {
                    notifyOnError(e, "MessagingException :" + exception.toString());
                } catch (Exception exception) {
                    notifyOnError(e, "Exception :" + exception.toString());
                }
            }

            try {
                // Accounts of type 1 skip the sent-folder copy; all other types append every mail
                // sent in this pass in one call.
                if (AccountManager.getCurrentAccount().getAccountType() != 1) {
                    if (sentFolder == null || !sentFolder.isOpen()) {
                        for (EmailFolder folder : AccountManager.getCurrentAccount().listAnotherFolder) {
                            if (folder.folderType == 2) {
                                sentFolder = store.getFolder(folder.apiName);

                                if (!sentFolder.exists()) {
                                    sentFolder.create(IMAPFolder.HOLDS_MESSAGES);
                                }

                                sentFolder.open(IMAPFolder.READ_WRITE);

                                break;
                            }
                        }
                    }
                    if (sentFolder != null && sentFolder.isOpen()) {
                        try {
                            MimeMessage[] sentArray = new MimeMessage[sentEmails.size()];
                            sentFolder.appendMessages(sentEmails.toArray(sentArray));
                        } catch (Exception e2) {
                            System.out.println("error processing message " + e2.getMessage());
                        }
                    }
                }
            } catch (Exception ex) {
                // Problems with the sent copy are only printed. The pass still ends with
                // onNext(true), which the emitter drops when an error has already ended the
                // stream.
                System.out.println("error processing message " + ex.getMessage());
            }

            e.onNext(true);
            e.onComplete();
        }
    }

    /**
     * Uploads every local draft that the database lists as not yet on the server, on an io thread.
     */
    public void uploadPendingDrafts(final Callback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> uploadPendingDraftsSafely(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            private void onResult(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog2.debug(AppLog2.TAG, e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the current account's drafts that getUnsyncedDrafts returns for its type 4 folder,
     * builds one MIME message per draft and appends them all in one call. Exceptions thrown here
     * are not caught locally; Observable.create passes an exception thrown from subscribe to
     * onError. Afterwards each draft whose message got a Message-ID is marked state 2 with that
     * ID, and all drafts are written back in one update.
     */
    private void uploadPendingDraftsSafely(ObservableEmitter e) throws IOException, MessagingException {
        Account account = AccountManager.getCurrentAccount();
        String draftFolderName = account.getFolderNeed(4).apiName;
        List<Email> draftEmails = EmailRepository.getInstance()
                .database.getEmailDao()
                .getUnsyncedDrafts(account.getAccountEmail(), draftFolderName);
        if (draftEmails == null || draftEmails.isEmpty()) {
            e.onNext(true);
            e.onComplete();
        } else {
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(draftFolderName) != null && openFolders.get(draftFolderName).isOpen()) {
                imapFolder = openFolders.get(draftFolderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(draftFolderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(draftFolderName, imapFolder);
            }

            List<MimeMessage> mimeMessages = new ArrayList<>();
            for (Email email : draftEmails) {
                MimeMessage mess = new MimeMessage(smtpSession);
                mess.setFrom(email.accountEmail);

                if (email.toAddress != null && !email.toAddress.isEmpty()) {
                    InternetAddress[] toList = new InternetAddress[email.toAddress.size()];
                    List<InternetAddress> internetAddressList = new ArrayList<>();
                    for (Contact contact : email.toAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddressList.add(internetAddress);
                    }

                    mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
                }

                if (email.ccAddress != null && !email.ccAddress.isEmpty()) {
                    InternetAddress[] ccList = new InternetAddress[email.ccAddress.size()];
                    List<InternetAddress> internetAddresslList = new ArrayList<>();
                    for (Contact contact : email.ccAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddresslList.add(internetAddress);
                    }
                    mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
                }

                if (email.bccAddress != null && !email.bccAddress.isEmpty()) {
                    InternetAddress[] bccList = new InternetAddress[email.bccAddress.size()];
                    List<InternetAddress> internetAddresslList = new ArrayList<>();
                    for (Contact contact : email.bccAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddresslList.add(internetAddress);
                    }
                    mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
                }

                mess.setSubject(email.subject);

                MimeBodyPart contentPart = new MimeBodyPart();
                contentPart.setContent(email.body, "text/html; charset=utf-8");
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(contentPart);

                if (email.attachFiles != null && !email.attachFiles.isEmpty()) {
                    for (EmailAttachmentFile file : email.attachFiles) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        // Attached from file.path without a stored name, so the name attachFile
                        // takes from the path is used.
                        attachmentPart.attachFile(file.path);

                        multipart.addBodyPart(attachmentPart);
                    }
                }

                mess.setContent(multipart);
                mess.setSentDate(new Date());

                mess.setFlag(Flags.Flag.DRAFT, true);
                mess.setFlag(Flags.Flag.SEEN, true);

                mimeMessages.add(mess);
            }

            MimeMessage[] freshArray = new MimeMessage[mimeMessages.size()];
            MimeMessage[] list = mimeMessages.toArray(freshArray);
            imapFolder.appendMessages(list);

            // list and draftEmails share one order, because each message was built from the draft
            // at the same index. Example: with three drafts where the second's message has no
            // Message-ID, the second stays unchanged while the first and third get state 2.
            for (int i = 0; i < list.length; i++) {
                if (!TextUtils.isEmpty(list[i].getMessageID())) {
                    draftEmails.get(i).syncWithServerState = 2;
                    draftEmails.get(i).emailServerId = list[i].getMessageID();
                }
            }
            EmailRepository.getInstance().database.getEmailDao().updateEmails(draftEmails);

            e.onNext(true);
            e.onComplete();
        }
    }

    public void syncDraftsToServer(final Callback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> syncDraftsToServerSafely(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            private void onResult(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog2.debug(AppLog2.TAG, e.getMessage());
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Replaces drafts edited offline. getPendingDraftUpdates returns them, each one is rebuilt,
     * and one OR search over their old server Message-IDs finds the old copies. Those copies are
     * flagged Deleted and expunged together before the new versions are appended in one call. New
     * Message-IDs and state 2 are written back by index, as in uploadPendingDraftsSafely, and
     * failures reach onError through Observable.create.
     */
    private void syncDraftsToServerSafely(ObservableEmitter e) throws IOException, MessagingException {
        Account account = AccountManager.getCurrentAccount();
        String draftFolderName = account.getFolderNeed(4).apiName;
        List<Email> draftEmails = EmailRepository.getInstance().database.getEmailDao().getPendingDraftUpdates(account.getAccountEmail(), draftFolderName);
        if (draftEmails == null || draftEmails.isEmpty()) {
            e.onNext(true);
            e.onComplete();
        } else {
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolder;
            if (openFolders.get(draftFolderName) != null && openFolders.get(draftFolderName).isOpen()) {
                imapFolder = openFolders.get(draftFolderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(draftFolderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(draftFolderName, imapFolder);
            }

            List<MimeMessage> mimeMessages = new ArrayList<>();
            List<MessageIDTerm> messageIds = new ArrayList<>();
            for (Email email : draftEmails) {
                MimeMessage mess = new MimeMessage(smtpSession);
                mess.setFrom(email.accountEmail);

                if (email.toAddress != null && !email.toAddress.isEmpty()) {
                    InternetAddress[] toList = new InternetAddress[email.toAddress.size()];
                    List<InternetAddress> internetAddressList = new ArrayList<>();
                    for (Contact contact : email.toAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddressList.add(internetAddress);
                    }

                    mess.setRecipients(Message.RecipientType.TO, internetAddressList.toArray(toList));
                }

                if (email.ccAddress != null && !email.ccAddress.isEmpty()) {
                    InternetAddress[] ccList = new InternetAddress[email.ccAddress.size()];
                    List<InternetAddress> internetAddresslList = new ArrayList<>();
                    for (Contact contact : email.ccAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddresslList.add(internetAddress);
                    }
                    mess.setRecipients(Message.RecipientType.CC, internetAddresslList.toArray(ccList));
                }

                if (email.bccAddress != null && !email.bccAddress.isEmpty()) {
                    InternetAddress[] bccList = new InternetAddress[email.bccAddress.size()];
                    List<InternetAddress> internetAddresslList = new ArrayList<>();
                    for (Contact contact : email.bccAddress) {
                        InternetAddress internetAddress = new InternetAddress();
                        internetAddress.setAddress(contact.email);
                        internetAddress.setPersonal(contact.name);
                        internetAddresslList.add(internetAddress);
                    }
                    mess.setRecipients(Message.RecipientType.BCC, internetAddresslList.toArray(bccList));
                }

                mess.setSubject(email.subject);

                MimeBodyPart contentPart = new MimeBodyPart();
                contentPart.setContent(email.body, "text/html; charset=utf-8");
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(contentPart);

                if (email.attachFiles != null && !email.attachFiles.isEmpty()) {
                    for (EmailAttachmentFile file : email.attachFiles) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        attachmentPart.attachFile(file.path);

                        multipart.addBodyPart(attachmentPart);
                    }
                }

                mess.setContent(multipart);
                mess.setSentDate(new Date());

                mess.setFlag(Flags.Flag.DRAFT, true);
                mess.setFlag(Flags.Flag.SEEN, true);

                mimeMessages.add(mess);
                // Collected in the same order as the messages, with one term per draft's previous
                // server ID.
                messageIds.add(new MessageIDTerm(email.emailServerId));
            }

            MimeMessage[] freshArray = new MimeMessage[mimeMessages.size()];
            MimeMessage[] list = mimeMessages.toArray(freshArray);

            MessageIDTerm[] idsArray = new MessageIDTerm[messageIds.size()];
            MessageIDTerm[] ids = messageIds.toArray(idsArray);
            // One server search covers all old copies; a draft whose old copy is gone simply has
            // no match.
            OrTerm messageIdTerm = new OrTerm(ids);
            Message imapMessage[] = imapFolder.search(messageIdTerm);

            if (imapMessage != null && imapMessage.length > 0) {
                for (Message mes : imapMessage) {
                    mes.setFlag(Flags.Flag.DELETED, true);
                }
                // Expunges exactly the old copies found, before the new versions are appended.
                imapFolder.expunge(imapMessage);
            }

            imapFolder.appendMessages(list);

            for (int i = 0; i < list.length; i++) {
                if (!TextUtils.isEmpty(list[i].getMessageID())) {
                    draftEmails.get(i).emailServerId = list[i].getMessageID();
                    draftEmails.get(i).syncWithServerState = 2;
                }
            }
            EmailRepository.getInstance().database.getEmailDao().updateEmails(draftEmails);

            e.onNext(true);
            e.onComplete();
        }
    }

    /**
     * Replays pending flag and move actions that were saved while the server could not be reached.
     * The subscription is tracked in disposables, so the next call that clears them stops the
     * replay. On completion the callback gets true; on failure it gets false and an error text.
     */
    public void runPendingActions(final Callback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> runPendingActionsSafely(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            private void onResult(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(false, "Error when mask message :" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Applies the current account's saved actions in the order the database returns them. For each
     * one it opens the source folder, finds the message by Message-ID, then either sets Seen and
     * Flagged for a MASK action or moves the message to the stored target folder and expunges.
     * Each action is deleted once handled, even when the folder is empty or no message matches, so
     * those actions are dropped rather than retried. An exception stops the loop; that action and
     * the ones after it stay saved for the next run.
     */
    private void runPendingActionsSafely(ObservableEmitter e) {
        List<EmailAction> actions = EmailRepository.getInstance().database.getEmailActionDao()
                .getActionsForAccount(AccountManager.getCurrentAccount().getAccountEmail());

        if (actions == null || actions.isEmpty()) {
            e.onNext(true);
            e.onComplete();
        } else {
            try {
                if (store == null || !store.isConnected()) {
                    notifyOnError(e, "Store was not connected !");
                    return;
                }

                for (EmailAction action : actions) {
                    String apiFolderName = action.fromFolder;
                    IMAPFolder imapFolder;
                    if (openFolders.get(apiFolderName) != null && openFolders.get(apiFolderName).isOpen()) {
                        imapFolder = openFolders.get(apiFolderName);
                    } else {
                        if (store == null || !store.isConnected()) {
                            notifyOnError(e, "Store was not connected !");
                            return;
                        }

                        imapFolder = (IMAPFolder) store.getFolder(apiFolderName);
                        imapFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(apiFolderName, imapFolder);
                    }

                    int total = imapFolder.getMessageCount();
                    if (total > 0) {
                        MessageIDTerm messageIdTerm = new MessageIDTerm(action.emailId);
                        final Message mess[] = imapFolder.search(messageIdTerm);

                        if (mess != null && mess.length > 0) {
                            // Any action type other than MASK is treated as a move.
                            if (action.action == ActionEmailEnum.MASK.getAction()) {
                                Message mes = mess[0];
                                mes.setFlag(Flags.Flag.SEEN, action.isRead);
                                mes.setFlag(Flags.Flag.FLAGGED, action.isFlagged);
                            } else {
                                IMAPFolder toFolder;
                                if (openFolders.get(action.toFolder) != null && openFolders.get(action.toFolder).isOpen()) {
                                    toFolder = openFolders.get(action.toFolder);
                                } else {
                                    if (store == null || !store.isConnected()) {
                                        notifyOnError(e, "Store was not connected !");
                                        return;
                                    }

                                    toFolder = (IMAPFolder) store.getFolder(action.toFolder);
                                    toFolder.open(IMAPFolder.READ_WRITE);
                                    openFolders.put(action.toFolder, toFolder);
                                }
                                imapFolder.moveMessages(mess, toFolder);
                                imapFolder.expunge();
                            }
                        }
                    }
                    // Removed from the database only after the server step, so an exception above
                    // keeps the action for the next run.
                    EmailRepository.getInstance().database.getEmailActionDao().deleteEmailActionById(action.emailActionID);
                }

                e.onNext(true);
                e.onComplete();
            } catch (IllegalStateException exception) {
                notifyOnError(e, "IllegalStateException :" + exception.toString());
            } catch (FolderClosedException exception) {
                notifyOnError(e, "FolderClosedException :" + exception.toString());
            } catch (Exception ex) {
                notifyOnError(e, "Exception :" + ex.toString());
            }
        }
    }

    /**
     * Replays the deletes that were saved when a delete failed; like runPendingActions, it is
     * tracked in disposables.
     */
    public void runPendingDeletes(final Callback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> runPendingDeletesSafely(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean success) {
                onResult(success);
            }

            private void onResult(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(false, "Error when mask message :" + e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * For each saved delete of the current account, it opens the folder, finds the message by
     * Message-ID, flags it Deleted and expunges only that message. The record is deleted after
     * each attempt, including when the ID is empty or no message matches. An exception stops the
     * loop and leaves the failing record and the ones after it for later.
     */
    private void runPendingDeletesSafely(ObservableEmitter e) {
        List<EmailDelete> deletes = EmailRepository.getInstance().database.getEmailDeleteDao()
                .getDeletesForAccount(AccountManager.getCurrentAccount().getAccountEmail());

        if (deletes == null || deletes.isEmpty()) {
            e.onNext(true);
            e.onComplete();
        } else {
            try {
                if (store == null || !store.isConnected()) {
                    notifyOnError(e, "Store was not connected !");
                    return;
                }

                for (EmailDelete emailDelete : deletes) {
                    String apiFolderName = emailDelete.apiFolder;
                    IMAPFolder imapFolder;
                    if (openFolders.get(apiFolderName) != null && openFolders.get(apiFolderName).isOpen()) {
                        imapFolder = openFolders.get(apiFolderName);
                    } else {
                        imapFolder = (IMAPFolder) store.getFolder(apiFolderName);
                        imapFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(apiFolderName, imapFolder);
                    }

                    if (TextUtils.isEmpty(emailDelete.emailId)) {
                        // An empty ID cannot be searched for; the record is only logged and then
                        // removed below.
                        AppLog2.warn("JavaMailApi deleteEmails emailId is empty");
                    } else {
                        int total = imapFolder.getMessageCount();
                        if (total > 0) {
                            MessageIDTerm messageIdTerm = new MessageIDTerm(emailDelete.emailId);
                            final Message mes[] = imapFolder.search(messageIdTerm);

                            if (mes != null && mes.length > 0) {
                                mes[0].setFlag(Flags.Flag.DELETED, true);
                                imapFolder.expunge(new Message[]{mes[0]});
                            }
                        }
                    }

                    EmailRepository.getInstance().database.getEmailDeleteDao().deleteEmailDelete(emailDelete);
                }

                e.onNext(true);
                e.onComplete();
            } catch (MessagingException exception) {
                notifyOnError(e, "MessagingException :" + exception.toString());
            } catch (Exception ex) {
                notifyOnError(e, "Exception :" + ex.toString());
            }
        }
    }

    /**
     * Saves one pending action for runPendingActions. MOVE records keep the source and target
     * folders; other actions keep the source folder and the wanted read and flagged state.
     * createTime is the current time in milliseconds.
     */
    private void recordEmailAction(ActionEmailEnum action, String emailId, String accountEmail, boolean isRead, boolean isFlagged, String fromFolder, String toFolder) {
        EmailAction emailAction = new EmailAction();
        emailAction.action = action.getAction();
        emailAction.emailId = emailId;
        emailAction.accountEmail = accountEmail;
        emailAction.createTime = System.currentTimeMillis();

        if (action.equals(ActionEmailEnum.MOVE)) {
            emailAction.fromFolder = fromFolder;
            emailAction.toFolder = toFolder;
        } else {
            emailAction.fromFolder = fromFolder;
            emailAction.isRead = isRead;
            emailAction.isFlagged = isFlagged;
        }

        EmailRepository.getInstance().database.getEmailActionDao().saveEmailAction(emailAction);
    }

    /**
     * Saves one pending delete for runPendingDeletes under the current account, together with the
     * folder it must be searched in.
     */
    private void recordEmailDelete(String apiFolderName, String emailId) {
        EmailDelete emailDelete = new EmailDelete();
        emailDelete.emailId = emailId;
        emailDelete.accountEmail = AccountManager.getCurrentAccount().getAccountEmail();
        emailDelete.deleteTime = System.currentTimeMillis();
        emailDelete.apiFolder = apiFolderName;

        EmailRepository.getInstance().database.getEmailDeleteDao().saveEmailDelete(emailDelete);
    }

    /**
     * Checks the store connection on an io thread, because IMAPStore checks a live connection by
     * talking to the server, then gives the result to the callback on the main thread.
     */
    public void checkConnected(final Callback<Boolean> callback) {
        Single.create((SingleOnSubscribe<Boolean>) singleEmitter -> {
            checkConnectedSafely(singleEmitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOnline -> notifyBoolean(callback, isOnline),
                        throwable -> notifyError(callback, throwable));
    }

    private void checkConnectedSafely(SingleEmitter singleEmitter) {
        // Emits the result of isConnected, which is false before any sign-in.
        singleEmitter.onSuccess(isConnected());
    }

    private static void notifyBoolean(Callback callback, Boolean isOnline) {
        callback.onSuccess(isOnline);
    }

    /**
     * The error text is the throwable's message.
     */
    private static void notifyError(Callback callback, Throwable throwable) {
        callback.onError(throwable.getMessage());
    }

    /**
     * Pushes the read and flagged state of several emails to the server, after cancelling earlier
     * tracked work. On success the callback gets the same list back; on error it gets the list and
     * the error text.
     */
    public void updateEmailFlags(List<Email> emails, final Callback<List<Email>> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            updateEmailFlagsSafely(emails, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean b) {
                onResult(b);
            }

            private void onResult(Boolean b) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(emails, "Error when mask message :" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Treats all emails as living in the first email's folder, so the list must not be empty. One
     * OR search finds the server copies by Message-ID, and each match gets Seen set to the
     * opposite of isUnRead and Flagged set to isFlagged. A message whose update fails is saved as
     * a pending action; if the search itself fails, or the store is not connected, every email is
     * saved. Emails with no match on the server are neither changed nor saved.
     */
    private void updateEmailFlagsSafely(List emails, final ObservableEmitter e) {
        try {

            if (store == null || !store.isConnected()) {
                recordEmailActions(ActionEmailEnum.MASK, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, null, null);
                notifyOnError(e, "Store was not connected !");
                return;
            }

            String folderName = ((Email) emails.get(0)).folderName;
            IMAPFolder imapFolder;
            if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                imapFolder = openFolders.get(folderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(folderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(folderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                notifyOnError(e, "No message in this folder !");
            } else {
                try {
                    List<MessageIDTerm> searchTerms = new ArrayList<>();
                    // Maps each Message-ID to its Email, so a found message can be paired with the
                    // state wanted for it; a duplicate ID keeps the later Email.
                    Map<String, Email> emailMap = new HashMap<>();

                    for (Object o : emails) {
                        Email tmpEmail = (Email) o;
                        searchTerms.add(new MessageIDTerm(tmpEmail.emailId));
                        emailMap.put(tmpEmail.emailId, tmpEmail);
                    }

                    Message mess[] = imapFolder.search(new OrTerm(searchTerms.toArray(new MessageIDTerm[searchTerms.size()])));

                    if (mess != null && mess.length > 0) {
                        for (Message mes : mess) {
                            Email email = null;
                            try {
                                IMAPMessage imapCommonMessage = ((IMAPMessage) mes);
                                email = emailMap.get(imapCommonMessage.getMessageID());

                                if (email == null) {
                                    // A found message whose ID is not in the map is skipped.
                                    continue;
                                }

                                try {
                                    mes.setFlag(Flags.Flag.SEEN, !email.isUnRead);
                                    mes.setFlag(Flags.Flag.FLAGGED, email.isFlagged);
                                    // Success skips the recording below; a failing setFlag falls
                                    // through to it.
                                    continue;
                                } catch (Exception ex) {
                                }
                            } catch (Exception ex) {
                                email = null;
                            }

                            // Only record the action for later sync when updating the flags failed
                            if (email != null) {
                                recordEmailAction(ActionEmailEnum.MASK, email.emailId, AccountManager.getCurrentAccount().getAccountEmail(), !email.isUnRead, email.isFlagged, email.folderName, null);
                            }
                        }
                    }
                } catch (Exception exception) {
                    // For MASK, recordEmailActions takes each email's own read and flagged state,
                    // so the false values passed here are not what gets saved.
                    recordEmailActions(ActionEmailEnum.MASK, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, null, null);
                }
            }

            // Also reached after the empty-folder error above; in that case the emitter has
            // already ended and ignores these calls.
            e.onNext(true);
            e.onComplete();
        } catch (Exception ex) {
            recordEmailActions(ActionEmailEnum.MASK, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, null, null);
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Deletes several emails from the server on an io thread, after cancelling earlier tracked
     * work. A null callback is allowed.
     */
    public void deleteEmails(final List<Email> emails, final Callback<List<Email>> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            deleteEmailsSafely(emails, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean b) {
                onResult(b);
            }

            private void onResult(Boolean b) {
                if (callback != null) {
                    callback.onSuccess(emails);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(emails, "Error when delete message :" + e.getMessage());
                }
                AppLog2.debug(AppLog2.TAG, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Searches only the current account's trash folder, the type 6 entry, for the emails'
     * Message-IDs, flags the matches Deleted and expunges exactly those. Messages with these IDs
     * in other folders are untouched. A store that is not connected, or an empty trash, only ends
     * with an error; other failures save a pending delete for each email under that email's own
     * folder.
     */
    private void deleteEmailsSafely(List emails, final ObservableEmitter e) {
        try {
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
            }

            String apiFolderName = AccountManager.getCurrentAccount().getFolderNeed(6).apiName;
            IMAPFolder imapFolder;
            if (openFolders.get(apiFolderName) != null && openFolders.get(apiFolderName).isOpen()) {
                imapFolder = openFolders.get(apiFolderName);
            } else {
                imapFolder = (IMAPFolder) store.getFolder(apiFolderName);
                imapFolder.open(IMAPFolder.READ_WRITE);
                openFolders.put(apiFolderName, imapFolder);
            }

            int total = imapFolder.getMessageCount();
            if (total <= 0) {
                notifyOnError(e, "No message in this folder !");
            } else {
                try {
                    List<MessageIDTerm> searchTerms = new ArrayList<>();
                    for (Object o : emails) {
                        Email tmpEmail = (Email) o;
                        searchTerms.add(new MessageIDTerm(tmpEmail.emailId));
                    }

                    Message mess[] = imapFolder.search(new OrTerm(searchTerms.toArray(new MessageIDTerm[searchTerms.size()])));

                    if (mess != null && mess.length > 0) {
                        for (Message mes : mess) {
                            mes.setFlag(Flags.Flag.DELETED, true);
                        }
                        imapFolder.expunge(mess);
                    }
                } catch (Exception exception) {
                    // A failure in the search or the expunge is saved for replay, and the call
                    // still completes with success below.
                    recordEmailDeletes(emails);
                }
            }

            e.onNext(true);
            e.onComplete();
        } catch (MessagingException exception) {
            recordEmailDeletes(emails);
            notifyOnError(e, "MessagingException :" + exception.toString());
        } catch (Exception ex) {
            recordEmailDeletes(emails);
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }

    /**
     * Moves several emails from originalFolder to the folder named universalFolderType, after
     * cancelling earlier tracked work. The callback must not be null and gets the same list back.
     */
    public void moveEmails(final List<Email> emails, final String universalFolderType, final String originalFolder, final Callback<List<Email>> callback) {
        disposables.clear();

        AppLog2.log("MailClient", "moveFolder : fromFoder " + originalFolder + " tofoder : " + universalFolderType);
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            moveEmailsSafely(emails, originalFolder, universalFolderType, e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean b) {
                AppLog2.log("MailClient", "moveFolder" + " onNext()");
                onResult(b);
            }

            private void onResult(Boolean b) {
                callback.onSuccess(emails);
            }

            @Override
            public void onError(Throwable e) {
                AppLog2.log("MailClient", "moveFolder" + " onError(Throwable e) " + e.getMessage());
                callback.onError(emails, "Error when move mail : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * One OR search over the emails' Message-IDs finds them in the source; all matches move in one
     * call, and the source is then expunged. When the store is not connected, or an exception
     * occurs, a pending MOVE action is saved for each email with both folder names. An empty
     * source or no match only ends with an error.
     */
    private void moveEmailsSafely(List emails, String fromFolder, String toFolder, final ObservableEmitter e) {
        try {

            if (store == null || !store.isConnected()) {
                AppLog2.log("MailClient", "moveFolder" + " store == null || !store.isConnected()");
                recordEmailActions(ActionEmailEnum.MOVE, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
                notifyOnError(e, "Store was not connected !");
                return;
            }

            IMAPFolder imapFolderFrom;
            if (openFolders.get(fromFolder) != null && openFolders.get(fromFolder).isOpen()) {
                imapFolderFrom = openFolders.get(fromFolder);
            } else {
                imapFolderFrom = (IMAPFolder) store.getFolder(fromFolder);
                imapFolderFrom.open(IMAPFolder.READ_WRITE);
                openFolders.put(fromFolder, imapFolderFrom);
            }

            IMAPFolder imapFolderTo;
            if (openFolders.get(toFolder) != null && openFolders.get(toFolder).isOpen()) {
                imapFolderTo = openFolders.get(toFolder);
            } else {
                imapFolderTo = (IMAPFolder) store.getFolder(toFolder);
                imapFolderTo.open(IMAPFolder.READ_WRITE);
                openFolders.put(toFolder, imapFolderTo);
            }


            int totalMail = imapFolderFrom.getMessageCount();

            if (totalMail <= 0) {
                AppLog2.log("MailClient", "moveFolder" + " totalMail <= 0");
                notifyOnError(e, "moveFolder No message in folder");
            } else {
                List<MessageIDTerm> searchTerms = new ArrayList<>();
                for (Object o : emails) {
                    Email tmpEmail = (Email) o;
                    searchTerms.add(new MessageIDTerm(tmpEmail.emailId));
                }

                Message mes[] = imapFolderFrom.search(new OrTerm(searchTerms.toArray(new MessageIDTerm[searchTerms.size()])));

                if (mes != null && mes.length > 0) {
                    imapFolderFrom.moveMessages(mes, imapFolderTo);
                    // expunge removes from the source every message flagged Deleted.
                    imapFolderFrom.expunge();
                    e.onNext(true);
                } else {
                    notifyOnError(e, "moveFolder No message was found");
                }
            }

            AppLog2.log("MailClient", "moveFolder" + " emitter.onComplete()");
            e.onComplete();
        } catch (MessagingException exception) {
            recordEmailActions(ActionEmailEnum.MOVE, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
            notifyOnError(e, "moveFolder MessagingException :" + exception.toString());
        } catch (Exception ex) {
            recordEmailActions(ActionEmailEnum.MOVE, emails, AccountManager.getCurrentAccount().getAccountEmail(), false, false, fromFolder, toFolder);
            notifyOnError(e, "moveFolder Exception :" + ex.toString());
        }

    }

    /**
     * Builds one pending action per email and saves them together. The list must not be empty,
     * because its first email supplies the source folder for every MASK entry. MOVE entries take
     * the given folders; MASK entries take each email's own state, with read being the opposite of
     * isUnRead, and ignore the isRead and isFlagged arguments.
     */
    private void recordEmailActions(ActionEmailEnum action, List emails, String accountEmail, boolean isRead, boolean isFlagged, String fromFolder, String toFolder) {

        Email tmpMail = (Email) emails.get(0);
        String folderName = tmpMail.folderName;
        List<EmailAction> listAction = new ArrayList<>();
        for (Object o : emails) {
            Email email = (Email) o;

            EmailAction emailAction = new EmailAction();
            emailAction.action = action.getAction();
            emailAction.emailId = email.emailId;
            emailAction.accountEmail = accountEmail;
            emailAction.createTime = System.currentTimeMillis();

            if (action.equals(ActionEmailEnum.MOVE)) {
                emailAction.fromFolder = fromFolder;
                emailAction.toFolder = toFolder;
            } else {
                emailAction.fromFolder = folderName;
                emailAction.isRead = !email.isUnRead;
                emailAction.isFlagged = email.isFlagged;
            }

            listAction.add(emailAction);
        }

        EmailRepository.getInstance().database.getEmailActionDao().saveEmailActions(listAction);

    }

    /**
     * Creates one pending delete per email, each with that email's own account and folder, and
     * saves them in one batch.
     */
    private void recordEmailDeletes(final List emails) {
        List<EmailDelete> listAction = new ArrayList<>();
        for (Object o : emails) {
            Email email = (Email) o;

            EmailDelete emailDelete = new EmailDelete();
            emailDelete.emailId = email.emailId;
            emailDelete.accountEmail = email.accountEmail;
            emailDelete.deleteTime = System.currentTimeMillis();
            emailDelete.apiFolder = email.folderName;

            listAction.add(emailDelete);
        }

        EmailRepository.getInstance().database.getEmailDeleteDao().saveEmailDeletes(listAction);
    }

    /**
     * Ends an Rx stream with an error holding the message, but only while the emitter is not
     * disposed. This skips cancelled requests and streams that have already ended, because a
     * create emitter counts as disposed after its terminal event; otherwise RxJava would hand the
     * undeliverable error to its global error handler. The message is logged in every case.
     */
    private void notifyOnError(final ObservableEmitter e, String message) {
        try {
            AppLog2.log("MailClient", "notifyOnError : " + message);
            if (e != null && !e.isDisposed()) {
                e.onError(new Throwable(message));
            }
        } catch (Exception ex) {
            AppLog2.log("MailClient", "notifyOnError Exception : " + ex.toString());
            ex.printStackTrace();
        }

        AppLog2.info(AppLog2.TAG, message);
    }

    /**
     * Lists the server's folders again and returns the current account with its rebuilt folder
     * list. Without a network, the callback gets the localized no-connection text at once, on the
     * caller's thread.
     */
    public void getFolderList(final Callback<Account> callback) {
        if (!NetworkUtil.isConnected()) {
            callback.onError(BaseApplication.getInstance().getString(R.string.no_internet_connection));
            return;
        }

        Observable.create((ObservableOnSubscribe<Account>) e -> {
            getFolderListSafely(e);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Account>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Account account) {
                onResult(account);
            }

            private void onResult(Account account) {
                callback.onSuccess(account);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Works on the Account object that AccountManager returns, so loadFolders changes that same
     * object, including its stored special folder names. An empty listing emits the account
     * unchanged.
     */
    private void getFolderListSafely(final ObservableEmitter e) {
        try {
            if (store == null || !store.isConnected()) {
                notifyOnError(e, "getListFolder Store was not connected !");
                return;
            }

            Account accountLast = AccountManager.getCurrentAccount();
            Folder[] foldersStore = store.getDefaultFolder().list("*");

            if (foldersStore != null && foldersStore.length > 0) {
                loadFolders(foldersStore, accountLast);
            }

            e.onNext(accountLast);
            e.onComplete();
        } catch (Exception ex) {
            notifyOnError(e, "Exception :" + ex.toString());
        }
    }


    /**
     * Downloads several attachments of one message, found by Message-ID alone, on an AsyncTask.
     * For each requested attachment, every top-level part is checked, and each match is written to
     * the download directory with its path set. Any failure is swallowed and the list is returned
     * as it stands, so onSuccess runs on every task that is not cancelled, and callers tell which
     * files arrived by their downloaded path. Progress is the byte count of the file being
     * written.
     */
    public void downloadAttachments(String messageId, String folderName, List<EmailAttachmentFile> emailAttachments, final ProgressCallback<List<EmailAttachmentFile>> callback) {
        attachmentsTask = new AsyncTask<Void, Integer, List<EmailAttachmentFile>>() {
            @Override
            protected List<EmailAttachmentFile> doInBackground(Void... voids) {
                try {
                    Log.d("MailClient", "Start download file");
                    if (store == null || !store.isConnected()) {
                        // Without a connected store the list comes back unchanged and is still
                        // reported through onSuccess.
                        return emailAttachments;
                    }

                    IMAPFolder imapFolder;
                    if (openFolders.get(folderName) != null && openFolders.get(folderName).isOpen()) {
                        imapFolder = openFolders.get(folderName);
                    } else {
                        imapFolder = (IMAPFolder) store.getFolder(folderName);
                        imapFolder.open(IMAPFolder.READ_WRITE);
                        openFolders.put(folderName, imapFolder);
                    }

                    FetchProfile fetchCommand = new FetchProfile();
                    fetchCommand.add(FetchProfile.Item.ENVELOPE);
                    fetchCommand.add(FetchProfile.Item.CONTENT_INFO);

                    int total = imapFolder.getMessageCount();
                    if (total > 0) {
                        Log.d("MailClient", "Start search file");
                        MessageIDTerm messageIdTerm = new MessageIDTerm(messageId);

                        final Message mess[] = imapFolder.search(messageIdTerm);
                        Log.d("MailClient", "Start search done ----");

                        if (mess != null && mess.length > 0) {
                            imapFolder.fetch(mess, fetchCommand);

                            IMAPMessage messp = (IMAPMessage) mess[0];

                            if (messp.getContentType().contains("multipart")) {
                                Multipart multiPart = (Multipart) messp.getContent();
                                int numberOfParts = multiPart.getCount();

                                // The outer loop runs over the wanted attachments and the inner
                                // loop over the parts, so every requested name is compared with
                                // every part.
                                for (EmailAttachmentFile emailAttachmentFile : emailAttachments) {
                                    for (int partCount = 0; partCount < numberOfParts; partCount++) {
                                        MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);

                                        if ("attachment".equalsIgnoreCase(part.getDisposition()) &&
                                                AppUtils.decodeMimeHeader(part.getFileName()).equalsIgnoreCase(emailAttachmentFile.getName())) {
                                            Log.d("MailClient", "Start getInputStream file");

                                            InputStream input = part.getInputStream();
                                            Log.d("MailClient", "InputStream file size : " + input.available());
                                            long downloadedBytes = 0;
                                            File file = new File(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                                            if (!file.exists()) {
                                                file.createNewFile();
                                            }

                                            FileOutputStream fileOutput = new FileOutputStream(file);
                                            byte[] bufferBlock = new byte[(input.available() > 0) ? input.available() : 8192];
                                            int bufferLength;
                                            while ((bufferLength = input.read(bufferBlock)) != -1) {
                                                // Cancellation deletes the partial file and returns
                                                // the list; a cancelled task skips onPostExecute, so
                                                // no callback follows.
                                                if (isCancelled()) {
                                                    file.delete();
                                                    fileOutput.close();
                                                    return emailAttachments;
                                                }

                                                downloadedBytes += bufferLength;
                                                Log.d("MailClient", "Downloaded file total : " + downloadedBytes);
                                                if (emailAttachmentFile.size > 0) {
                                                    publishProgress((int) downloadedBytes);
                                                }

                                                fileOutput.write(bufferBlock, 0, bufferLength);
                                            }

                                            fileOutput.flush();
                                            fileOutput.close();


                                            emailAttachmentFile.setPathDownloaded(FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(emailAttachmentFile)));
                                            Log.d("MailClient", "Download file success");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                return emailAttachments;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<EmailAttachmentFile> emailAttachments) {
                callback.onFinished();
                showResult(emailAttachments);
            }

            private void showResult(List<EmailAttachmentFile> emailAttachments) {
                // onSuccess receives the list, with paths set for the files that were written.
                callback.onSuccess(emailAttachments);

            }
        };
        attachmentsTask.execute();
    }

    /**
     * Cancels the running multi-attachment download and forgets it; the read loop stops at its
     * next chunk.
     */
    public void cancelAttachmentDownload() {
        if (attachmentsTask != null) {
            attachmentsTask.cancel(true);
            attachmentsTask = null;
        }
    }

    /**
     * Starts a new body thread for the given IDs without a callback, stopping any thread already
     * running. Without a network, or with a null or empty list, it does nothing and reports
     * nothing.
     */
    public void fetchBodiesAsync(List<String> emailIds, String folderName) {

        if (!NetworkUtil.isConnected()) {
            AppLog2.debug("JavaMailApi getBodyForMails", "no internet");
            return;
        }

        if (emailIds == null || emailIds.size() == 0) {
            return;
        }

        if (fetchBodyThread != null) {
            fetchBodyThread.setRunning(true);
            fetchBodyThread = null;
        }
        fetchBodyThread = new FetchBodyThread(emailIds, folderName);
        fetchBodyThread.start();
    }


    /**
     * A background thread that saves full message bodies for a list of Message-IDs in one folder.
     * For each ID not yet fetched, it takes the message from messageCache or searches for it in a
     * folder it opens itself, fetches it, reads the body, derives a plain-text preview and a
     * size-limited body, and stores both through EmailRepository. It reads and writes the outer
     * fields store, messageCache, currentFolder and folderCache. It stops when the list is done or
     * when running turns false.
     */
    private class FetchBodyThread extends Thread {
        /**
         * volatile, so a setRunning call from another thread is seen by the loop at its next
         * check.
         */
        public volatile boolean running;
        private String folderName;
        private FetchProfile fetchCommand;
        /**
         * A synchronized list, because addEmailIds appends from the caller's thread while run
         * reads by index.
         */
        private List<String> emailIds = Collections.synchronizedList(new ArrayList<>());
        /**
         * Null when fetchBodiesAsync started the thread.
         */
        private Callback callback;

        /**
         * Constructor without a callback; the fetch profile loads the envelope, content info,
         * flags and X-mailer header.
         */
        public FetchBodyThread(List<String> emailIds, String folderName) {
            this.emailIds.addAll(emailIds);
            this.folderName = folderName;
            running = true;
            fetchCommand = new FetchProfile();
            fetchCommand.add(FetchProfile.Item.ENVELOPE);
            fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
            fetchCommand.add(FetchProfile.Item.FLAGS);
            fetchCommand.add("X-mailer");
            AppLog2.info("FetchBodyThread FetchBodyThread create new thread finish");
        }

        /**
         * Same setup, plus a callback for the end of the run.
         */
        public FetchBodyThread(List<String> emailIds, String folderName, Callback<String> callback) {
            AppLog2.warn("FetchBodyThread FetchBodyThread create new thread");
            this.callback = callback;
            this.emailIds.addAll(emailIds);
            this.folderName = folderName;
            running = true;
            fetchCommand = new FetchProfile();
            fetchCommand.add(FetchProfile.Item.ENVELOPE);
            fetchCommand.add(FetchProfile.Item.CONTENT_INFO);
            fetchCommand.add(FetchProfile.Item.FLAGS);
            fetchCommand.add("X-mailer");
            AppLog2.info("FetchBodyThread FetchBodyThread create new thread finish");
        }

        /**
         * Appends IDs while the thread runs. The loop compares its index with the current size on
         * each pass, so these IDs are processed unless the loop has already finished.
         */
        public void addEmailIds(List<String> emailIds) {
            AppLog2.info("FetchBodyThread updateListEmailIds, ", emailIds.size());
            this.emailIds.addAll(emailIds);
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        // Passing true stops the thread
        public void setRunning(boolean running) {
            // Example: setRunning(true) sets running to false and stops the loop, while
            // setRunning(false) would set it to true.
            this.running = !running;
        }

        /**
         * Walks the ID list by index. A store that is not connected ends the run with onError
         * before any fetch. An exception anywhere ends the run with onError and leaves the
         * remaining IDs unfetched.
         */
        @Override
        public void run() {
            AppLog2.info("FetchBodyThread start running");
            try {

                if (store == null || !store.isConnected()) {
                    AppLog2.info("FetchBodyThread start running store not connected");
                    if (callback != null) {
                        callback.onError("store.!isConnected()");
                    }
                    return;

                }

                int count = 0;
                while (running && count < emailIds.size()) {
                    AppLog2.info("FetchBodyThread run", emailIds.size());

                    String emailId = emailIds.get(count);

                    // Bodies already saved are skipped, so an ID listed twice is fetched only
                    // once.
                    if (isBodyFetched(emailId)) {
                        AppLog2.debug("FetchBodyThread", "run isBodyAlreadyGet: ", emailId);
                        count++;
                        continue;
                    }

                    Message[] mess = null;
                    // A cache hit gives the message and its folder directly, with no server
                    // search.
                    IMAPMessage mes = messageCache.get(emailId);

                    if (mes != null) {
                        mess = new Message[]{mes};

                        AppLog2.info("FetchBodyThread run", "get folder time 1");
                        folderCache = (IMAPFolder) mes.getFolder();
                        AppLog2.info("FetchBodyThread run", "get folder time 2");
                    } else {
                        AppLog2.info("FetchBodyThread run", "search message");
                        // A new folder is opened when none exists yet, when the server or a
                        // timeout closed the current one, or when it has a different name than
                        // folderName.
                        if (currentFolder != null && !currentFolder.isOpen()) {
                            currentFolder = null;
                        }
                        if (currentFolder == null || (currentFolder.isOpen())) {
                            if (currentFolder == null || !folderName.equals(currentFolder.getFullName())) {
                                currentFolder = (IMAPFolder) store.getFolder(folderName);
                                currentFolder.open(IMAPFolder.READ_WRITE);
                            }
                        }

                        MessageIDTerm messageIdTerm = new MessageIDTerm(emailId);
                        // Searches by Message-ID in the thread's own folder; the result can be
                        // empty, in which case nothing is saved for this ID.
                        mess = currentFolder.search(messageIdTerm);
                        folderCache = currentFolder;
                    }

                    AppLog2.info("FetchBodyThread run", " before fetching");
                    if (mess != null && mess.length > 0) {

                        try {
                            // When the fetch fails, for example because the folder was closed, the
                            // folder is opened afresh and the message is searched for and fetched
                            // once more; a second failure goes to the outer catch.
                            folderCache.fetch(mess, fetchCommand);
                        } catch (Exception ex) {
                            AppLog2.warn("TAG", "FetchBodyThread run: ", ex.getMessage());
                            currentFolder = (IMAPFolder) store.getFolder(folderName);
                            currentFolder.open(IMAPFolder.READ_WRITE);
                            MessageIDTerm messageIdTerm = new MessageIDTerm(emailId);
                            mess = currentFolder.search(messageIdTerm);
                            currentFolder.fetch(mess, fetchCommand);
                        }

                        // Every message returned for the ID is read and saved under the same
                        // emailId, so the last one wins.
                        for (Message m : mess) {
                            IMAPMessage ms = ((IMAPMessage) m);

                            AppLog2.info("FetchBodyThread run", "before converting body");
                            String body = JavaMailConverter.readBody(ms);

                            AppLog2.info("FetchBodyThread run", "before parsing body");
                            if (TextUtils.isEmpty(body)) {
                                // An empty body becomes a single space, so neither the parse nor
                                // the stored body is empty.
                                body = " ";
                            }
                            String content = Jsoup.parse(body).text();
                            // For the preview, text longer than 101 characters is cut to its first
                            // 100. Example: 150 characters give 100, while exactly 101 characters
                            // are kept whole.
                            String preview = content.length() > 101 ? content.substring(0, 100) : content;

                            // Checked again here, so a thread stopped while fetching does not save
                            // this body.
                            if (running) {
                                // Oversized bodies are truncated or dropped before saving
                                try {
                                    // Size rules: a body of up to 180000 characters is kept; above
                                    // 1000000 characters it is cut to the first 180000; in
                                    // between, it is kept unless its bytes in the platform default
                                    // charset, UTF-8 on Android, exceed 1048576, in which case it
                                    // becomes a single space. Example: 500000 ASCII characters
                                    // make 500000 bytes and stay; 400000 characters of three bytes
                                    // each make 1200000 bytes and are dropped.
                                    int length = body.length();
                                    if (length > 180000) {
                                        if (length > 1000000) {
                                            body = body.substring(0, 180000);
                                        } else {
                                            if (body.getBytes().length > 1048576) {
                                                body = " ";
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure while measuring also stores a single space.
                                    body = " ";
                                }
                                // Saved under this ID and the thread's folder name together with
                                // the preview, then marked so later passes skip it.
                                EmailRepository.getInstance().updateEmail(emailId, folderName, body, preview);
                                addBodyFetched(emailId);
                                AppLog2.info("FetchBodyThread updateBodyEmail", emailId, preview);
                            }
                        }
                    }

                    count++;
                }

                // onSuccess with Ok once the loop ends, whether every ID was handled or the thread
                // was stopped.
                if (callback != null) {
                    callback.onSuccess("Ok");
                }
                // running false tells fetchBodies that this thread has finished, so the next
                // request starts a new thread instead of appending IDs.
                running = false;

            } catch (Exception e) {
                // Any exception ends the thread; IDs not yet reached stay unfetched until another
                // request.
                running = false;
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
                e.printStackTrace();
            }
        }
    }

}
