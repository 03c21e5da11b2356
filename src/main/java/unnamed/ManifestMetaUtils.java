/*
 * Reads one application-level meta-data value from the app's own manifest.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ManifestMetaUtils {

    private ManifestMetaUtils() {
    }

    /**
     * The application meta-data value as a string, numbers included; null when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            // Non-string values become text, e.g. an integer 5 gives "5" and a boolean gives
            // "true".
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
