/*
 * Tracks the device's connectivity across broadcasts and reports each broadcast to a single static
 * listener, with the new and the previous state. The constructor takes the starting state from the
 * given ConnectivityManager. Each onReceive stores the fresh state and passes the old one along,
 * so the receiver instance has to live across broadcasts for the previous value to mean anything.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears connectivity broadcasts and tells the one registered listener whether the device is
 * online now and whether it was before.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public interface Listener {
        void onConnectivityChanged(boolean isConnected, boolean previouslyConnected);
    }

    /**
     * Static, so register and unregister reach whichever receiver instance gets the broadcast;
     * registering again replaces the earlier listener.
     */
    private static Listener listener;

    private final ConnectivityManager connectivityManager;
    private boolean connected;

    public ConnectivityReceiver(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        connected = isConnected();
    }

    public static void register(Listener newListener) {
        listener = newListener;
    }

    public static void unregister() {
        listener = null;
    }

    private boolean isConnected() {
        // A null manager and no active network both count as offline.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the update, so the listener can tell a real transition such as false to true
        // from a repeated broadcast with the same state.
        boolean previouslyConnected = connected;
        connected = isConnected();
        if (listener != null) {
            listener.onConnectivityChanged(connected, previouslyConnected);
        }
    }
}
