package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.albetia.mailhub.BaseApplication;
import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Gets the OAuth2 token that signs a Google account in to its mail (scope mail.google.com).
 */
public class OAuthTokenManager {
    private static final String SCOPE = "oauth2:https://mail.google.com/";

    public interface TokenListener {
        void onToken(String accessToken);
    }

    private static OAuthTokenManager instance;

    public static synchronized OAuthTokenManager getInstance() {
        if (instance == null) {
            instance = new OAuthTokenManager();
        }
        return instance;
    }

    /**
     * The token is asked for off the main thread and handed to the listener on it. Without a
     * token the listener is not called.
     */
    public void fetchToken(String accountEmail, TokenListener listener) {
        new Thread(() -> {
            try {
                String token = GoogleAuthUtil.getToken(BaseApplication.getInstance(), accountEmail, SCOPE);
                new Handler(Looper.getMainLooper()).post(() -> listener.onToken(token));
            } catch (Exception e) {
                AppLog2.error("OAuthTokenManager", "fetchToken: " + e.getMessage());
            }
        }).start();
    }
}
