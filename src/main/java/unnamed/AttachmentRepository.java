package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where each downloaded attachment was saved, by attachment key, across restarts.
 */
public class AttachmentRepository {
    private final SharedPreferences paths;

    public AttachmentRepository(Context context) {
        paths = context.getSharedPreferences("attachment_paths", Context.MODE_PRIVATE);
    }

    public void savePath(String key, String path) {
        paths.edit().putString(key, path).apply();
    }

    /**
     * The saved path, or null when the attachment was never saved.
     */
    public String getPath(String key) {
        return paths.getString(key, null);
    }
}
