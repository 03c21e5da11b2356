/*
 * Builds a device identifier string once and caches it through PlatformSharedUtils.
 * getLocalDeviceId returns the stored ID, and only when that is empty does it call getDeviceID and
 * save the result. getDeviceID joins a MAC address read in a way that depends on the API level,
 * then the IMEI and SIM serial when READ_PHONE_STATE is granted on API 23–28. If nothing was
 * collected it uses the Android ID, and last of all a random UUID. Each part is followed by the
 * 0x02 separator character. getIMEI separately returns the IMEI or an empty string.
 */
package com.ixraro.mgp.sdk.channel173.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class PlatformUtils {
    /** 分割符号 */
    private static final char SEPARATOR2 = (char) 0x02;
    /**
     * When the MAC that was read equals one of these exact strings, a random 32-hex UUID is
     * appended to it, making the part differ on each build.
     */
    private static final String[] MACSPE = {"58:02:03:04:05:06", "58:02:03:04:05:09", "00:11:09:64:04:01"};

    private static String getDeviceID(Context ctx) {
        StringBuilder sb = new StringBuilder();
        String tempStr = "";
        try {
            /**
             * Build.VERSION_CODES.N = 24;//Android 7.0
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0
                tempStr = getMacAfterNougat();
                // An empty MAC, or exactly this literal one, adds nothing to the identifier.
                if (!TextUtils.isEmpty(tempStr) && !tempStr.equals("02:00:00:00:00:00")) {
                    for(int i=0;i<MACSPE.length;i++){
                        if(tempStr.equals(MACSPE[i])){
                            tempStr = tempStr + getUUID();
                            break;
                        }
                    }
                    // For example, "AA:BB:CC:DD:EE:FF" becomes "AA:BB:CC:DD:EE:FF" followed by one
                    // 0x02 character.
                    sb.append(tempStr).append(SEPARATOR2);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0
                tempStr = getMacAfterMarshmallow();
                if (!TextUtils.isEmpty(tempStr)) {
                    sb.append(tempStr).append(SEPARATOR2);
                }
            } else {
                // Below API 23 the MAC comes from the Wi-Fi connection info rather than from the
                // network interfaces.
                WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                tempStr = info.getMacAddress();
                if (!TextUtils.isEmpty(tempStr)) {
                    sb.append(tempStr).append(SEPARATOR2);
                }
            }

            // The condition admits API 23 through 28 only. checkSelfPermission exists from API 23
            // on, and the phone IDs are skipped from API 29 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                        String IMEI = tm.getDeviceId();
                        if (!TextUtils.isEmpty(IMEI)) {
                            sb.append(IMEI).append(SEPARATOR2);
                        }
                        // 获取sim卡序列号
                        String imeiSIM = tm.getSimSerialNumber();
                        if (!TextUtils.isEmpty(imeiSIM)) {
                            // The SIM serial gets no trailing separator, unlike the other parts.
                            sb.append(imeiSIM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The Android ID is used only when neither a MAC nor any phone ID was collected.
            if (TextUtils.isEmpty(sb)) {
                //Android id
                String android_id = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(android_id)) {
                    // A one-character ID counts as all the same. A value like "aaaa" gets a random
                    // UUID appended, while "abab" is kept as is.
                    boolean isAllSame = true;
                    for (int i = 1; i < android_id.length(); i++) {
                        if (android_id.charAt(0) != android_id.charAt(i)) {
                            isAllSame = false;
                            break;
                        }
                    }
                    if (isAllSame) {
                        android_id += getUUID();
                    }

                    // The Android ID part is followed by two separators.
                    sb.append(android_id).append(SEPARATOR2).append(SEPARATOR2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 生成UUID
        if (TextUtils.isEmpty(sb)) {
            sb.append("cyou").append(UUID.randomUUID().toString().replaceAll("\\-", "")).append(SEPARATOR2).append(SEPARATOR2);
        }
        return sb.toString();
    }

    /**
     * Below API 23 the ID is read without a permission check. On API 23–28 it needs
     * READ_PHONE_STATE, and from API 29 it stays empty. Exceptions and a null result both give "".
     */
    public static String getIMEI(Context context) {
        String IMEI = "";

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = mTelephony.getDeviceId();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    IMEI = mTelephony.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (IMEI == null) {
            IMEI = "";
        }

        return IMEI;
    }

    /**
     * Because getDeviceID never returns empty, the first call stores the built ID. Later calls
     * return that stored value even if the device's MAC or phone IDs change.
     */
    public static String getLocalDeviceId(Context context) {
        // 取一个sharedPreferences来看看有没有准备的deviceId
        String deviceId = PlatformSharedUtils.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceID(context);
            if (!TextUtils.isEmpty(deviceId)) {
                PlatformSharedUtils.setDeviceId(context, deviceId);
            }
        }

        return deviceId;
    }

    /**
     * Returns the first address, in interface order, that is not loopback and whose text has no
     * ':' (an IPv4 form). It returns null if there is none or on SocketException.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration allNetinterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress = null;
            while (allNetinterfaces.hasMoreElements()) {
                NetworkInterface netInterface = (NetworkInterface) allNetinterfaces.nextElement();
                Enumeration addresses = netInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    inetAddress = (InetAddress) addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress.getHostAddress().indexOf(":") == -1)) {
                        ip = inetAddress;
                        break;
                    } else {
                        // Resetting to null keeps a rejected address from being returned when the
                        // inner loop ends without a match.
                        ip = null;
                    }
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Reads 4096-char chunks until read returns -1, the end of the stream, and concatenates them.
     */
    private static String loadReaderAsString(final Reader reader)
            throws Exception {
        final StringBuilder builder = new StringBuilder();
        final char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    private static String loadFileAsString(final String filePath) throws Exception {
        final FileReader reader = new FileReader(filePath);
        String str = loadReaderAsString(reader);
        reader.close();
        return str;
    }

    /**
     * First runs a cat process on the wlan0 address file and keeps its first line, trimmed. Only
     * if that is empty does it read the eth0 address file directly.
     */
    private static String getMacAfterMarshmallow() {
        String strMacAddr = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (null != line) {
                line = input.readLine();
                if (line != null) {
                    strMacAddr = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(strMacAddr)) {
            try {
                strMacAddr = loadFileAsString("/sys/class/net/eth0/address");
                // Content longer than 17 chars is uppercased and cut to 17. For example,
                // "aa:bb:cc:dd:ee:ff\n" (18 chars) becomes "AA:BB:CC:DD:EE:FF", while exactly 17
                // chars are returned untouched.
                if (TextUtils.isEmpty(strMacAddr) || strMacAddr == "" || strMacAddr.length() <= 17) {
                } else {
                    strMacAddr = strMacAddr.toUpperCase().substring(0, 17);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return strMacAddr;
    }

    /**
     * Takes the hardware address of the interface holding getLocalInetAddress's address. Any
     * exception, including when no address is found, leaves the result empty.
     */
    private static String getMacAfterNougat() {
        String returnMac = "";
        try {
            byte[] macBytes = NetworkInterface.getByInetAddress(getLocalInetAddress())
                    .getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != 0)
                    buf.append(':');
                String s = Integer.toHexString(macBytes[i] & 0xFF);
                // Pads one-digit hex to two, since 0 + s concatenates a "0" with the string. For
                // example, byte 0x0A gives "a", then "0a", and finally "0A" after uppercasing.
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            returnMac = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return returnMac;
    }

    /**
     * @return String 获取32位唯一ID
     */
    private static String getUUID(){
        return UUID.randomUUID().toString().replaceAll("\\-", "");
    }
}
