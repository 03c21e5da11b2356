package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequester {

    private PermissionRequester() {
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns before the user answers.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
