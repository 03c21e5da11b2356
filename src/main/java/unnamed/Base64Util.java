package unnamed;

import android.util.Base64;

/** Base64 helpers without line wrapping. */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            // A null input encodes as "", so callers always get a string back.
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Returns an empty array for null or malformed input. */
    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        try {
            // Decoding uses NO_WRAP too. android.util.Base64 throws IllegalArgumentException on
            // bad input.
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
