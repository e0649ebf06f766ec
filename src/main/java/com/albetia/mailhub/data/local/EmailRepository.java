/*
 * Gives the app one shared entry point to its local database for emails, contacts, blocked
 * contacts and accounts. Most public methods wrap a DAO call in an RxJava Single that runs on the
 * io scheduler and delivers to a Consumer on the Android main thread. A private helper holds each
 * DAO call and passes its result to the Single's emitter. searchEmails builds raw SQL from user
 * input and returns LiveData, while getEmailLiveData and updateEmail call the DAO directly without
 * a Single. Writes such as saveEmails, deleteAccount and saveBlackContacts take no callback, so
 * the caller learns nothing about the result.
 */
package com.albetia.mailhub.data.local;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.BlackContact;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.FilterListEmail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.AppLog2;
import unnamed.ListUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import android.arch.persistence.db.SimpleSQLiteQuery;

/**
 * The Disposable from each subscribe call is dropped, which this lint suppression permits, so no
 * subscription is ever cancelled from this class.
 */
@SuppressLint("CheckResult")
public class EmailRepository {
    /**
     * Set once in the constructor. Because it is public, other classes can also reach the DAOs
     * through it.
     */
    public EmailDatabase database;

    private static EmailRepository instance;

    /**
     * Creates the repository on the first call and returns that same object on every later call.
     */
    public static EmailRepository getInstance() {
        if (instance == null) {
            instance = new EmailRepository();
        }
        return instance;
    }

    /**
     * The field has no initializer, so it is null here and the handle always comes from
     * EmailDatabase.getInstance().
     */
    private EmailRepository() {
        if (database == null) {
            database = EmailDatabase.getInstance();
        }
    }

