package com.ixraro.mgp.sdk.cmbi.utils.oaid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceID {
    private static final String OAID_AUTHORITY = "com.vivo.vms.IdProvider";
    private static final Uri OAID_URI = Uri.parse("content://" + OAID_AUTHORITY + "/IdentifierId/OAID");
    private static final String OAID_COLUMN = "value";

    public static String getAndroidID(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }

    /**
     * True when the OAID content provider is installed on this device.
     */
    @SuppressWarnings("deprecation")
    public static boolean supportedOAID(Context context) {
        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(OAID_AUTHORITY);
            if (client == null) {
                return false;
            }
            client.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the OAID from the provider synchronously and reports it to the getter.
     */
    public static void getOAID(Context context, IGetter getter) {
        String oaid = null;
        Exception error = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(OAID_URI, null, null, null, null);
            if (cursor == null) {
                error = new IllegalStateException("OAID provider returned no cursor");
            } else if (!cursor.moveToFirst()) {
                error = new IllegalStateException("OAID provider returned no rows");
            } else {
                int index = cursor.getColumnIndex(OAID_COLUMN);
                if (index < 0) {
                    error = new IllegalStateException("OAID provider has no column " + OAID_COLUMN);
                } else {
                    oaid = cursor.getString(index);
                    if (TextUtils.isEmpty(oaid)) {
                        error = new IllegalStateException("OAID is empty");
                    }
                }
            }
        } catch (Exception e) {
            error = e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (getter == null) {
            return;
        }
        if (error == null) {
            getter.onOAIDGetComplete(oaid);
        } else {
            getter.onOAIDGetError(error);
        }
    }
}
