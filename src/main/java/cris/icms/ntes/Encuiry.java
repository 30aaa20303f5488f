/*
 * Converts between text, bytes and uppercase hex, and encrypts or decrypts strings with AES in CBC
 * mode with PKCS5 padding, carrying the ciphertext as Base64. The hex helpers share only the HEX
 * table. encrypt and decrypt keep no state: each builds a fresh Cipher from the given key and IV
 * strings. So a value comes back only when both calls get the same key and IV.
 */
package cris.icms.ntes;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encuiry {

    /**
     * Indexed by nibble value, so 0..9 give digits and 10..15 give uppercase letters.
     */
    private static final String HEX = "0123456789ABCDEF";

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static byte[] fromHex(String hex) {
        return toByte(hex);
    }

    /**
     * Reads two hex digits per byte. An odd-length string drops its last digit, and a non-hex pair
     * throws NumberFormatException. Example: "0A1F" has len 2 and gives {10, 31}.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift undoes sign extension: byte -1 gives (b >> 4) & 0x0f = 15 and b
        // & 0x0f = 15, so it appends "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String encrypt(String key, String ivs, String Data) {

        try {
            // AES needs key bytes of length 16, 24 or 32 and a 16-byte IV for CBC. Any other
            // length makes construction or init throw, and the catch below turns that into a null
            // result.
            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(Data.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with line breaks and ends with a newline, and
            // decrypt's Base64.decode accepts that form.
            byte[] encoded = Base64.encode(encrypted, Base64.DEFAULT);
            return new String(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String key, String ivs, String Dat) {

        try {
            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key, wrong IV or bad padding makes doFinal throw. The exception is printed
            // and the method returns null.
            byte[] convertDat = cipher.doFinal(Base64.decode(Dat.getBytes(), Base64.DEFAULT));
            return new String(convertDat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
