package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.albetia.mailhub.R;

/**
 * The storage permission that attachments are saved with.
 */
public class PermissionHelper {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True while storage access is missing; write access counts only when asked for.
     */
    public static boolean isPermissionNeeded(Activity activity, boolean write) {
        for (int i = 0; i < (write ? STORAGE.length : 1); i++) {
            if (ContextCompat.checkSelfPermission(activity, STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permission is needed; the buttons go to the callback.
     */
    public static void showRationale(Activity activity, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(R.string.permission_title)
                .content(R.string.permission_rationale)
                .positiveText(R.string.open_settings)
                .negativeText(R.string.not_now)
                .onAny(callback)
                .show();
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
