package cris.icms.ntes;

import android.content.Context;
import android.content.res.Resources;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * The shared service call, the delay badge of a stop and month names in the language shown.
 */
public class Utility {

    // POSTs {"jsonIn": Crypto.getInText(params)} to the service, as the screens' own calls do,
    // and puts the HTTP code and (on 200) the body into out.
    public static void callRESTAPIWebService(ServiceResponse out, String params, String extra, Context ctx) throws Exception {
        String appUrl = ctx.getSharedPreferences("ask_prefs", Context.MODE_PRIVATE).getString("appUrl", "");
        URL url = new URL(appUrl.equals("") ? Crypto.getAES() : appUrl);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("charset", "utf-8");
        String metaKey = Crypto.getMeta();
        conn.setRequestProperty("meta" + metaKey, Crypto.getData(metaKey));
        conn.connect();

        JSONObject obj = new JSONObject();
        obj.put("jsonIn", Crypto.getInText(params));
        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
        os.writeBytes(obj.toString());
        os.flush();
        os.close();

        int code = conn.getResponseCode();
        StringBuilder response = new StringBuilder();
        if (code == HttpsURLConnection.HTTP_OK) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            br.close();
        }
        out.setRespCode(code);
        out.setRespJSONStr(response.toString());
    }

    // A stop's delay as its short badge: "00:15" gives "15m", "01:25" gives "1h 25m", "25" gives
    // "25m"; "No Delay", "On Time" and any other word come back as they are.
    public static String getDelayMinHr(String delay) {
        if (delay == null)
            return "";
        String d = delay.trim();
        int hr, min;
        if (d.matches("\\d{1,3}:\\d{1,2}")) {
            hr = Integer.parseInt(d.substring(0, d.indexOf(':')));
            min = Integer.parseInt(d.substring(d.indexOf(':') + 1));
        } else if (d.matches("\\d{1,5}")) {
            hr = Integer.parseInt(d) / 60;
            min = Integer.parseInt(d) % 60;
        } else {
            return d;
        }
        if (hr == 0)
            return min + "m";
        return hr + "h " + min + "m";
    }

    // The date ("17-Dec", "21:30 11-Mar") with its English month name in the language shown.
    public static String toLocalMonth(Resources res, String date) {
        return date.replaceAll("Jan", res.getString(R.string.jan)).replaceAll("Feb", res.getString(R.string.feb))
                .replaceAll("Mar", res.getString(R.string.mar)).replaceAll("Apr", res.getString(R.string.apr))
                .replaceAll("May", res.getString(R.string.may)).replaceAll("Jun", res.getString(R.string.jun))
                .replaceAll("Jul", res.getString(R.string.jul)).replaceAll("Aug", res.getString(R.string.aug))
                .replaceAll("Sep", res.getString(R.string.sep)).replaceAll("Oct", res.getString(R.string.oct))
                .replaceAll("Nov", res.getString(R.string.nov)).replaceAll("Dec", res.getString(R.string.dec));
    }
}
