/*
 * Shows the trains rescheduled on a day the user picks from yesterday, today or tomorrow. onCreate
 * fills the date spinner, selects today and calls getCancelTrains. That method turns the chosen
 * label into a date code and, when a network is active, starts performBackgroundTask with
 * exception type "ER"; with no network it shows a dialog whose only button closes the activity.
 * The task signs and encrypts the request, posts it, decrypts the reply into an ExcpTrainClass
 * wrapped in AsyncTaskResult, and onPostExecute either puts the server's alert text in the header
 * or turns each train into a key map for RescheduleBinder. Tapping a row opens FullRunningActivity
 * for that train.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class RescheduledActivity extends AppCompatActivity {
/**
 * Keys of each row map in stnTrnDataCollection; RescheduleBinder is handed these maps, and the row
 * click handler reads KEY_NUM, KEY_SOURCE and KEY_STARTDATE back from them.
 */
static final String KEY_NUM = "num";
static final String KEY_NAME = "name";
static final String KEY_HINDI_NAME = "namehindi";
static final String KEY_SOURCE = "source";
static final String KEY_DESTINATION = "destination";
static final String KEY_SOURCENAME = "sourcename";
static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
static final String KEY_DESTINATIONNAME = "destinationname";
static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
static final String KEY_STARTDATE = "startdate";
static final String KEY_DEPTIMESRC = "deptimesrc";
static final String KEY_RESCHTIME = "rescheduledtime";
static final String KEY_RESCHBY = "rescheduledby";
/**
 * Assigned inside getCancelTrains, not onCreate, so it stays null until the first fetch is
 * started.
 */
ListView stnTrnlist;
/**
 * Rebuilt only when a non-empty train list arrives; the click listener indexes it by list
 * position, so it must stay in step with the adapter given to stnTrnlist.
 */
List<HashMap<String, String>> stnTrnDataCollection;
Spinner spin;
private FirebaseAnalytics mFirebaseAnalytics;
TextView tvh;
/**
 * Spinner labels in "dd-MMM" form; getCancelTrains compares the selected label against yesterday
 * and tomorrow to choose the date code sent to the server.
 */
private String yesterday;
private String today;
private String tomorrow;

@Override
protected void attachBaseContext(Context newBase) {
    // Base context goes through LocaleHelper.onAttach, so string lookups such as R.string.locale
    // use the context it returns.
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the main thread's StrictMode policy with one that permits every operation it
    // checks.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    setContentView(R.layout.activity_rescheduled);
    setTitle(R.string.title_activity_rescheduled);
    tvh = (TextView) findViewById(R.id.header);
    spin = (Spinner) findViewById(R.id.spStDtType);

    List<String> dateList = new ArrayList<String>();

    // Locale comes from a string resource, so the month abbreviation in each label follows that
    // resource's value.
    final Locale mLocale = new Locale(getString(R.string.locale));
    SimpleDateFormat l_objSdf = new SimpleDateFormat("dd-MMM", mLocale);
    Calendar calendar = Calendar.getInstance();
    // Steps back one day first; each later add moves forward one day, giving three consecutive
    // days, e.g. on 15 March in an English locale: 14-Mar, 15-Mar, 16-Mar.
    calendar.add(Calendar.DAY_OF_YEAR, -1);
    yesterday = l_objSdf.format(calendar.getTime());
    dateList.add(yesterday);
    // Add TODAY
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    today = l_objSdf.format(calendar.getTime());
    dateList.add(today);
    // Add TOMORROW
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    tomorrow = l_objSdf.format(calendar.getTime());
    dateList.add(tomorrow);
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dateList);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spin.setAdapter(dataAdapter);
    // Index 1 is today, so the first fetch below asks for today's list.
    spin.setSelection(1);
    // Besides the first load, this call assigns stnTrnlist, which the footer ad call at the end of
    // onCreate needs; keep this call above it.
    getCancelTrains(tvh);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setCurrentScreen(this, "Rescheduled", null /* class override */);
    mFirebaseAnalytics.setUserProperty("Screen", "Rescheduled");
    // Relies on stnTrnlist already having been set by getCancelTrains above.
    AdHelper.addFooterAd(stnTrnlist, R.string.NTES_AND_APP_RESCHEDULE_TRAIN_LIST_BOTTOM);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.train, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Only the Up button is handled here; every other item falls through to the superclass.
    switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;
    }
    return super.onOptionsItemSelected(item);
}

/**
 * The view argument is not read. Clearing the header and hiding the list first means a failed or
 * empty fetch never leaves the previous result on screen.
 */
