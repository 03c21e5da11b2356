/*
 * Opens the system installer for a downloaded APK. It resolves the download folder, setting it up
 * through Engine if it is still unset, and wraps the file in a content URI from the FileProvider.
 * It then starts an ACTION_VIEW activity from MainActivity.instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalnezo.MainActivity;
import com.jalnezo.module.download.Engine;

import java.io.File;

public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Opens the package installer for the downloaded <downloadFolder>/<id>.apk, handed over
     * through the app's FileProvider.
     */
    public static void launch(String id) {
        Context context = MainActivity.instance;
        // The folder is null until Engine has set it, which would put the file in the wrong place.
        if (DownloadPaths.downloadFolder == null) {
            Engine.instance.initDownloadFolder();
        }
        File apk = new File(DownloadPaths.downloadFolder, id + ".apk");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
