/*
 * Reports whether there is an active, connected network, reading the ConnectivityManager from the
 * application context or from a given one. A missing manager and no active network both count as
 * offline.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albetia.mailhub.BaseApplication;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtil {
    public static boolean isConnected() {
        return isConnected(BaseApplication.getInstance());
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
