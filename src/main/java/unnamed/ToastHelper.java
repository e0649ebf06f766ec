/*
 * Shows short toasts on the application context. It cancels the previous toast first, so a rapid
 * series replaces rather than queues, and the single static field keeps the latest toast for the
 * next cancel.
 */
package unnamed;

import android.widget.Toast;

import com.albetia.mailhub.BaseApplication;


public class ToastHelper {

    private static Toast currentToast;

    public static void showToast(CharSequence text) {

        cancelCurrentToast();
        currentToast = Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT);
        currentToast.show();

    }

    public static void showToastResource(int resId) {

        cancelCurrentToast();
        currentToast = Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        currentToast.show();

    }

    private static void cancelCurrentToast(){
        if(currentToast != null){
            currentToast.cancel();
        }
    }

}
