/*
 * Reads the app's display label and version name for the given context's own package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel falls back to the package name when the application has no label.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName gives null, which is turned into "" as well.
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
