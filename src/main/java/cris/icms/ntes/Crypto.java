package cris.icms.ntes;

import java.security.MessageDigest;

/**
 * The service's address and the request envelope: one AES key and one IV for the whole app,
 * the header that goes with every request and the signed, encrypted "jsonIn" value.
 */
public class Crypto {

    // AES needs a 16-byte key and a 16-byte IV; every call site uses these two.
    public static final String AES_KEY = "StandInAesKey016";
    public static final String AES_IV = "StandInAesIv0016";

    private static final String HASH_SALT = "YOUR_HASH_SALT";

    // Used when the "appUrl" setting of "ask_prefs" is empty.
    public static String getAES() {
        return "https://backend.example/NTES/mob";
    }

    // The request header is named "meta" + getMeta().
    public static String getMeta() {
        return "Client";
    }

    public static String getData(String meta) {
        return "android-" + meta.toLowerCase();
    }

    // The whole "jsonIn" value: UPPER(MD5hex(params + salt)) + "#" + hex of the encrypted params.
    public static String getInText(String params) {
        String str = params.trim();
        return generateMD5Hash(str + HASH_SALT).toUpperCase() + "#"
                + Encuiry.toHex(Encuiry.encrypt(AES_KEY, AES_IV, str).trim());
    }

    public static String generateMD5Hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Encuiry.toHex(md.digest(s.getBytes("UTF-8"))).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
