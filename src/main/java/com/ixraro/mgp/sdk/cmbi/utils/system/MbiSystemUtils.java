/*
 * Collects device and system facts as static helpers: build fields, memory from /proc/meminfo and
 * ActivityManager, CPU frequency and load from sysfs and /proc/stat, install time, SIM operator,
 * screen size and a root check. No state is kept between calls. Most read failures are caught and
 * turned into 0, an empty string or a fixed string rather than an exception. CPU usage calls the
 * two private /proc/stat readers before and after a short sleep. Memory usage subtracts the
 * available-memory reader from the total-memory reader, so both must work in kilobytes.
 */
package com.ixraro.mgp.sdk.cmbi.utils.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.DeviceID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import unnamed.StringBuilderUtils;

public class MbiSystemUtils {
    public static String getAndroidId(Context context) {
        return DeviceID.getAndroidID(context);
    }

    /**
     * ActivityManager reports availMem in bytes, so dividing by 1024 gives kilobytes, the same
     * unit getTotalMemoryKB returns.
     */
    private static long getAvailMemoryKB(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024L;
    }

    /**
     * Subtracts the time since boot, converted from nanoseconds to milliseconds, from the current
     * wall-clock time. Example: now 1,000,000 ms and elapsed 300,000,000,000 ns (300,000 ms) give
     * a boot time of 700,000 ms. A change to the wall clock shifts the result by the same amount.
     */
    public static long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000L;
    }

    public static Long getBuildTime() {
        return Build.TIME;
    }

    /**
     * Reads only cpu0's current frequency, which the kernel cpufreq interface reports in kHz.
     * Returns 0 when the file is missing or cannot be read; a NumberFormatException from the parse
     * is not caught and reaches the caller.
     */
    public static int getCurCpuFreq() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            bufferedReader = new BufferedReader(fileReader);
            return Integer.parseInt(bufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Reads field 5 (idle) of the first /proc/stat line after a single-space split. See
     * getTotalCpuTime for how the indexes line up.
     */
    private static long getIdleCpuTime() {
        String[] fields;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            fields = line.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            fields = null;
        }
        return Long.parseLong(fields[5]);
    }

    /**
     * Returns the app's own first-install time in milliseconds since the epoch, or 0 when its
     * package cannot be found.
     */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static long getMemoryTotalMB() {
        return getTotalMemoryKB() / 1024L;
    }

    /**
     * Both readers return kilobytes, so the difference is divided once to get megabytes. Example:
     * 4,000,000 kB total minus 1,952,000 kB available is 2,048,000 kB, which gives 2000 MB.
     */
    public static long getMemoryUsageMB(Context context) {
        return (getTotalMemoryKB() - getAvailMemoryKB(context)) / 1024L;
    }

    /**
     * Falls back to "NAN" when Build.MODEL is null; getModel2 differs only in falling back to an
     * empty string.
     */
    public static String getModel() {
        String model = "NAN";
        if (Build.MODEL != null) {
            model = Build.MODEL;
        }

        return model;
    }

    public static String getModel2() {
        String model = "";
        if (Build.MODEL != null) {
            model = Build.MODEL;
        }

        return model;
    }

    /**
     * Replaces the SIM operator code with a fixed display string when it starts with one of the
     * listed prefixes; any other code is returned unchanged. A null code stays null but is logged
     * as empty. A replaced value cannot match a later check, because the replacement strings do
     * not begin with digits.
     */
    public static String getOperator(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (simOperator != null) {
            if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007")) {
                simOperator = "\u4e2d\u56fd\u79fb\u52a8";
            }
            if (simOperator.startsWith("46001")) {
                simOperator = "\u4e2d\u56fd\u8054\u901a";
            }
            if (simOperator.startsWith("46003")) {
                simOperator = "\u4e2d\u56fd\u7535\u4fe1";
            }
        }
        MbiLog.d(StringBuilderUtils.create("\u83b7\u53d6\u7684\u8fd0\u8425\u5546\u4fe1\u606f:")
                .append(!TextUtils.isEmpty(simOperator) ? simOperator : "").toString());
        return simOperator;
    }

    public static String getProduct() {
        return Build.MANUFACTURER;
    }

    public static String getRadioVersion() {
        return Build.getRadioVersion();
    }

    /**
     * Reports root when su exists at either of the two system paths. Any exception while checking,
     * such as a SecurityException, counts as not rooted.
     */
    public static boolean getRootAuth() {
        boolean rooted = true;

        try {
            if (!(new File("/system/bin/su")).exists() && !(new File("/system/xbin/su")).exists()) {
                rooted = false;
            }
        } catch (Exception e) {
            rooted = false;
        }

        return rooted;
    }

    /**
     * getRealMetrics gives the full display size in pixels, including areas taken by system bars,
     * in the current orientation.
     */
    public static int getScreenHeightSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Same as getScreenHeightSize, but returns the width of the full display in pixels.
     */
    public static int getScreenWidthSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The aggregate first line of /proc/stat begins with "cpu" and two spaces, so splitting on
     * single spaces leaves an empty string at index 1. Indexes 2 to 8 are then user, nice, system,
     * idle, iowait, irq and softirq. Returns 0 only when the split gives no fields.
     */
    private static long getTotalCpuTime() {
        String[] fields;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            fields = line.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
            fields = null;
        }
        if (fields != null && fields.length != 0) {
            // sum of the time fields on the aggregate "cpu" line
            return Long.parseLong(fields[2]) + Long.parseLong(fields[3]) + Long.parseLong(fields[4]) + Long.parseLong(fields[6]) + Long.parseLong(fields[5]) + Long.parseLong(fields[7]) + Long.parseLong(fields[8]);
        }
        return 0L;
    }

    /**
     * Samples /proc/stat twice 200 ms apart. Usage = (Δtotal − Δidle) × 100 / Δtotal. Example:
     * Δtotal 200 and Δidle 150 give "25.00%".
     */
    public static String getTotalCpuUsage() {
        float usage;
        try {
            float totalBefore = getTotalCpuTime();
            float idleBefore = getIdleCpuTime();
            // Each side of the 200 ms window reads total and idle back to back, so both deltas
            // cover about the same interval.
            Thread.sleep(200L);
            float totalAfter = getTotalCpuTime();
            float idleAfter = getIdleCpuTime();
            totalAfter = totalAfter - totalBefore;
            usage = (totalAfter - (idleAfter - idleBefore)) * 100.0F / totalAfter;
        } catch (Exception e) {
            e.printStackTrace();
            usage = 0.0F;
        }

        // The pattern "#.00" keeps two decimals but drops a zero integer part. So 0.5 prints
        // ".50%", and the 0 set on failure prints ".00%".
        return (new DecimalFormat("#.00")).format(usage) + "%";
    }

    /**
     * The first /proc/meminfo line is "MemTotal:" followed by a number in kB; splitting on runs of
     * whitespace puts that number at index 1. Returns 0 if the file cannot be read.
     */
    private static long getTotalMemoryKB() {
        long totalKB = 0L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            totalKB = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalKB;
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Implemented in native code; calling it before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native long native_getBootTime();
}
