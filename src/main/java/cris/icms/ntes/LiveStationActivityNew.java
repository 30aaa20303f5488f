/*
 * Shows the trains due at a station over the next few hours, optionally narrowed to those going to
 * a second station, and lets the user save that station pair as a favourite. onCreate reads the
 * station code, optional destination code and hour count from the launching Intent, checks the
 * local favourites store to decide whether saving is still allowed, and starts
 * performBackgroundTask when a network is available. The task gets an access token from shared
 * preferences or from getAccessToken, posts the query as JSON, retries once after a 401, and
 * parses the reply into a TrainsAtStationClass. onPostExecute either shows the server's alert and
 * closes the screen, or fills the station names, the per-train maps and the header text. The
 * fields stnName and sFlag carry that outcome to the save action in the options menu.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStationActivityNew extends BaseActivity {
    /**
     * Holds the complete Authorization header value, since getAccessToken stores it with a "Bearer
     * " prefix. The background task loads it from the "ask_prefs" preferences and may replace it
     * while refreshing.
     */
    String accessToken = null;
    /**
     * The station codes and nHr come from the Intent. The display names stay empty until
     * onPostExecute fills them from the local station database, and SaveStation refuses to save
     * while stnName is empty. nHr is a count of hours that is later multiplied by 60 into minutes.
     */
    String stnCode = "", stnCodeT = "", stnName = "", stnNameT = "", stnNameHindi = "",
            stnNameTHindi = "", nHr = "";
    /**
     * True while this station pair can still be saved. It is cleared when the pair is already in
     * the favourites table or after a save, and onPrepareOptionsMenu uses it to enable or dim the
     * save item.
     */
    boolean sFlag = true;
    TextView tvh;
    /**
     * One map per train, keyed by the KEY_ constants below. It is created only when the reply
     * holds at least one train, so it stays null otherwise.
     */
    List<HashMap<String, String>> stnTrnDataCollection;
    static final String KEY_NUM = "num";
    static final String KEY_TAG = "stntrndata";
    static final String KEY_NAME = "name";
    static final String KEY_NAME_HINDI = "namehindi";
    static final String KEY_SOURCE = "source";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
    static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
    static final String KEY_ACTARRIVAL = "actarrival";
    static final String KEY_ACTDEPARTURE = "actdeparture";
    static final String KEY_SCHARRIVAL = "scharrival";
    static final String KEY_SCHDEPARTURE = "schdeparture";
    static final String KEY_DELAYARR = "delayArr";
    static final String KEY_DELAYDEP = "delayDep";
    static final String KEY_PLATFORM = "platform";
    ListView stnTrnlist;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper.onAttach before the activity uses it. Later
        // getString(R.string.locale) calls read from this context to pick between the Hindi and
        // the other header and alert formats.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permits every thread-policy operation on the main thread, so StrictMode does not flag
        // the DBHelper and DataBaseHelper calls made there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_live_station);
        setTitle(R.string.title_activity_live_station);
        AdHelper.initializeAds(this, R.id.publisherAdView, null);
        stnTrnlist = findViewById(R.id.stnTrn_list);
        tvh = findViewById(R.id.header);
        Intent i = getIntent();
        if (i != null) {
            // Each missing extra becomes an empty string, so the equals checks below and the
            // header code never see null.
            stnCode = i.getStringExtra("stnCode") != null ? i.getStringExtra("stnCode") : "";
            stnCodeT = i.getStringExtra("stnCodeT") != null ? i.getStringExtra("stnCodeT") : "";
            nHr = i.getStringExtra("nHr") != null ? i.getStringExtra("nHr") : "";
            // A station code and an hour count are both needed; without them nothing is fetched
            // and the screen stays open but empty. An empty destination code is still sent as
            // goingTo.
            if (!stnCode.equals("") && !nHr.equals("")) {

                DBHelper dbHelper = new DBHelper(this);
                // An existing favourite for the same station and destination pair turns saving off
                // before the menu is first drawn.
                List<String[]> details = dbHelper.CheckSavedStation(stnCode, stnCodeT);
                if (details.size() > 0) {
                    sFlag = false;
                }

                if (isConnected()) {
                    new performBackgroundTask().execute(stnCode, nHr, stnCodeT);
                } else {
                    // With no network, the OK button closes the screen. The dialog is cancelable,
                    // so the back key only dismisses it and leaves the empty screen open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
                    builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LiveStationActivityNew.this.finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            }
        } else {
            // finish() does not end onCreate, so the analytics and footer-ad setup below still run
            // on this path.
            this.finish();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Live Station", null /* class override */);
        mFirebaseAnalytics.setUserProperty("Screen", "Live Station");
        // Attaches the footer ad to the train list view, identified by the live-station ad string
        // resource.
        AdHelper.addFooterAd(stnTrnlist, R.string.NTES_AND_APP_LIVE_STATION_BOTTOM);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.station, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A dimmed alpha of 130 against a full 255 shows the save item as unavailable whenever
        // sFlag is false.
        MenuItem save = menu.findItem(R.id.action_save);
        if (sFlag) {
            save.setEnabled(true);
            save.getIcon().setAlpha(255);
        } else {
            save.setEnabled(false);
            save.getIcon().setAlpha(130);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Any exception thrown while saving, such as one from the database helper, becomes a
            // failure toast, and the item stays enabled.
            try {
                SaveStation();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.failed_to_save_try_again), Toast.LENGTH_LONG).show();
                return true;
            }
            // sFlag is still set when SaveStation refused the station and showed its dialog instead.
            if (sFlag) return true;
            Toast.makeText(this, getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
            // Disables the item at once. Because sFlag is now false, later calls to
            // onPrepareOptionsMenu keep it disabled.
            item.setEnabled(false);
            item.getIcon().setAlpha(130);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saving needs stnName, which onPostExecute sets only after a reply with no alert message. If
     * stnName is empty, a dismissable dialog is shown and sFlag is left unchanged, so
     * onOptionsItemSelected shows no success toast. If sFlag is already false, nothing is written,
     * but the method still returns as if the save succeeded.
     */
    public void SaveStation() {
        if (stnCode != null && !stnName.equals("")) {
            DBHelper dbHelper = new DBHelper(this);
            if (sFlag) {
                dbHelper.SaveLiveStation(stnCode, stnName, stnNameHindi, stnCodeT, stnNameT, stnNameTHindi);
            }
            sFlag = false;
            return;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.invalid_stn)).setTitle(getString(R.string.cannot_add_to_fav));
            builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }


    /**
     * Opens and sends the same JSON POST that doInBackground builds inline, and returns the
     * connection with the body already written, so the caller reads the response code and stream.
     * The hour string is turned into minutes, for example "2" becomes 120. A non-numeric value
     * throws NumberFormatException, which the JSONException catch does not handle.
     */
    public HttpsURLConnection getRespData(URL url, String... params) throws IOException {
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Authorization", accessToken);
        urlConnection.setRequestProperty("authToken", "YOUR_AUTH_TOKEN");
        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("charset", "utf-8");
        // connect() comes first, then the body is written through getOutputStream and the stream
        // is closed before the connection is handed back.
        urlConnection.connect();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("station", params[0]);
            jsonParams.put("nextMins", 60 * Integer.parseInt(params[1]));
            jsonParams.put("goingTo", params[2]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
        wr.writeBytes(jsonParams.toString());
        wr.flush();
        wr.close();
        return urlConnection;
    }

    public boolean isConnected() {
        ConnectivityManager connMgr
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Carries either a result or an exception, and each constructor sets only one of them.
     * onPostExecute checks getError first and reads getResult only when no error was stored.
     */
    public class AsyncTaskResult<T> {
        private T result;
        private Exception error;

        public T getResult() {
            return result;
        }

        public Exception getError() {
            return error;
        }

        public AsyncTaskResult(T result) {
            this.result = result;
        }

        public AsyncTaskResult(Exception error) {
            this.error = error;
        }
    }

    /**
     * The params are the station code, the hour count and the destination code, in the order
     * onCreate passes them to execute.
     */
    private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<TrainsAtStationClass>> {
        /**
         * Created together with the task, shown in onPreExecute and dismissed in onPostExecute. It
         * cannot be closed by touching outside it.
         */
        private ProgressDialog dialog = new ProgressDialog(LiveStationActivityNew.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected AsyncTaskResult<TrainsAtStationClass> doInBackground(String... params) {
            TrainsAtStationClass tasc = new TrainsAtStationClass();
            StringBuilder response = new StringBuilder();
            ArrayList<TrainRunningClass> trainList = new ArrayList<>();
            BufferedReader reader;

            // A stored token is reused as it is. When none is stored, getAccessToken(0) forces the
            // password grant. An IOException there is only printed, so the token may still be
            // empty below.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("ask_prefs", MODE_PRIVATE);
            accessToken = prefs.getString("access_token", "");
            if (accessToken == null || accessToken.equals("")) {
                try {
                    getAccessToken(0);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // With no token, the task returns a default TrainsAtStationClass and no error.
            // onPostExecute then works from that object's defaults, inside its own catch that
            // shows a generic toast.
            if (accessToken != null && !accessToken.equals("")) {

                try {
                    URL url = new URL("https://api.gateway.example/t/tenant.example/LiveStation");
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Authorization", accessToken);
                    urlConnection.setRequestProperty("authToken", "YOUR_AUTH_TOKEN");
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("charset", "utf-8");
                    urlConnection.connect();
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("station", params[0]);
                        // Converts hours to minutes, for example nHr "3" gives nextMins 180. A
                        // non-numeric value throws here and reaches the outer catch as an error
                        // result.
                        jsonParams.put("nextMins", 60 * Integer.parseInt(params[1]));
                        jsonParams.put("goingTo", params[2]);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.writeBytes(jsonParams.toString());
                    wr.flush();
                    wr.close();
                    // getResponseCode sends the request and reads the status line; the body is
                    // read later, and only on 200.
                    int httpResult = urlConnection.getResponseCode();
                    // On 401 the token is renewed with getAccessToken(401), which uses the refresh
                    // grant when a refresh token is stored. A fresh connection is then built with
                    // the new accessToken, because an HttpURLConnection cannot be sent twice. The
                    // same JSON is posted once more, and a second 401 is not retried.
                    if (httpResult == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        getAccessToken(httpResult);
                        urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("Accept", "application/json");
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.setRequestProperty("Authorization", accessToken);
                        urlConnection.setRequestProperty("authToken", "YOUR_AUTH_TOKEN");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("charset", "utf-8");
                        urlConnection.connect();
                        DataOutputStream wr1 = new DataOutputStream(urlConnection.getOutputStream());
                        wr1.writeBytes(jsonParams.toString());
                        wr1.flush();
                        wr1.close();
                        httpResult = urlConnection.getResponseCode();
                    }

                    // Any other status, including a second 401, skips parsing and still returns
                    // tasc with no error set.
                    if (httpResult == HttpURLConnection.HTTP_OK) {


                        reader = new BufferedReader(new InputStreamReader(
                                urlConnection.getInputStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        urlConnection.disconnect();
                        // An empty body leaves tasc at its defaults instead of failing in the
                        // JSONObject constructor.
                        if (!response.toString().equals("")) {
                            JSONObject stnData = new JSONObject(response.toString());

                            // optString falls back to the request values when a field is missing,
                            // so a reply without StationName shows the station code, camel-cased.
                            tasc.setStation(stnData.optString("Station", params[0]));
                            tasc.setStationName(CaseManipulation.toCamelCase(stnData.optString("StationName", params[0])));
                            tasc.setStationHindiName(stnData.optString("StationHindiName", params[0]));
                            tasc.setToStation(stnData.optString("ToStation", params[2]));
                            tasc.setToStationName(CaseManipulation.toCamelCase(stnData.optString("ToStationName", params[2])));
                            tasc.setToStationHindiName(stnData.optString("ToStationHindiName", params[2]));
                            tasc.setNextHr(stnData.optString("NextHr", params[1]));
                            tasc.setAlertMsg(stnData.optString("AlertMsg", ""));
                            tasc.setAlertMsgHindi(stnData.optString("AlertMsgHindi", ""));

                            // Trains are parsed only when the server sends no alert. A missing
                            // vTrainList, or any missing per-train field read with getString,
                            // throws and turns the whole reply into an error result.
                            if (tasc.getAlertMsg().equals("")) {
                                JSONArray trnArray = (JSONArray) stnData.get("vTrainList");
                                for (int i = 0; i < trnArray.length(); i++) {
                                    JSONObject mainObject = (JSONObject) trnArray.get(i);
                                    TrainRunningClass trn = new TrainRunningClass();
                                    trn.setTrainNumber(mainObject.getString("trainNo"));
                                    trn.setTrainName(mainObject.getString("trainName"));
                                    trn.setTrainHindiName(mainObject.getString("trainNameHindi"));
                                    trn.setSource(mainObject.getString("src"));
                                    trn.setDestination(mainObject.getString("dstn"));
                                    trn.setSourceName(CaseManipulation.toCamelCase(mainObject.getString("srcName")));
                                    trn.setDestinationName(CaseManipulation.toCamelCase(mainObject.getString("dstnName")));
                                    trn.setSourceHindiName(mainObject.getString("srcNameHindi"));
                                    trn.setDestinationHindiName(mainObject.getString("dstnNameHindi"));
                                    // A blank scheduled or expected arrival is replaced by the
                                    // label "SRC", and a blank departure by "DSTN". A delay of
                                    // exactly "00:00" becomes "RT", while "00:15" is kept, and
                                    // platform "NA" becomes "--".
                                    trn.setSchArr(mainObject.getString("STA_HHMMDDMMM").trim().equals("") ? "SRC" : mainObject.getString("STA_HHMMDDMMM").trim());
                                    trn.setActArr(mainObject.getString("ETA_HHMM").trim().equals("") ? "SRC" : mainObject.getString("ETA_HHMM").trim());
                                    trn.setDelayArr(mainObject.getString("delayArr").equals("00:00") ? "RT" : mainObject.getString("delayArr"));
                                    trn.setSchDep(mainObject.getString("STD_HHMMDDMMM").trim().equals("") ? "DSTN" : mainObject.getString("STD_HHMMDDMMM").trim());
                                    trn.setActDep(mainObject.getString("ETD_HHMM").trim().equals("") ? "DSTN" : mainObject.getString("ETD_HHMM").trim());
                                    trn.setDelayDep(mainObject.getString("delayDep").equals("00:00") ? "RT" : mainObject.getString("delayDep"));
                                    trn.setPlatform(mainObject.getString("platformNo").equals("NA") ? "--" : mainObject.getString("platformNo"));
                                    trainList.add(trn);
                                }
                                tasc.setTrainsAtStn(trainList);
                            }
                        }
                    }
                    // Returned even when the status was not 200, in which case tasc holds only its
                    // defaults.
                    return new AsyncTaskResult<>(tasc);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new AsyncTaskResult<>(e);
                }

            } else {
                return new AsyncTaskResult<>(tasc);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<TrainsAtStationClass> result) {
            try {
                // The progress dialog is dismissed on every outcome before any result is shown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isCancelled()) {
                    Toast.makeText(LiveStationActivityNew.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
                }
                // A failed fetch only shows a toast, and the screen stays open with no data.
                if (result.getError() != null) {
                    Toast.makeText(LiveStationActivityNew.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
                } else if (result.getResult().getAlertMsg().equals("")) {
                    // Station names come from the local database, keyed by the code the server
                    // returned, not from the reply's names. This is also the only place stnName is
                    // set, so saving becomes possible only after this branch runs.
                    DataBaseHelper db = new DataBaseHelper(LiveStationActivityNew.this);
                    Station st = db.getStnDetail(result.getResult().station);
                    stnName = st.getStationName();
                    stnNameHindi = st.getStationHindiName();
                    // The destination names are looked up only when the reply names a destination;
                    // otherwise stnNameT and its Hindi form stay empty.
                    if (!result.getResult().toStation.trim().equals("")) {
                        Station stn = db.getStnDetail(result.getResult().toStation);
                        stnNameT = stn.getStationName();
                        stnNameTHindi = stn.getStationHindiName();
                    }
                    // With zero trains neither the maps nor the header are built, so the header
                    // view keeps its layout text.
                    if (result.getResult().getTrainsAtStn().size() > 0) {
                        stnTrnDataCollection = new ArrayList<>();
                        ArrayList<TrainRunningClass> trnSta = result.getResult().getTrainsAtStn();
                        for (int i = 0; i < trnSta.size(); i++) {
                            TrainRunningClass trn = trnSta.get(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(KEY_NUM, trn.getTrainNumber());
                            map.put(KEY_NAME, trn.getTrainName());
                            map.put(KEY_NAME_HINDI, trn.getTrainHindiName());
                            map.put(KEY_SOURCE, trn.getSource());
                            map.put(KEY_DESTINATION, trn.getDestination());
                            map.put(KEY_SOURCENAME, trn.getSourceName());
                            map.put(KEY_DESTINATIONNAME, trn.getDestinationName());
                            map.put(KEY_SOURCENAME_HINDI, trn.getSourceHindiName());
                            map.put(KEY_DESTINATIONNAME_HINDI, trn.getDestinationHindiName());
                            map.put(KEY_SCHARRIVAL, trn.getSchArr());
                            map.put(KEY_SCHDEPARTURE, trn.getSchDep());
                            map.put(KEY_ACTARRIVAL, trn.getActArr());
                            map.put(KEY_ACTDEPARTURE, trn.getActDep());
                            map.put(KEY_DELAYARR, trn.getDelayArr());
                            map.put(KEY_DELAYDEP, trn.getDelayDep());
                            map.put(KEY_PLATFORM, trn.getPlatform());
                            stnTrnDataCollection.add(map);
                        }
                        // The Hindi layout shows the Hindi names through Html.fromHtml, while the
                        // other layout camel-cases the English names. In both, the "going to"
                        // second line is added only when a destination code came in the Intent, so
                        // an empty stnCodeT gives a single-line header such as station, name-code,
                        // then the next nHr hours.
                        if (getString(R.string.locale).equals("hi")) {
                            String goingTo = stnCodeT.equals("") ? "" : "\n" + getString(R.string.going_to_stn) + " " + Html.fromHtml(stnNameTHindi) + "-" + result.getResult().getToStation() + " " + getString(R.string.going_to);
                            tvh.setText(getString(R.string.station) + ": " + Html.fromHtml(stnNameHindi) + "-" + result.getResult().getStation() + ". " + getString(R.string.trns_in_next) + " " + result.getResult().nextHr + " " + getString(R.string.hours) + goingTo);
                        } else {
                            String goingTo = stnCodeT.equals("") ? "" : "\n" + getString(R.string.going_to_stn) + " " + CaseManipulation.toCamelCase(stnNameT) + "-" + result.getResult().getToStation() + " " + getString(R.string.going_to);
                            tvh.setText(getString(R.string.station) + ": " + CaseManipulation.toCamelCase(stnName) + "-" + result.getResult().getStation() + ". " + getString(R.string.trns_in_next) + " " + result.getResult().nextHr + " " + getString(R.string.hours) + goingTo);
                        }

                    }
                } else {
                    // A server alert replaces the results. The dialog cannot be cancelled, so its
                    // OK button, which closes the screen, is the only way out.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationActivityNew.this);
                    builder.setMessage(getString(R.string.locale).equals("hi") ? Html.fromHtml(result.getResult().getAlertMsgHindi()) : result.getResult().getAlertMsg()).
                            setTitle(getString(R.string.message));
                    builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LiveStationActivityNew.this.finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
                }
            } catch (Exception e) {
                // Any exception while building the screen, for example from a missing station
                // lookup, ends in the same generic toast instead of a crash.
                Toast.makeText(LiveStationActivityNew.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
            }
        }

    }

    // Uses the password grant on first call or after a 400, otherwise the refresh token
    public void getAccessToken(int httpResult) throws IOException {
        HttpsURLConnection urlConnection;
        // The same "ask_prefs" store holds both the access token and the refresh token that is
        // read here.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ask_prefs", MODE_PRIVATE);
        String refreshToken = prefs.getString("refresh_token", "");
        String urlParameters = "";
        // The password grant is used for the first call (code 0), when no refresh token is stored,
        // or after a 400; every other code uses the refresh grant. For example, a 401 with a
        // stored refresh token sends grant_type=refresh_token.
        if (httpResult == 0 || refreshToken.trim().equals("") || httpResult == HttpURLConnection.HTTP_BAD_REQUEST) {
            urlParameters = "grant_type=password&username=api.user@gateway.example&password=YOUR_API_PASSWORD&scope=device_android";
        } else {
            urlParameters = "grant_type=refresh_token&refresh_token=" + refreshToken + "&scope=device_android";
        }
        // The client id and secret pair is Base64 encoded without line breaks for the HTTP Basic
        // Authorization header of the token request.
        byte[] data = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes();
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        URL url = new URL("https://api.gateway.example/token");
        urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Authorization", "Basic " + base64);
        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.connect();
        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
        // The grant parameters are written as a raw form-style string, and the reply is read only
        // on 200.
        wr.writeBytes(urlParameters);
        wr.flush();
        wr.close();
        httpResult = urlConnection.getResponseCode();
        if (httpResult == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream()));
            String line = "", response = "";
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            reader.close();
            urlConnection.disconnect();
            try {
                JSONObject access = new JSONObject(response);
                // The "Bearer " prefix is stored with the token, so callers can place accessToken
                // directly in the Authorization header. The field is set before refresh_token is
                // read, so a reply without refresh_token updates the field but not the stored
                // preferences.
                accessToken = "Bearer " + access.getString("access_token");
                refreshToken = access.getString("refresh_token");
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ask_prefs", MODE_PRIVATE).edit();
                editor.putString("access_token", accessToken);
                editor.putString("refresh_token", refreshToken);
                // apply() writes the tokens to preferences asynchronously, while the field already
                // holds the new access token for the caller.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Retry with the password grant only if the refresh grant was rejected
            if (httpResult == HttpURLConnection.HTTP_BAD_REQUEST && urlParameters.startsWith("grant_type=refresh_token")) {
                // Calling again with 400 selects the password grant. That call's parameters do not
                // start with the refresh grant, so the recursion stops after one more request.
                // Other failures leave accessToken unchanged.
                getAccessToken(httpResult);
            }
        }
    }
}
