// Stand-in for the backend service's request and answer encoding: reads the "jsonIn" value the
// app sends (MD5 + "#" + hex of Base64 of AES-CBC of the parameters) and encodes an answer as
// hex of Base64 of AES-CBC of the JSON text, as the app decodes it. Its own copy of the key and IV.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Codec {

    static final String KEY = "StandInAesKey016";
    static final String IV = "StandInAesIv0016";

    /** the plain parameters "service=..&subService=..&name=value" from a jsonIn value; the MD5 part is not checked */
    public static String decodeRequest(String jsonIn) throws Exception {
        String hex = jsonIn.substring(jsonIn.indexOf('#') + 1).trim();
        String base64 = new String(fromHex(hex), StandardCharsets.US_ASCII);
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** the jsonIn value of an answer: upper-case hex of Base64 text (lines of 76, as Android's DEFAULT) */
    public static String encodeAnswer(String json) throws Exception {
        byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
        String base64 = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(enc) + "\n";
        return toHex(base64.getBytes(StandardCharsets.US_ASCII));
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++)
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
