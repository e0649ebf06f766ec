/*
 * Abstract activity base that wraps fragment transactions and activity launches with fade
 * animations, hides the soft keyboard on outside taps, and tracks network state. A
 * ConnectivityReceiver is built in onCreate, then registered between onResume and onPause, so the
 * onCreate, onResume, onPause order set by the framework matters. When the network returns,
 * onConnectivityChanged checks the mail connection, signs in again if needed and reports progress
 * to the optional ConnectionListener, then calls the onConnected or onDisconnected hook. The
 * launch helpers and the back press set the KEY_APP_IS_UNLOCKED preference to true before leaving
 * the current screen.
 */
package com.albetia.mailhub.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.local.AccountManager;

import unnamed.BannerAds;
import unnamed.AppLog2;
import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.ConnectivityReceiver;
import unnamed.EmailUtils;
import unnamed.JavaMailApi;
import unnamed.NetworkUtil;
import unnamed.PreferenceUtils;

public abstract class BaseActivity extends AppCompatActivity
        implements ConnectivityReceiver.Listener, ActivityContextProvider {

    /**
     * Simple name of the concrete subclass at runtime, not "BaseActivity", because getClass() is
     * resolved on the instance.
     */
    public final String className = this.getClass().getSimpleName();

    /**
     * Optional; every use below checks it for null, so no listener means the sign-in progress is
     * simply not reported.
     */
    private ConnectionListener listener;
    IntentFilter connectivityFilter;
    private ConnectivityReceiver receiver;
    private boolean hideKeyboardOnTouch = true;
    /**
     * Subclasses assign these; the dismiss helpers below clear them only when they are currently
     * showing.
     */
    protected AlertDialog dialog;
    protected Snackbar snackbar;

    /**
     * Connection state from the previous notification; starts false, so the first connected
     * notification can trigger the mail check.
     */
    private boolean connected = false;

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Swaps whatever fragment is in the container for f, with a fade in and out; addFragment below
     * stacks f on top instead of replacing.
     */
    public void replaceFragment(int container, Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(container, f)
                .commit();
    }

    public void addFragment(int container, Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(container, f)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Asks AppUtils to dismiss its progress indicator before the activity is torn down.
        AppUtils.dismissProgress();

        super.onDestroy();
    }

    public interface ConnectionListener {

        void onLoadStarted();
        void onLoadFailed();
        void onLoadSucceeded();
    }

    public void setConnectionListener(ConnectionListener listener) {

        this.listener = listener;
    }

    protected boolean isNetworkReady() {

        return NetworkUtil.isConnected(this);
    }

    /**
     * A dialog that exists but is not showing keeps its reference; only a visible one is dismissed
     * and cleared.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BannerAds.preloadAds(this);
        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is built once per creation and reused by each onResume and onPause pair.
        receiver = new ConnectivityReceiver(NetworkUtil.getConnectivityManager());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog2.log("BaseActivity onLowMemory : finishAffinity");
        // On a low-memory signal, finishAffinity closes this activity and those below it in the
        // task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AccountManager.checkAccountExpiry();
        // Must stay paired with unregisterReceiver in onPause; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        registerReceiver(receiver, connectivityFilter);
        ConnectivityReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes onResume in the opposite order: static listener first, then the system
        // registration.
        ConnectivityReceiver.unregister();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        // The flag is written before the default back handling, which may finish the activity.
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void initPresenter() {

    }

    protected void showMessage(String msg) {

        AppUtils.showToast(getApplicationContext(), msg);
    }

    /**
     * Empty hooks for subclasses, called by onConnectivityChanged on every notification, not just
     * on changes.
     */
    protected void onDisconnected(){};

    protected void onConnected(){};

    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);

            if (view instanceof EditText && hideKeyboardOnTouch) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft()
                        || x >= w.getRight()
                        || y < w.getTop()
                        || y > w.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            return false;
        }
    }

    public void openActivity(Class<? extends Activity> activity) {
        // The flag is written before startActivity, so it is already stored when the next activity
        // starts.
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

        Intent intent = new Intent(this, activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openIntent(Intent intent) {
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openActivityForResult(Class<? extends Activity> activity, int requestCode) {
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);

        Intent intent = new Intent(this, activity);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as openActivity but without overridePendingTransition, so the platform's default
     * transition is used.
     */
    public void startActivityNoAnimation(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean previouslyConnected) {

        // Runs the mail check only on a real transition to connected: for example isConnected
        // true, previouslyConnected false and connected false passes, while a repeated true and
        // true notification is skipped.
        if (isConnected && !connected && isConnected != previouslyConnected) {
            JavaMailApi.getInstance().checkConnected(new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                    // true means the mail connection is already up, so only the listeners are
                    // registered, with no sign-in and no ConnectionListener calls.
                    if (status) {
                        EmailUtils.registerListeners();
                    } else {
                        if (listener != null) {
                            listener.onLoadStarted();
                        }
                        // Otherwise sign in with the current account; the listener gets
                        // onLoadStarted first, then onLoadSucceeded after the listeners are
                        // registered, or onLoadFailed.
                        AccountManager.signInWithCurrentAccount(new Callback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                EmailUtils.registerListeners();

                                if (listener != null) {
                                    listener.onLoadSucceeded();
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                super.onFailure(error);
                                if (listener != null) {
                                    listener.onLoadFailed();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }

        if (isConnected) {
            onConnected();
        } else {
            onDisconnected();
        }

        // Saved last, so the check above compares against the state from before this notification.
        this.connected = isConnected;
    }

    @Override
    public Context getViewContext() {
        // Presenters resolve resources through this activity as their Context.
        return this;
    }
}
