package com.albetia.mailhub;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests: a fresh start for the app's singletons, and waiting for results
 * that arrive on the main thread.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric builds a new Application for every test but keeps static fields, so the
     * singletons that hold the old one are dropped.
     */
    public static void resetSingletons() {
        reset("com.albetia.mailhub.data.local.EmailDatabase", "instance");
        reset("com.albetia.mailhub.data.local.EmailRepository", "instance");
        reset("com.albetia.mailhub.data.local.ProviderRegistry", "instance");
        reset("unnamed.AppConfig", "instance");
        reset("unnamed.JavaMailApi", "instance");
        reset("unnamed.BillingManager", "instance");
        // Room's lists refresh on two shared threads; a list of an earlier test that is still
        // refreshing must not hold up this test's lists.
        android.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(new android.arch.core.executor.DefaultTaskExecutor());
        try {
            // ButterKnife ignores a click until the main looper has run once after the last one.
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            // A tap counts only half a second of device uptime after the last one; the clock
            // starts again with every test.
            Field lastTap = unnamed.ViewUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.set(null, -60_000L);
            Field books = io.paperdb.Paper.class.getDeclaredField("mBookMap");
            books.setAccessible(true);
            ((java.util.Map<?, ?>) books.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps what an asynchronous job reports: its result, or its error message.
     */
    public static class Capture<T> extends unnamed.Callback<T> {
        public volatile T result;
        public volatile String error;
        public volatile boolean done;

        @Override
        public void onResult(T value) {
            result = value;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            error = message;
            done = true;
        }

        public T await() {
            waitUntil(() -> done);
            if (error != null) {
                throw new AssertionError(error);
            }
            return result;
        }

        public String awaitError() {
            waitUntil(() -> done);
            if (error == null) {
                throw new AssertionError("no error: " + result);
            }
            return error;
        }
    }

    /**
     * Runs store access off the main thread, where Room allows it, and returns its result.
     */
    public static <T> T offMainThread(java.util.function.Supplier<T> work) {
        AtomicReference<T> result = new AtomicReference<>();
        Thread thread = new Thread(() -> result.set(work.get()));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    /**
     * Pulls the list on this screen down to refresh it, as a finger would.
     */
    public static void pullToRefresh(android.app.Activity screen) throws ReflectiveOperationException {
        android.support.v4.widget.SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh);
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Clicks a view as a user would: the next click counts only after the main looper has run.
     */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The mails stored for the test account in this folder, read off the main thread.
     */
    public static java.util.List<com.albetia.mailhub.data.entity.Email> storedMails(String folder) {
        return offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database.getEmailDao()
                .getEmailsByFolder(MailServer.ME, folder));
    }

    /**
     * Stores an unsent mail to bob@example.org in the local outbox.
     */
    public static void storeOutboxMail(String subject) {
        com.albetia.mailhub.data.entity.Email waiting = new com.albetia.mailhub.data.entity.Email("outbox-" + subject);
        waiting.folderName = "outbox";
        waiting.type = 1;
        waiting.accountEmail = MailServer.ME;
        waiting.subject = subject;
        waiting.body = "Sent later";
        waiting.toAddress.add(new com.albetia.mailhub.data.entity.Contact("bob@example.org", "Bob"));
        offMainThread(() -> com.albetia.mailhub.data.local.EmailRepository.getInstance().database.getEmailDao()
                .insertEmails(java.util.Collections.singletonList(waiting)));
    }

    /**
     * OK on the confirmation dialog that is showing.
     */
    public static void pressOk(android.support.v4.app.FragmentActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof android.support.v4.app.DialogFragment && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.tv_ok) != null) {
                click(fragment.getView().findViewById(R.id.tv_ok));
            }
        }
    }

    /**
     * Taps the folder of this server name in the folder selector that is showing.
     */
    public static void pickFolder(android.support.v4.app.FragmentActivity activity, String apiName) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.albetia.mailhub.ui.main.customview.FolderSelector) {
                android.widget.LinearLayout folders = fragment.getView().findViewById(R.id.linearLayout);
                for (int i = 0; i < folders.getChildCount(); i++) {
                    Object tag = folders.getChildAt(i).getTag();
                    if (tag instanceof com.albetia.mailhub.data.entity.EmailFolder && ((com.albetia.mailhub.data.entity.EmailFolder) tag).apiName.equals(apiName)) {
                        click(folders.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Makes this network the active one (null: offline) and returns the one active before.
     */
    public static android.net.NetworkInfo setNetwork(android.net.NetworkInfo network) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    /**
     * Taps the drawer's folder of this type and returns its list once the folder's own fragment
     * shows a row with that view, or at once when the view is 0.
     */
    public static android.support.v7.widget.RecyclerView openFolder(com.albetia.mailhub.ui.main.MainActivity main, int folderType,
                                                                    Class<?> fragmentClass, int rowView) {
        android.view.ViewGroup folders = main.findViewById(R.id.llFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (((com.albetia.mailhub.data.entity.EmailFolder) folders.getChildAt(i).getTag()).folderType == folderType) {
                folders.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> fragmentClass.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame)));
        android.support.v7.widget.RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView()
                .findViewById(R.id.inner_recycler_view);
        waitUntil(() -> rowView == 0 || rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(rowView) != null);
        return rows;
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts a query with a result consumer, again and again, until a result passes the test.
     */
    public static <T> T query(Consumer<io.reactivex.functions.Consumer<T>> start, Predicate<T> accept) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            done.set(false);
            start.accept(value -> {
                result.set(value);
                done.set(true);
            });
            waitUntil(done::get);
            if (accept.test(result.get())) {
                return result.get();
            }
            if (System.currentTimeMillis() > end) {
                fail("no accepted result: " + result.get());
            }
        }
    }
}
