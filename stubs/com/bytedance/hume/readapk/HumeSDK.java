/*
 * Stand-in for the Hume channel reader (not served by any registry): reads the channel written
 * into the installed package's zip comment; null when there is none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String comment = apk.getComment();
            return comment != null ? comment.trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
