/*
 * Checks the local mail store through EmailRepository and its DAOs with no server: saving, reading
 * by folder and id, deleting, batch failure, blocked senders, search, and provider lookup by
 * address. Reads come back through callbacks after the store has written, so each one goes through
 * TestSupport.query. That helper repeats the read until the result passes the given check or
 * twenty seconds pass. Singletons are reset before each test, so the repository opens a database
 * of that test's Application.
 */
package com.albetia.mailhub.data;

import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.data.entity.ConnectionType;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailProvidersWrapper;
import com.albetia.mailhub.data.entity.FilterListEmail;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.data.local.ProviderRegistry;
import com.albetia.mailhub.ui.main.DraftSyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MailStoreTest {
    private static final String ME = "me@example.org";

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * Every mail made here belongs to ME, has type 1 and the subject "Subject " plus its id, so a
     * read-back subject can be checked from the id alone.
     */
    private static Email mail(String id, String folder, long date, String from) {
        Email email = new Email(id);
        email.folderName = folder;
        email.accountEmail = ME;
        email.type = 1;
        email.dateLong = date;
        email.subject = "Subject " + id;
        email.fromAddress = from;
        return email;
    }

    @Test
    public void mailsAreSavedReadByFolderAndIdAndDeleted() {
        EmailRepository repository = EmailRepository.getInstance();
        repository.saveEmails(Arrays.asList(mail("<a@x>", "INBOX", 100, "a@x"), mail("<b@x>", "INBOX", 300, "b@x"),
                mail("<c@x>", "INBOX", 200, "c@x"), mail("<d@x>", "Sent", 400, ME)));

        // Waiting for all three rows also shows the order: dates 300, 200 and 100 put b, c and a
        // from first to last, newest first.
        List<Email> inbox = TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("INBOX", ME, c), list -> list.size() == 3);
        assertEquals(Arrays.asList("<b@x>", "<c@x>", "<a@x>"), ids(inbox));
        // Sent holds only d, so rows are kept apart by folder.
        assertEquals(Arrays.asList("<d@x>"), ids(TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("Sent", ME, c), list -> true)));

        Email one = TestSupport.<Email>query(c -> repository.getEmailById("<c@x>", "INBOX", c), email -> true);
        assertEquals("Subject <c@x>", one.subject);
        assertEquals("c@x", one.fromAddress);

        // Only the three inbox rows go; the Sent row stays, as the next two lines check.
        repository.deleteEmails(inbox);
        TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("INBOX", ME, c), List::isEmpty);
        assertEquals(1, TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("Sent", ME, c), list -> true).size());
    }

    @Test
    public void mailWithoutFolderKeepsTheWholeBatchOut() {
        EmailRepository repository = EmailRepository.getInstance();
        // A null folder in the first batch keeps f out as well, while the later batch with g is
        // stored, so the read expects g alone.
        Email noFolder = mail("<e@x>", null, 1, "e@x");
        repository.saveEmails(Arrays.asList(mail("<f@x>", "INBOX", 2, "f@x"), noFolder));
        repository.saveEmails(Arrays.asList(mail("<g@x>", "INBOX", 3, "g@x")));

        List<Email> inbox = TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("INBOX", ME, c), list -> !list.isEmpty());
        assertEquals(Arrays.asList("<g@x>"), ids(inbox));
    }

    @Test
    public void blockedSendersAreStoredReadAndRemoved() {
        EmailRepository repository = EmailRepository.getInstance();
        List<Email> spam = Arrays.asList(mail("<s@x>", "INBOX", 5, "spammer@bad.example"));

        DraftSyncManager.addBlackContacts(AppUtils.toBlackContacts(spam));
        // The blocked address is the spam mail's sender, and the list must reach exactly one
        // entry.
        FilterListEmail filter = TestSupport.<FilterListEmail>query(c -> repository.getFilterList(ME, c), f -> f.blackContacts.size() == 1);
        assertEquals("spammer@bad.example", filter.blackContacts.get(0).blackEmail);

        DraftSyncManager.removeBlackContacts(AppUtils.toBlackContacts(spam));
        // Removing the same contacts must empty the list again; otherwise query times out and
        // fails.
        TestSupport.<FilterListEmail>query(c -> repository.getFilterList(ME, c), f -> f.blackContacts.isEmpty());
    }

    @Test
    public void providerIsFoundByDomainPattern() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // Lookup goes by the address's domain: gmail.com and yahoo.fr match entries, while
        // mail.com and an unknown domain give null.
        EmailProvidersWrapper.Provider gmail = registry.findProviderByEmail("someone@gmail.com");
        assertEquals("imap.gmail.com", gmail.getImapHostName());
        assertEquals("imap.mail.yahoo.com", registry.findProviderByEmail("someone@yahoo.fr").getImapHostName());
        assertNull(registry.findProviderByEmail("someone@mail.com"));
        assertNull(registry.findProviderByEmail("someone@unknown.example"));

        // SMTP over STARTTLS only where the provider's entry says so; ssl with starttls false is TLS.
        assertEquals(ConnectionType.ConnectionTypeStartTLS, gmail.getSMTPConnectionType());
        assertEquals(ConnectionType.ConnectionTypeTLS, registry.findProviderByEmail("someone@yahoo.fr").getSMTPConnectionType());
        // The entry is built from inline JSON, so this case does not depend on the registry's own
        // data.
        EmailProvidersWrapper sslOnly = new com.google.gson.Gson().fromJson("{\"provider\":[{\"servers\":{\"smtp\":"
                + "[{\"hostname\":\"smtp.example\",\"port\":465,\"starttls\":false,\"ssl\":true}]}}]}", EmailProvidersWrapper.class);
        assertEquals(ConnectionType.ConnectionTypeTLS, sslOnly.getProviders().get(0).getSMTPConnectionType());
    }

    @Test
    public void searchLooksInEveryChosenField() {
        EmailRepository repository = EmailRepository.getInstance();
        Email toAnn = mail("<t@x>", "INBOX", 1, "bob@x");
        toAnn.toAddress.add(new com.albetia.mailhub.data.entity.Contact("ann@x", "Ann"));
        Email aboutAnn = mail("<s@x>", "INBOX", 2, "bob@x");
        aboutAnn.subject = "Lunch with Ann";
        repository.saveEmails(Arrays.asList(mail("<f@x>", "INBOX", 3, "ann@x"), toAnn, aboutAnn));
        // The search runs only once all three rows are stored, so a missing result cannot come
        // from a slow write.
        TestSupport.<List<Email>>query(c -> repository.getEmailsByFolder("INBOX", ME, c), list -> list.size() == 3);

        // From and Subject chosen, To not: the sender and the subject match, the recipient does not.
        List<List<Email>> found = new ArrayList<>();
        // observeForever collects each list the LiveData emits. Only the first is checked: f (date
        // 3) comes before s (date 2), and t, matched only by its recipient, is left out.
        repository.searchEmails(ME, "INBOX", "ann", true, false, true, false, false, false, -1, -1).observeForever(found::add);
        TestSupport.waitUntil(() -> !found.isEmpty());
        assertEquals(Arrays.asList("<f@x>", "<s@x>"), ids(found.get(0)));
    }

    /**
     * Keeps the list's order, so assertions on ids also check sorting.
     */
    private static List<String> ids(List<Email> emails) {
        List<String> ids = new ArrayList<>();
        for (Email email : emails) {
            ids.add(email.emailId);
        }
        return ids;
    }
}
