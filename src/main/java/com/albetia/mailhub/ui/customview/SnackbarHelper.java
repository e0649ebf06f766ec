/*
 * Shows at most one long snackbar at a time through a static reference, with an action button and
 * a listener told either that the action was pressed or that the snackbar went away some other
 * way. show dismisses any visible snackbar first and then replaces the stored reference.
 */
package com.albetia.mailhub.ui.customview;

import android.support.design.widget.Snackbar;
import android.view.View;

import unnamed.AppLog2;

public class SnackbarHelper {

    private static Snackbar snackbar;

    public interface SnackbarActionListener{
        void onDismiss();
        void onAction();
    }

    public static void show(View anchor, String text, final SnackbarActionListener listener){
        dismiss();
        snackbar = Snackbar
                .make(anchor, text, Snackbar.LENGTH_LONG)
                .setAction(2131689540, view -> onActionClick(listener, view))
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        AppLog2.log("SnackBarForActionWithMail", "onDismissed : ", event);
                        // A dismissal caused by the action button is skipped, so that path calls
                        // only onAction. A snackbar replaced by a later show is dismissed another
                        // way, so its listener receives onDismiss.
                        if(event != DISMISS_EVENT_ACTION){
                            listener.onDismiss();
                        }
                    }
                });

        snackbar.show();
    }

    private static void onActionClick(SnackbarActionListener listener, View view) {
        listener.onAction();
    }

    public static void dismiss(){
        if(isShowing()) snackbar.dismiss();
    }

    public static boolean isShowing(){
        // null until the first show; isShown turns false once the snackbar has been dismissed.
        return (snackbar != null) && snackbar.isShown();
    }
}
