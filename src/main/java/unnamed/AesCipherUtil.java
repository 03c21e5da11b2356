/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, under a caller key of at least 16
 * bytes and a fresh random 16-byte IV for each encryption. encryptString Base64-encodes the IV and
 * the ciphertext, then splices the IV text into the ciphertext text at fixed offsets.
 * decryptString cuts the same offsets back out and decrypts through aesDecrypt.
 * encryptWithRandomIv instead puts the raw IV bytes in front of the ciphertext. The string methods
 * and the byte-array primitives report failure with an empty string or an empty array rather than
 * throwing the checked crypto exceptions.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipherUtil {

    /**
     * Decrypt a string produced by {@link #encryptString(String, byte[])}.
     *
     * @param cipher encrypted string with the IV interleaved
     * @param key    AES key
     * @return decrypted message, or an empty string on failure
     */
    public static String decryptString(String cipher, byte[] key) {
        // The key is read without a null check, so a null key throws NullPointerException here
        // instead of returning "".
        if (TextUtils.isEmpty(cipher) || key.length < 16) {
            return "";
        }
        String iv = "";
        if (!TextUtils.isEmpty(cipher)) {
            try {
                // Reverses the interleave from encryptString: the encoded IV is expected to be
                // exactly 24 characters (16 bytes in Base64), read from [6,12), [16,26) and
                // [32,40); the rest is content. Input shorter than 40 characters yields an empty
                // string.
                iv = (cipher.substring(6, 12) + cipher.substring(16, 26) + cipher.substring(32, 40));
            } catch (Exception e) {
                iv = "";
            }
        }
        String content = "";
        if (!TextUtils.isEmpty(cipher)) {
            try {
                // Content is every character the IV does not occupy: [0,6), [12,16), [26,32) and
                // everything from 40 on. These are the four content slices that encryptString
                // writes.
                content = cipher.substring(0, 6) + cipher.substring(12, 16) + cipher.substring(26, 32) + cipher.substring(40);
            } catch (Exception e) {
                content = "";
            }
        }
        if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(content)) {
            return "";
        }
        // CBC needs a whole 16-byte block as its IV. A decoded IV shorter than that is rejected
        // just below.
        byte[] ivData = Base64Util.decode(iv);
        if (TextUtils.isEmpty(content) || key.length < 16 || ivData.length < 16) {
            return "";
        }
        String decryptResult = "";
        try {
            byte[] contentData = Base64Util.decode(content);
            // A wrong key or altered text makes aesDecrypt return an empty array, which decodes to
            // "". Such a failure therefore looks the same as the early returns above.
            decryptResult = new String(aesDecrypt(contentData, key, ivData), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return decryptResult;
    }

    /**
     * Returns an empty array for empty content, a key under 16 bytes, or a null or short IV. It
     * also returns one when the Cipher throws a checked exception, for example BadPaddingException
     * from a wrong key, or InvalidKeyException for a key length AES does not accept.
     */
    public static byte[] aesDecrypt(byte[] content, byte[] key, byte[] iv) {
        if ((content.length == 0) || (key.length < 16) || iv == null || iv.length < 16) {
            return new byte[0];
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (BadPaddingException e) {
        }

        return new byte[0];
    }

    /**
     * Encrypt the message with AES key.
     *
     * @param message message to be encrypted
     * @param key     AES key
     * @return encrypted message
     */
    public static String encryptString(String message, byte[] key) {
        if (TextUtils.isEmpty(message) || (key == null) || key.length < 16) {
            return "";
        }
        // A new IV on every call makes two encryptions of the same message produce different
        // strings.
        byte[] iv = SecureRandomUtil.randomBytes(16);
        byte[] content;
        if (TextUtils.isEmpty(message)) {
            content = new byte[0];
        } else {
            try {
                content = aesEncrypt(message.getBytes("UTF-8"), key, iv);
            } catch (UnsupportedEncodingException e) {
                content = new byte[0];
            }
        }
        if (content == null || content.length == 0) {
            return "";
        }
        String res = "";
        String ivStr = Base64Util.encode(iv);
        String contentStr = Base64Util.encode(content);
        if (TextUtils.isEmpty(ivStr) || TextUtils.isEmpty(contentStr)) {
            return "";
        }
        try {
            // Output order is content[0,6), iv[0,6), content[6,10), iv[6,16), content[10,16),
            // iv[16..), content[16..). With a 24-character IV, the IV lands at 6–12, 16–26 and
            // 32–40, the ranges decryptString reads. Both strings need at least 16 characters; a
            // shorter one throws, which is caught and leaves "".
            res = (contentStr.substring(0, 6) +
                    ivStr.substring(0, 6) +
                    contentStr.substring(6, 10) +
                    ivStr.substring(6, 16) +
                    contentStr.substring(10, 16) +
                    ivStr.substring(16) +
                    contentStr.substring(16));

        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Generate a 16-bytes random IV, prefixed and then encrypted the content
     *
     * @param content content to be encrypted
     * @param key     AES key
     * @return a byte array that contains IV and encrypted content
     */
    public static byte[] encryptWithRandomIv(byte[] content, byte[] key) {
        // The result is the 16 IV bytes followed by the ciphertext, so a reader splits it at
        // offset 16. If aesEncrypt fails, the result is just the 16-byte IV.
        byte[] iv = SecureRandomUtil.randomBytes(16);
        byte[] encrypted = aesEncrypt(content, key, iv);
        byte[] ivEncrypted = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, ivEncrypted, 0, iv.length);
        System.arraycopy(encrypted, 0, ivEncrypted, iv.length, encrypted.length);
        return ivEncrypted;
    }

    /**
     * Padding rounds the output up to the next multiple of 16 and always adds at least one byte.
     * For example, 5 bytes become 16 and 16 bytes become 32.
     */
    public static byte[] aesEncrypt(byte[] content, byte[] key, byte[] iv) {
        if ((content == null) || (content.length == 0) || (key == null) || (key.length < 16) || iv == null || iv.length < 16) {
            return new byte[0];
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (BadPaddingException e) {
        }

        return new byte[0];
    }
}