public void getCancelTrains(View view) {
    TextView tvh = (TextView) findViewById(R.id.header);
    tvh.setText("");
    stnTrnlist = (ListView) findViewById(R.id.ExcpTrn_list);
    stnTrnlist.setVisibility(View.GONE);
    Spinner dateSpinner = (Spinner) findViewById(R.id.spStDtType);
    String dType = String.valueOf(dateSpinner.getSelectedItem());
    // Example: with labels 14-Mar, 15-Mar, 16-Mar, picking 16-Mar gives "TM", 14-Mar gives "YS",
    // and any other label gives "TD".
    String dateType = dType.equals(yesterday) ? "YS" : dType.equals(tomorrow) ? "TM" : "TD";
    if (isConnected()) {
        // A new task per call, because an AsyncTask instance can run only once; "ER" becomes
        // excpType and dateType becomes excpDateType in the request.
        new performBackgroundTask().execute("ER", dateType);
    } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the whole activity; back still cancels the dialog and leaves the empty
                // screen open, but a touch outside it does not.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

/**
 * Returns false when there is no active network (null NetworkInfo) as well as when the active one
 * is not connected.
 */
public boolean isConnected() {
    ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null &&
            activeNetwork.isConnected();
}

/**
 * Carries either a result or an error; each constructor sets just one field, leaving the other
 * null, and onPostExecute checks getError first to decide which case it has.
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
 * One instance runs one fetch: a progress dialog is shown before the work, the network and JSON
 * work runs off the UI thread, and the screen is updated in onPostExecute.
 */
private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<ExcpTrainClass>> {
    private ProgressDialog dialog = new ProgressDialog(RescheduledActivity.this);

    @Override
    protected void onPreExecute() {
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected AsyncTaskResult<ExcpTrainClass> doInBackground(String... arg0) {
        try {
            ExcpTrainClass etc = new ExcpTrainClass();
            // Plain query-string request that is both hashed and encrypted below; its exact text
            // must match on both steps, hence the same trim() on each.
            String request = "service=ExceptionMob&subService=ExceptionalTrains&excpType=" + arg0[0] + "&excpDateType=" + arg0[1];
            JSONObject jsonObj1 = new JSONObject();
            // Upper-case MD5 hex of the trimmed request plus an appended constant; it goes before
            // the '#', and the hex of the AES-encrypted request goes after it.
            String vendorKey = Crypto.generateMD5Hash(request.trim() + "YOUR_API_SALT").toUpperCase();
            String Out = vendorKey + "#" + Encuiry.toHex(Encuiry.encrypt(Crypto.AES_KEY, Crypto.AES_IV, request.trim()).trim());
            jsonObj1.put("jsonIn", Out);
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("ask_prefs", Context.MODE_PRIVATE);
            // A URL saved under "appUrl" in "ask_prefs" wins; an empty or missing value falls back
            // to Crypto.getAES().
            String appUrl = prefs.getString("appUrl", "");

            URL url = new URL(appUrl.equals("") ? Crypto.getAES() : appUrl);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // 15-second connect and read limits; hitting either throws, which the catch turns into
            // an error result.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            final String keyvalue = Crypto.getMeta();
            // Header name and value both come from the same keyvalue, so getMeta must be called
            // once and reused as here.
            conn.setRequestProperty("meta" + keyvalue, Crypto.getData(keyvalue));
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(jsonObj1.toString());

            dos.flush();
            dos.close();
            String wholeInputStream = "";
            // Only a 200 response is read; any other code leaves wholeInputStream empty and skips
            // all parsing.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String tempRead = "";
                while ((tempRead = in.readLine()) != null) wholeInputStream += tempRead;
                in.close();
            }
            conn.disconnect();
            if (!wholeInputStream.equals("")) {
                JSONObject json;
                JSONObject jasonObject = new JSONObject(wholeInputStream);
                // The reply uses the same wrapping as the request: a jsonIn string holding hex of
                // AES ciphertext, decoded with the same key and IV.
                String jsonStr = (String) jasonObject.get("jsonIn");
                if (!jsonStr.equals("")) {
                    json = new JSONObject(Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonStr))));
                } else {
                    return new AsyncTaskResult<>(etc);
                }

                etc.setAlertMsg(json.getString("AlertMsg"));
                // The Hindi alert always gets English month abbreviations swapped for the
                // localized month strings, whatever the app locale.
                etc.setAlertMsgHindi(json.getString("AlertMsgHindi")
                        .replaceAll("Jan", RescheduledActivity.this.getString(R.string.jan))
                        .replaceAll("Feb", RescheduledActivity.this.getString(R.string.feb))
                        .replaceAll("Mar", RescheduledActivity.this.getString(R.string.mar))
                        .replaceAll("Apr", RescheduledActivity.this.getString(R.string.apr))
                        .replaceAll("May", RescheduledActivity.this.getString(R.string.may))
                        .replaceAll("Jun", RescheduledActivity.this.getString(R.string.jun))
                        .replaceAll("Jul", RescheduledActivity.this.getString(R.string.jul))
                        .replaceAll("Aug", RescheduledActivity.this.getString(R.string.aug))
                        .replaceAll("Sep", RescheduledActivity.this.getString(R.string.sep))
                        .replaceAll("Oct", RescheduledActivity.this.getString(R.string.oct))
                        .replaceAll("Nov", RescheduledActivity.this.getString(R.string.nov))
                        .replaceAll("Dec", RescheduledActivity.this.getString(R.string.dec)));
                // The start date is localized only when R.string.locale is "hi"; otherwise it is
                // stored as sent.
                if (getString(R.string.locale).equals("hi")) {
                    etc.setExcpStartDate(json.getString("ExcpStartDate")
                            .replaceAll("Jan", RescheduledActivity.this.getString(R.string.jan))
                            .replaceAll("Feb", RescheduledActivity.this.getString(R.string.feb))
                            .replaceAll("Mar", RescheduledActivity.this.getString(R.string.mar))
                            .replaceAll("Apr", RescheduledActivity.this.getString(R.string.apr))
                            .replaceAll("May", RescheduledActivity.this.getString(R.string.may))
                            .replaceAll("Jun", RescheduledActivity.this.getString(R.string.jun))
                            .replaceAll("Jul", RescheduledActivity.this.getString(R.string.jul))
                            .replaceAll("Aug", RescheduledActivity.this.getString(R.string.aug))
                            .replaceAll("Sep", RescheduledActivity.this.getString(R.string.sep))
                            .replaceAll("Oct", RescheduledActivity.this.getString(R.string.oct))
                            .replaceAll("Nov", RescheduledActivity.this.getString(R.string.nov))
                            .replaceAll("Dec", RescheduledActivity.this.getString(R.string.dec)));
                } else {
                    etc.setExcpStartDate(json.getString("ExcpStartDate"));
                }
                etc.setExcpType(json.getString("ExcpType"));
                etc.setExcpDateType(json.getString("ExcpDateType"));
                // A non-empty AlertMsg means the server sent a message instead of a list;
                // ExcpTrains is then not read and the train list stays unset.
                if (etc.getAlertMsg().equals("")) {
                    JSONArray jsonMainNode = json.getJSONArray("ExcpTrains");
                    ArrayList<Train> exTrains = new ArrayList<Train>();
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(i);
                        Train train = new Train();
                        train.setTrainNumber(jsonChildNode.getString("TrainNumber"));
                        train.setTrainName(jsonChildNode.getString("TrainName"));
                        train.setTrainHindiName(jsonChildNode.getString("TrainHindiName"));
                        train.setSource(jsonChildNode.getString("Source"));
                        // English station names go through CaseManipulation.toCamelCase; the Hindi
                        // names are stored unchanged.
                        train.setSourceName(CaseManipulation.toCamelCase(jsonChildNode.getString("SourceName")));
                        train.setSourceHindiName(jsonChildNode.getString("SourceHindiName"));
                        train.setDestination(jsonChildNode.getString("Destination"));
                        train.setDestinationName(CaseManipulation.toCamelCase(jsonChildNode.getString("DestinationName")));
                        train.setDestinationHindiName(jsonChildNode.getString("DestinationHindiName"));
                        train.setStartDate(jsonChildNode.getString("StartDate"));
                        train.setDepTimeSource(jsonChildNode.getString("DepTimeSource"));
                        train.setRescheduledByTime(jsonChildNode.getString("RescheduledByTime"));
                        // Same month localization as the start date, applied per train only for
                        // the "hi" locale.
                        if (getString(R.string.locale).equals("hi")) {
                            train.setRescheduledDate(jsonChildNode.getString("RescheduledDate")
                                    .replaceAll("Jan", RescheduledActivity.this.getString(R.string.jan))
                                    .replaceAll("Feb", RescheduledActivity.this.getString(R.string.feb))
                                    .replaceAll("Mar", RescheduledActivity.this.getString(R.string.mar))
                                    .replaceAll("Apr", RescheduledActivity.this.getString(R.string.apr))
                                    .replaceAll("May", RescheduledActivity.this.getString(R.string.may))
                                    .replaceAll("Jun", RescheduledActivity.this.getString(R.string.jun))
                                    .replaceAll("Jul", RescheduledActivity.this.getString(R.string.jul))
                                    .replaceAll("Aug", RescheduledActivity.this.getString(R.string.aug))
                                    .replaceAll("Sep", RescheduledActivity.this.getString(R.string.sep))
                                    .replaceAll("Oct", RescheduledActivity.this.getString(R.string.oct))
                                    .replaceAll("Nov", RescheduledActivity.this.getString(R.string.nov))
                                    .replaceAll("Dec", RescheduledActivity.this.getString(R.string.dec)));
                        } else {
                            train.setRescheduledDate(jsonChildNode.getString("RescheduledDate"));
                        }
                        exTrains.add(train);
                    }
                    etc.setExcpTrains(exTrains);
                }
            }
            return new AsyncTaskResult<ExcpTrainClass>(etc);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing JSON key or a failed cast, reaches onPostExecute as
            // an error rather than crashing the background thread.
            return new AsyncTaskResult<ExcpTrainClass>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<ExcpTrainClass> result) {
        try {
            // Dismissed before any other branch so the spinner never stays up after an error.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isCancelled()) {
                Toast.makeText(RescheduledActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
            }
            // Errors only show a toast; the header and list stay cleared from getCancelTrains.
            if (result.getError() != null) {
                Toast.makeText(RescheduledActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
            } else {
                String alertMsg = result.getResult().getAlertMsg();
                if (!alertMsg.equals("")) {
                    // For "hi" the Hindi alert is rendered as HTML; other locales show the English
                    // alert as plain text.
                    tvh.setText(getString(R.string.locale).equals("hi") ? Html.fromHtml(result.getResult().getAlertMsgHindi()) : result.getResult().getAlertMsg());
                } else {
                    ArrayList<Train> exTrains = result.getResult().getExcpTrains();
                    // An empty list leaves the header blank and the list hidden.
                    if (exTrains.size() > 0) {
                        stnTrnDataCollection = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < exTrains.size(); i++) {
                            Train train = exTrains.get(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(KEY_NUM, train.getTrainNumber());
                            map.put(KEY_NAME, train.getTrainName());
                            map.put(KEY_HINDI_NAME, train.getTrainHindiName());
                            map.put(KEY_SOURCE, train.getSource());
                            map.put(KEY_DESTINATION, train.getDestination());
                            map.put(KEY_SOURCENAME, train.getSourceName());
                            map.put(KEY_DESTINATIONNAME, train.getDestinationName());
                            map.put(KEY_SOURCENAME_HINDI, train.getSourceHindiName());
                            map.put(KEY_DESTINATIONNAME_HINDI, train.getDestinationHindiName());
                            map.put(KEY_STARTDATE, train.getStartDate());
                            map.put(KEY_DEPTIMESRC, train.getDepTimeSource());
                            map.put(KEY_RESCHTIME, train.getRescheduledDate());
                            map.put(KEY_RESCHBY, train.getRescheduledByTime());
                            stnTrnDataCollection.add(map);
                        }
                        // Header reads ex_res, the exception start date, then ex_res_end, with
                        // single spaces between them.
                        tvh.setText(getString(R.string.ex_res) + " " + result.getResult().getExcpStartDate() + " " + getString(R.string.ex_res_end));
                        RescheduleBinder adapter = new RescheduleBinder(RescheduledActivity.this, stnTrnDataCollection);
                        stnTrnlist.setAdapter(adapter);
                        stnTrnlist.setVisibility(View.VISIBLE);
                        // Set anew after each successful fetch; it reads stnTrnDataCollection at
                        // click time, which was replaced together with the adapter.
                        stnTrnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String selectedEntry = stnTrnDataCollection.get(position).get(KEY_NUM).toString();
                                String sStn = stnTrnDataCollection.get(position).get(KEY_SOURCE);
                                String sDate = stnTrnDataCollection.get(position).get(KEY_STARTDATE);
                                Intent intent = new Intent(RescheduledActivity.this, FullRunningActivity.class);
                                intent.putExtra("trnNo", selectedEntry);
                                intent.putExtra("jStn", sStn);
                                // Passes the spinner label itself (e.g. "15-Mar"), not the
                                // YS/TD/TM code; the journey station is the train's source and
                                // arrDepFlag is fixed at "D".
                                intent.putExtra("dType", String.valueOf(spin.getSelectedItem()));
                                intent.putExtra("arrDepFlag", "D");
                                intent.putExtra("startDate", sDate);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building the list or header falls back to the same generic toast
            // as a network error.
            Toast.makeText(RescheduledActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
        }
    }
}

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
}
