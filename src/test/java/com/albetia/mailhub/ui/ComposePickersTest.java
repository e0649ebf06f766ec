/*
 * Tests the compose screen's ways of adding recipients and attachments: contact autocomplete, the
 * A–Z contact picker, the contact list picker, the file browser and the media picker. setUp starts
 * a signed-in mail server, stores the contacts Bob and Carol, and opens ComposeMailActivity.
 * openPicker picks a menu item on the compose screen, checks which activity it starts for a result
 * and builds that activity from the same intent, keeping its controller so tests can pause and
 * resume it. Results go back by passing the picker's result code and intent to the compose screen
 * with receiveResult, since the two activities are built apart. MediaStoreRows is a content
 * provider that serves the media picker one photo and one video and records each cursor it hands
 * out.
 */
package com.albetia.mailhub.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.mailhub.MailServer;
import com.albetia.mailhub.R;
import com.albetia.mailhub.TestSupport;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.local.EmailRepository;
import com.albetia.mailhub.ui.compose.AllSuggessAccountMailActivity;
import com.albetia.mailhub.ui.compose.ComposeMailActivity;
import com.albetia.mailhub.ui.compose.FilesMangerActivity;
import com.albetia.mailhub.ui.compose.contact.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposePickersTest {
    private MailServer server;
    private ComposeMailActivity compose;
    /**
     * Controller of the picker that openPicker opened last, kept so a test can pause and resume
     * that screen.
     */
    private org.robolectric.android.controller.ActivityController<? extends Activity> picker;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = new MailServer().start();
        server.signIn(MailServer.PASSWORD);
        // Two contacts only: the picker tests expect two rows, and "car" and "bo" each match one
        // of them.
        TestSupport.offMainThread(() -> EmailRepository.getInstance().database.getContactDao().insert(Arrays.asList(
                new Contact("bob@example.org", "Bob"), new Contact("carol@example.org", "Carol"))));
        compose = Robolectric.buildActivity(ComposeMailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComposeMailActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * request is a one-element array used as an out value, so the caller can hand the original
     * request intent back to receiveResult.
     */
    private <T extends Activity> T openPicker(int menuId, Class<T> picker, ShadowActivity.IntentForResult[] request) {
        compose.onOptionsItemSelected(new RoboMenuItem(menuId));
        // Takes the next activity started for a result; the assertion checks that the menu item
        // opens the expected picker class.
        request[0] = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request[0].intent.getComponent().getClassName());
        this.picker = Robolectric.buildActivity(picker, request[0].intent).setup();
        return picker.cast(this.picker.get());
    }

    /**
     * Reads the chosen TO recipients from the tags on that field's chip views, in the order the
     * chips appear.
     */
    private List<String> recipients() {
        List<String> emails = new java.util.ArrayList<>();
        View chips = compose.findViewById(R.id.input_mails_TO).findViewById(R.id.ll_mail_chips);
        for (int i = 0; i < ((android.view.ViewGroup) chips).getChildCount(); i++) {
            emails.add(((Contact) ((android.view.ViewGroup) chips).getChildAt(i).getTag()).email);
        }
        return emails;
    }

    @Test
    public void eachContactPickerAddsTheChosenRecipient() {
        android.widget.AutoCompleteTextView cc = compose.findViewById(R.id.input_mails_CC).findViewById(R.id.edt_input_mail);
        // The suggestion adapter is set only after the contacts load, so it is polled for.
        TestSupport.waitUntil(() -> cc.getAdapter() != null);
        cc.setText("car");
        // "car" matches only Carol, so the filtered list shrinks to one row.
        TestSupport.waitUntil(() -> cc.getAdapter().getCount() == 1);
        // The suggestion list as the drop-down shows it, tapped on its only row.
        ListView suggestions = new ListView(compose);
        suggestions.setAdapter((android.widget.ListAdapter) cc.getAdapter());
        cc.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        android.view.ViewGroup ccChips = compose.findViewById(R.id.input_mails_CC).findViewById(R.id.ll_mail_chips);
        Contact picked = (Contact) ccChips.getChildAt(0).getTag();
        // This pick goes to CC, which recipients() does not read, so the TO list is still empty
        // for the pickers below.
        assertEquals("Carol carol@example.org", picked.name + " " + picked.email);

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ContactActivity azPicker = openPicker(R.id.menuPickContactAz, ContactActivity.class, request);
        ListView all = azPicker.findViewById(R.id.contactListView);
        // Both stored contacts must be listed before searching.
        TestSupport.waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        azPicker.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((EditText) azPicker.findViewById(R.id.search_view_input)).setText("CAR");
        ListView found = azPicker.findViewById(R.id.lst_search);
        assertEquals(1, found.getAdapter().getCount());
        // Leaving the screen and coming back reloads the contacts; the typed query still applies.
        android.widget.ListAdapter before = found.getAdapter();
        picker.pause().resume();
        // The adapter is replaced by the reload, so the wait compares against the old instance.
        TestSupport.waitUntil(() -> found.getAdapter() != before);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Hands the picker's result to the compose screen as if the picker had just finished.
        shadowOf(compose).receiveResult(request[0].intent, shadowOf(azPicker).getResultCode(), shadowOf(azPicker).getResultIntent());
        assertEquals(Arrays.asList("carol@example.org"), recipients());

        AllSuggessAccountMailActivity listPicker = openPicker(R.id.menuPickContact, AllSuggessAccountMailActivity.class, request);
        RecyclerView rows = listPicker.findViewById(R.id.rv_all_accounts);
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        listPicker.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((EditText) listPicker.findViewById(R.id.search_view_input)).setText("bo");
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        // Tapping Bob's row returns him, and he is added after Carol, who came from the A–Z
        // picker.
        TestSupport.click(rows.getChildAt(0).findViewById(R.id.container_attach_file));
        shadowOf(compose).receiveResult(request[0].intent, shadowOf(listPicker).getResultCode(), shadowOf(listPicker).getResultIntent());
        assertEquals(Arrays.asList("carol@example.org", "bob@example.org"), recipients());
    }

    @Test
    public void aRedrawnRowKeepsTheLetterHeaderOfItsPlaceInTheList() {
        // A third contact added before the picker opens, giving the rows Bea, Bob and Carol.
        TestSupport.offMainThread(() -> EmailRepository.getInstance().database.getContactDao().insert(Arrays.asList(
                new Contact("bea@example.org", "Bea"))));
        AllSuggessAccountMailActivity listPicker = openPicker(R.id.menuPickContact, AllSuggessAccountMailActivity.class, new ShadowActivity.IntentForResult[1]);
        RecyclerView rows = listPicker.findViewById(R.id.rv_all_accounts);
        TestSupport.waitUntil(() -> rows.getChildCount() == 3);
        // Bea, Bob, Carol: only Bea shows the B header, also when Bob's row is drawn again after Carol's.
        rows.getAdapter().notifyItemChanged(1);
        TestSupport.waitUntil(() -> !rows.hasPendingAdapterUpdates());
        View bob = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tv_attach_file_name)).getText().toString());
        // The header is hidden with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.tv_alphabet).getVisibility());
    }

    @Test
    public void theFileBrowserAttachesFilesAndRefusesOneOverTheLimit() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        Files.write(new File(root, "notes.txt").toPath(), "remember".getBytes());
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "video.bin"), "rw")) {
            // setLength makes a 26 MiB file without writing its data, just over the 25 MB limit
            // named in the toast below.
            big.setLength(26L * 1024 * 1024);
        }
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        FilesMangerActivity browser = openPicker(R.id.menuAttachFile, FilesMangerActivity.class, request);
        RecyclerView files = browser.findViewById(R.id.rvFiles);
        TestSupport.waitUntil(() -> files.getChildCount() > 0);
        // Clicking the first row must lead to a listing that holds both written files, as the wait
        // below requires.
        TestSupport.click(files.getChildAt(0).findViewById(R.id.container_attach_file));
        TestSupport.waitUntil(() -> row(files, "notes.txt") != null && row(files, "video.bin") != null);
        TestSupport.click(row(files, "notes.txt"));
        TestSupport.click(row(files, "video.bin"));
        // The oversized file is refused with a toast that ends with the size limit, and is not
        // selected.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("25 MB"));
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        shadowOf(compose).receiveResult(request[0].intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        RecyclerView attached = compose.findViewById(R.id.rv_attach_files);
        assertEquals(1, attached.getAdapter().getItemCount());
        // Only notes.txt was selected, so the summary counts one attachment.
        assertTrue(((TextView) compose.findViewById(R.id.tv_all_size_select)).getText().toString().startsWith("1 attachment"));
    }

    @Test
    public void theMediaPickerAttachesThePhotoAndTheVideoChosen() throws Exception {
        // Both media files live in the app's files directory; the provider reports their paths,
        // names and sizes.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        MediaStoreRows.photo = new File(dir, "beach.jpg");
        MediaStoreRows.video = new File(dir, "waves.mp4");
        // The cursor list is static and outlives each test, so it is emptied first.
        MediaStoreRows.cursors.clear();
        Files.write(MediaStoreRows.photo.toPath(), "photo".getBytes());
        Files.write(MediaStoreRows.video.toPath(), "video".getBytes());
        // Registered under the "media" authority that MediaStore content URIs use, so the picker's
        // queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        com.albetia.mailhub.ui.compose.AllMediaActivity picker = openPicker(R.id.menuAttachMedia, com.albetia.mailhub.ui.compose.AllMediaActivity.class, request);
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        // One photo and one video give two grid cells.
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        TestSupport.click(grid.getChildAt(0).findViewById(R.id.container_attach_file));
        TestSupport.click(grid.getChildAt(1).findViewById(R.id.container_attach_file));
        // Coming back to the screen reloads the media; what was chosen stays chosen, once each.
        this.picker.pause().resume();
        // Four cursors: one query for photos and one for videos at the first load, and the same
        // two again after resume.
        TestSupport.waitUntil(() -> MediaStoreRows.cursors.size() == 4 && grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        // After the reload this click unselects the first item, so the count shows 1; the next
        // click selects it again, which leaves both chosen for the confirm.
        TestSupport.click(grid.getChildAt(0).findViewById(R.id.container_attach_file));
        assertTrue(((TextView) picker.findViewById(R.id.tv_quantity_select_file)).getText().toString().endsWith(" 1, "));
        TestSupport.click(grid.getChildAt(0).findViewById(R.id.container_attach_file));
        // Every cursor the provider handed out, from both loads, must have been closed by the
        // picker.
        for (android.database.Cursor cursor : MediaStoreRows.cursors) {
            assertTrue(cursor.isClosed());
        }
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));
        shadowOf(compose).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView attached = compose.findViewById(R.id.rv_attach_files);
        // Both items are attached once each even though the grid was reloaded while they were
        // selected.
        assertEquals(2, attached.getAdapter().getItemCount());
    }

    /**
     * The device's media store for the picker: one photo and one video.
     */
    public static class MediaStoreRows extends android.content.ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets both files before
         * registering it.
         */
        static File photo;
        static File video;
        /**
         * A copy-on-write list, so queries can add cursors while the test reads the list from
         * another thread.
         */
        static final List<android.database.Cursor> cursors = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A URI path containing "video" returns the video, any other the photo, always as one
            // row.
            File file = uri.getPath().contains("video") ? video : photo;
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection);
            // Values for id, path, name, size and a time; MatrixCursor.addRow throws
            // IllegalArgumentException unless the projection asked for has exactly five columns.
            rows.addRow(new Object[]{1, file.getPath(), file.getName(), file.length(), 1000L});
            cursors.add(rows);
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Finds a currently laid-out row by its file name text and returns its click target, or null
     * when no shown row has that name, so callers poll with waitUntil.
     */
    private static View row(RecyclerView files, String name) {
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_attach_file_name)).getText().toString())) {
                return row.findViewById(R.id.container_attach_file);
            }
        }
        return null;
    }
}
