package com.ixraro.mgp.sdk.cmbi.utils.date;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;

/**
 * Server time derived from the local clock plus a stored offset.
 */
public class MbiServerDateUtils {
    public static final String SERVER_TIME_OFFSET = "CMBI_SERVER_TIME_OFFSET";

    private static volatile MbiServerDateUtils instance;

    private MbiServerDateUtils() {
    }

    public static MbiServerDateUtils getInstance() {
        if (instance == null) {
            synchronized (MbiServerDateUtils.class) {
                if (instance == null) {
                    instance = new MbiServerDateUtils();
                }
            }
        }
        return instance;
    }

    public long getServerDate(Context context) {
        long offset = 0L;
        if (context != null) {
            offset = (Long) ShareUtils.get(context, SERVER_TIME_OFFSET, 0L);
        }
        return System.currentTimeMillis() + offset;
    }

    public void updateServerDate(Context context, long serverTime) {
        ShareUtils.putAndApply(context, SERVER_TIME_OFFSET, serverTime - System.currentTimeMillis());
    }
}
