package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.albetia.mailhub.BaseApplication;

/**
 * The user's settings: new-mail notifications, their sound, quiet hours, avatars in the list and
 * image resizing.
 */
public class AppConfig {
    private static AppConfig instance;

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    private boolean read(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void write(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isNotificationEnabled() {
        return read("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        write("notification", enabled);
    }

    public boolean isSoundEnabled() {
        return read("sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        write("sound", enabled);
    }

    /**
     * Quiet hours.
     */
    public boolean isDisturbEnabled() {
        return read("disturb", false);
    }

    public void setDisturbEnabled(boolean enabled) {
        write("disturb", enabled);
    }

    public boolean isAvatarEnabled() {
        return read("avatar", true);
    }

    public void setAvatarEnabled(boolean enabled) {
        write("avatar", enabled);
    }

    public boolean isResizeEnabled() {
        return read("resize", false);
    }

    public void setResizeEnabled(boolean enabled) {
        write("resize", enabled);
    }
}