    /**
     * Search emails in the DB.
     *
     * @param accountEmail       account to search in
     * @param folder             folder to search in
     * @param keyword            value to be searched
     * @param containsFrom       use 'from' column for search
     * @param containsTo         use 'to' column for search
     * @param containsSubject    use 'subject' column for search
     * @param isUnreadChecked    is the Unread checkbox checked
     * @param isFlaggedChecked   is the Flagged checkbox checked
     * @param containsAttachment is the Attachment checkbox checked (not used in the query)
     * @return live list of all the matching emails
     */
    public LiveData<List<Email>> searchEmails(String accountEmail,
            String folder, String keyword, boolean containsFrom, boolean containsTo,
            boolean containsSubject, boolean isUnreadChecked, boolean isFlaggedChecked,
            boolean containsAttachment, int offset, int pageSize) {

        // quotes are doubled so the values cannot break out of the SQL literals
        accountEmail = escapeQuotes(accountEmail);
        // For example, a folder named Bob's becomes Bob''s, which SQLite reads back as Bob's
        // inside the quotes.
        folder = escapeQuotes(folder);
        keyword = escapeQuotes(keyword);

        final StringBuilder searchQuery;
        searchQuery = new StringBuilder();
        // Only these columns are read from each row. ccAddress is not selected, although the WHERE
        // clause below can still match on it.
        searchQuery.append(
                " SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong,"
                        + " date, snippet, subject, accountEmail, fromAddress, fromName,"
                        + " toAddress, type, syncWithServerState FROM Email WHERE ");

        // LIKE without wildcards acts as an equality test, except that SQLite compares ASCII
        // letters case-insensitively and any % or _ in the value still acts as a wildcard.
        searchQuery.append(" accountEmail LIKE '")
                .append(accountEmail)
                .append("' ");

        searchQuery.append(" AND ");

        searchQuery.append(" folderName LIKE '")
                .append(folder)
                .append("' ");

        // All three flags search five columns, including ccAddress. Otherwise each set flag adds
        // its own columns to one OR group. With no flag set, the keyword adds no condition.
        if (containsFrom && containsTo && containsSubject) {
            // With keyword ann this adds AND ( fromAddress LIKE '%ann%' OR ... OR subject LIKE
            // '%ann%' ), a substring match in any of the five columns.
            searchQuery.append(" AND ")
                    .append("( ")

                    .append(" fromAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" fromName LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" toAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" ccAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" subject LIKE '%")
                    .append(keyword)
                    .append("%' ")
                    .append(" ) ");

        } else if (containsFrom || containsTo || containsSubject) {
            // The leading 0 is a false term, so each selected group can start with OR. For
            // example, containsTo alone gives AND ( 0 OR ( toAddress LIKE '%k%' OR ccAddress LIKE
            // '%k%' ) ).
            searchQuery.append(" AND ( 0 ");
            if (containsFrom) {
            searchQuery.append(" OR ")
                    .append("( ")
                    .append(" fromAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" fromName LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" ) ");
            }
            // The To group also searches ccAddress, as the five-column case does.
            if (containsTo) {
            searchQuery.append(" OR ")
                    .append("( ")
                    .append(" toAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" OR ")

                    .append(" ccAddress LIKE '%")
                    .append(keyword)
                    .append("%' ")

                    .append(" ) ");
            }
            if (containsSubject) {
            searchQuery.append(" OR ")
                    .append(" subject LIKE '%")
                    .append(keyword)
                    .append("%' ");
            }
            // Closes the group opened with 0. At least one flag is set on this path, so the group
            // never reduces to the false 0 alone.
            searchQuery.append(" ) ");
        }

        // These filters are ANDed on regardless of the keyword flags. With both boxes checked,
        // only mail that is unread and flagged at once is returned.
        if (isUnreadChecked) {
            searchQuery.append(" AND ")
                    .append(" isUnRead = 1 ");
        }
        if (isFlaggedChecked) {
            searchQuery.append(" AND ")
                    .append(" isFlagged = 1 ");
        }

        // Newest mail comes first, ordered by the numeric dateLong column rather than the text
        // date column.
        searchQuery.append(" ORDER BY dateLong DESC ");

        // Paging is added only when both values are non-negative; otherwise every match is
        // returned. LIMIT is pageSize minus offset, so offset 20 with pageSize 50 gives LIMIT 30
        // OFFSET 20.
        if (offset >= 0 && pageSize >= 0) {
            searchQuery.append(" LIMIT " + (pageSize - offset));
            searchQuery.append(" OFFSET " + offset);
        }
        return database.getEmailDao().rawQuery(new SimpleSQLiteQuery(searchQuery.toString()));
    }

    /**
     * Doubles each single quote, which is the SQL escape inside a quoted literal. A null input
     * stays null, and StringBuilder then appends it as the text null, so a null argument matches
     * values spelled null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * get EmailId and FolderName. return Email Object
     *
     * @param emailId      Email Id
     * @param folderName   FolderName
     * @return LiveData<Email>
     */
    public LiveData<Email> getEmailLiveData(String emailId, String folderName) {
        // Returns the DAO's LiveData directly, without the io and main-thread Single used by the
        // other methods.
        return database.getEmailDao().getEmailLiveData(emailId, folderName);
    }

    /**
     * delete account row
     *
     * @param account Account Object
     */
    public void deleteAccount(final Account account) {
        // The account row is removed, and nothing reports back when the write
        // finishes.
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                        deleteAccountInternal(account, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * delete account row
     *
     * @param account Account Object
     */
    private void deleteAccountInternal(Account account, SingleEmitter emitter) {
        database.getAccountDao().delete(account);
    }

    /**
     * get Email with EmailId and FolderName
     *
     * @param emailIds     List of EmailId
     * @param folderName   FolderName
     */
    public void getEmailsByIds(final List<String> emailIds, final String folderName,
            Consumer<List<Email>> consumer) {
        Single.create(new SingleOnSubscribe<List<Email>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Email>> emitter) throws Exception {
                        queryEmailsByIds(emailIds, folderName, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logGetEmailsByIdsError(throwable);
                    }
                });
    }

    /**
     * get Email with EmailId and FolderName
     *
     * @param emailIds     List of EmailId
     * @param folderName   FolderName
     */
    private void queryEmailsByIds(List emailIds, String folderName, SingleEmitter emitter) {
        // Emits whatever list the DAO returns. If that list is null, RxJava 2 turns
        // onSuccess(null) into an error, which reaches logGetEmailsByIdsError instead of the
        // consumer.
        emitter.onSuccess(database.getEmailDao().getEmailsByIds(emailIds, folderName));
    }

    /**
     * Only this fixed tag and text are logged. The throwable's details are not written out.
     */
    private static void logGetEmailsByIdsError(Throwable throwable) {
        AppLog2.error("getEmailByIds", "error");
    }

    public void updateEmail(String emailId, String folderName, String body,
            String snippet) {
        // Runs synchronously on the calling thread, unlike the Single-based methods, so the caller
        // decides which thread does the write.
        database.getEmailDao().updateEmail(emailId, folderName, body, snippet);
    }

    /**
     * Query errors go to ignoreErrorSilently, which does nothing, so on failure the consumer is
     * simply never called.
     */
    public void getEmailsByFolder(final String folderName, final String accountEmail,
            Consumer<List<Email>> consumer) {
        Single.create(new SingleOnSubscribe<List<Email>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Email>> emitter) throws Exception {
                        queryEmailsByFolder(accountEmail, folderName, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ignoreErrorSilently(throwable);
                    }
                });
    }

    private void queryEmailsByFolder(String accountEmail, String folderName, SingleEmitter emitter) {
        // The public method takes the folder first, but the DAO takes the account first, so the
        // argument order swaps here.
        emitter.onSuccess(database.getEmailDao().getEmailsByFolder(accountEmail, folderName));
    }

    /**
     * Follows the same pattern as getEmailsByFolder but passes no error consumer, so a failed
     * query goes to RxJava's global error handler instead of being dropped.
     */
    public void loadEmailsForAccount(final String folderName,
            final String accountEmail, Consumer<List<Email>> consumer) {
        Single.create(new SingleOnSubscribe<List<Email>>() {
            @Override
            public void subscribe(SingleEmitter<List<Email>> emitter) throws Exception {
                queryEmailsForAccount(accountEmail, folderName, emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void queryEmailsForAccount(String accountEmail, String folderName,
            SingleEmitter emitter) {
        List<Email> emails =
                database.getEmailDao().getEmailsForAccount(accountEmail, folderName);
        emitter.onSuccess(emails);
    }

    /**
     * The write runs on the io thread, and the caller gets no signal or result.
     */
    public void saveEmails(final List<Email> emails) {
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                        storeEmails(emails, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void storeEmails(List emails, SingleEmitter emitter) {
        // When ListUtils.isEmpty reports the list empty, nothing is written.
        if (ListUtils.isEmpty(emails)) {
            return;
        }
        // nothing is saved if any email lacks a folder name
        for (Email email : (List<Email>) emails) {
            // TextUtils.isEmpty is true for both null and "", so either one counts as a missing
            // folder.
            if (TextUtils.isEmpty(email.folderName)) {
                return;
            }
        }
        // The batch is written in one DAO call, and only after every email has passed the check
        // above.
        database.getEmailDao().insertEmails(emails);
    }

    // save the given contacts

    public void saveContacts(final HashMap<String, String> contacts) {
        // The insert's result is emitted, but this observer ignores both success and error, so a
        // failed insert goes unnoticed.
        Single.create(new SingleOnSubscribe<List<Long>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Long>> emitter) throws Exception {
                        insertContacts(contacts, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Long>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(List<Long> result) {

                    }
                });
    }

    private void insertContacts(HashMap<String, String> contacts, SingleEmitter emitter) {
        List<Contact> contactList = new ArrayList<>();

        // Each map key becomes a Contact's email and its value becomes the name. A null value
        // gives a contact with a null name.
        for (String email : contacts.keySet()) {
            Contact contact = new Contact(email);
            contact.name = contacts.get(email);
            contactList.add(contact);
        }

        // Emits whatever the DAO's insert returns, which saveContacts then discards.
        emitter.onSuccess(database.getContactDao().insert(contactList));
    }

    public void getContacts(Consumer<List<Contact>> consumer) {
        Single.create(new SingleOnSubscribe<List<Contact>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Contact>> emitter) throws Exception {
                        queryContacts(emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void queryContacts(SingleEmitter emitter) {
        List<Contact> contacts = database.getContactDao().getAllContacts();
        // A null from the DAO is replaced by an empty list, because RxJava 2 treats
        // onSuccess(null) as an error. The consumer therefore always receives a list.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        emitter.onSuccess(contacts);
    }

    /**
     * The consumer receives true once the delete has finished. No error handler is passed, so
     * failures go to RxJava's global handler.
     */
    public void deleteAllEmailsInFolder(final String folder, final String accountEmail,
            Consumer<Boolean> consumer) {
        Single.create(new SingleOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                        deleteFolderEmails(folder, accountEmail, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void deleteFolderEmails(String folderName, String accountEmail, SingleEmitter emitter) {
        // Logs the folder name at error level before every delete.
        AppLog2.error("Acme", "deleteAllEmailInFolder folderName : " + folderName);

        database.getEmailDao().deleteAllEmailsInFolder(folderName, accountEmail);

        // True is emitted unconditionally once the DAO call returns. It signals that the call
        // finished, not how many rows were removed.
        emitter.onSuccess(true);
    }

    public void getEmailById(final String emailId, final String folderName,
            Consumer<Email> consumer) {
        Single.create(new SingleOnSubscribe<Email>() {
                    @Override
                    public void subscribe(SingleEmitter<Email> emitter) throws Exception {
                        queryEmailById(emailId, folderName, emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logGetEmailByIdError(throwable);
                    }
                });
    }

    private void queryEmailById(String emailId, String folderName, SingleEmitter emitter) {
        // If the DAO returns null, RxJava 2 turns onSuccess(null) into an error, which reaches
        // logGetEmailByIdError instead of the consumer.
        emitter.onSuccess(database.getEmailDao().getEmailById(emailId, folderName));
    }

    private static void logGetEmailByIdError(Throwable throwable) {
        AppLog2.error("getEmailById", "email null error");
    }

    /**
     * The insert runs on the io thread with no callback or result for the caller.
     */
    public void saveBlackContacts(final List<BlackContact> blackContacts) {
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                        insertBlackContacts(blackContacts, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void insertBlackContacts(List blackContacts, SingleEmitter emitter) {
        database.getBlackContactDao().insert(blackContacts);
    }

    /**
     * Gathers an account's blocked contacts together with the email ids treated as deleted. Errors
     * are passed to ignoreError, so on failure the consumer is not called.
     */
    public void getFilterList(String accountEmail, Consumer<FilterListEmail> consumer) {
        Single.create(new SingleOnSubscribe<FilterListEmail>() {
                    @Override
                    public void subscribe(SingleEmitter<FilterListEmail> emitter) throws Exception {
                        queryFilterList(accountEmail, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ignoreError(throwable);
                    }
                });
    }

    private void queryFilterList(String accountEmail, SingleEmitter emitter) {
        List<BlackContact> blackContacts =
                database.getBlackContactDao().findByAccountEmail(accountEmail);

        // The trash folder name comes from AccountManager's current account, not from
        // accountEmail, so both id lists use that account's trash folder name even when
        // accountEmail names another account.
        List<String> deletedList =
                database.getEmailActionDao().getEmailIdsByAccountAndFolder(accountEmail,
                        AccountManager.getCurrentAccount().getFolderNameTrash());

        List<String> trashedList =
                database.getEmailDao().getEmailIdsInFolder(accountEmail,
                        AccountManager.getCurrentAccount().getFolderNameTrash());

        // When both lists exist, the trash ids are appended to the DAO's action list in place.
        // Duplicates can occur: action ids [a] with trash ids [b, a] give [a, b, a]. If either
        // list is null, deletedList is used as is and may itself be null.
        if (deletedList != null && trashedList != null) {
            deletedList.addAll(trashedList);
        }

        FilterListEmail filterListEmail = new FilterListEmail();
        filterListEmail.setBlackContacts(blackContacts);
        filterListEmail.setDeletedId(deletedList);

        emitter.onSuccess(filterListEmail);
    }

    /**
     * The delete runs on the io thread with no callback for the caller.
     */
    public void deleteEmails(List<Email> deletedEmails) {
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                        removeEmails(deletedEmails, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void removeEmails(List deleteEmails, SingleEmitter emitter) {
        // Logs the DAO's return value next to the size of the list passed in, so the two can be
        // compared. Nothing is emitted.
        AppLog2.log("RoomDbHelper", "deleteEmails : ",
                database.getEmailDao().deleteEmails(deleteEmails), deleteEmails.size());
    }

    /**
     * Works like deleteEmails but hands a list back to the consumer on the main thread once the
     * delete has run.
     */
    public void deleteEmailsAndReturn(List<Email> emails, Consumer<? super List<Email>>
            consumer) {
        Single.create(new SingleOnSubscribe<List<Email>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<Email>> emitter) throws Exception {
                        removeEmailsAndNotify(emails, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private void removeEmailsAndNotify(List deleteEmails, SingleEmitter emitter) {
        AppLog2.log("RoomDbHelper", "deleteEmails : ",
                database.getEmailDao().deleteEmails(deleteEmails), deleteEmails.size());
        // Emits the list that was passed in, not rows read back from the database, so the consumer
        // sees exactly the requested emails.
        emitter.onSuccess(deleteEmails);
    }

    /**
     * The delete runs on the io thread with no callback for the caller.
     */
    public void removeBlackContacts(final List<BlackContact> blackContacts) {
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                        deleteBlackContacts(blackContacts, emitter);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void deleteBlackContacts(List<BlackContact> blackContacts, SingleEmitter emitter) {
        database.getBlackContactDao().delete(blackContacts);
    }

    /**
     * Serves as getEmailsByFolder's error consumer. Swallowing the throwable here keeps RxJava
     * from sending it to the global error handler.
     */
    private static void ignoreErrorSilently(Throwable e) {

    }

    /**
     * Serves as getFilterList's error consumer and swallows the throwable in the same way.
     */
    private static void ignoreError(Throwable e) {

    }

}
