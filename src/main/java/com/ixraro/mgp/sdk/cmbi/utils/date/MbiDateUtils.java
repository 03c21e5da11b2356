package com.ixraro.mgp.sdk.cmbi.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MbiDateUtils {

    public static String formatDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Whole seconds between the two millisecond times, e.g. 90000 ms gives "90".
     */
    public static String getTimeExpend(long startTime, long endTime) {
        if (endTime < startTime) {
            throw new IllegalArgumentException("endTime " + endTime + " is before startTime " + startTime);
        }
        return String.valueOf((endTime - startTime) / 1000L);
    }
}
