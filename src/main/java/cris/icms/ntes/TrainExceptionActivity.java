/*
 * Looks up the exception schedule of one train and shows it as a calendar with a legend. onCreate
 * fills the legend and hides the header, calendar, legend heading and legend list. getExcpDtls is
 * bound as a click handler; it checks the typed train number and starts performBackgroundTask.
 * That task shows a progress dialog and fetches and decodes the reply off the UI thread through
 * Utility.callRESTAPIWebService, Encuiry and Gson. Back on the UI thread it either fills the
 * header and calendar and reveals all four views, or shows a message dialog. Each new search hides
 * the four views again until a reply with schedule entries arrives.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TrainExceptionActivity extends BaseActivity {
    EditText tnum;
    NTESCalendarView cv;
    LinearLayout headlay;
    /**
     * Rows for the legend list, one map per legend sentence, built once in onCreate and handed to
     * LegendBinder.
     */
    List<HashMap<String,String>> legendDataCollection;
    /**
     * Map key under which each legend row stores the string "00"; KEY_NAME is the key for the
     * legend text.
     */
    final static String KEY_NUM = "00";
    final static String KEY_NAME = "name";
    ListView legendList;
    TextView legHead;

    /**
     * Passes the base context through LocaleHelper.onAttach before anything else uses it, so later
     * string lookups, including R.string.locale, resolve through the context it returns.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_train_exception);
        setTitle(R.string.excp_info);
        tnum=(EditText)findViewById(R.id.tnum);
        cv = (NTESCalendarView)findViewById(R.id.calendar1);
        headlay = (LinearLayout) findViewById(R.id.headlay);
        // The result views start hidden; onPostExecute reveals them only when a reply carries
        // schedule entries.
        headlay.setVisibility(View.GONE);
        cv.setVisibility(View.GONE);
        legendList = (ListView)findViewById(R.id.legendList);
        legHead = (TextView)findViewById(R.id.legHead);
        legendDataCollection = new ArrayList<HashMap<String, String>>();

        String legs[] = {"Train doesn't Run on the Day or Day Passed.", "Train is Cancelled."
                , "Train is Scheduled to Start from New Source.", "Train is Scheduled to Terminate on " +
                "New Destination.", "Train is Scheduled to Run on Diverted Route.", "Train is Rescheduled from " +
                "Source.", "Train is Scheduled to Run on the Day."};
        // The bound 7 must equal the length of legs; a shorter array would throw
        // ArrayIndexOutOfBoundsException here.
        for (int i=0; i< 7;i++){
            HashMap<String,String> map = new HashMap<String,String>();
            // Each row maps "00" to "00" and "name" to one legend sentence.
            map.put(KEY_NUM,KEY_NUM);
            map.put(KEY_NAME,legs[i]);
            legendDataCollection.add(map);
        }
        LegendBinder legendBinder = new LegendBinder(this,legendDataCollection);
        legendList.setAdapter(legendBinder);
        legendList.setVisibility(View.GONE);
        legHead.setVisibility(View.GONE);
    }
    /**
     * Takes a View so it can be bound as a click handler. It returns silently unless the entry has
     * exactly five characters, and does nothing when no connected network exists, so neither case
     * gives the user any feedback.
     */
    public void getExcpDtls(View view)
    {
        if(tnum.getText().toString().length()!=5)
            return;
        if(isConnected()){
            // Hides the previous result before the request so stale data is not shown while the
            // new one loads.
            headlay.setVisibility(View.GONE);
            cv.setVisibility(View.GONE);
            legendList.setVisibility(View.GONE);
            legHead.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) TrainExceptionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state rather than forcing it closed.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            new performBackgroundTask().execute(tnum.getText().toString());
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network (null) gives false.
     */
    public boolean isConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return !(networkInfo == null || !networkInfo.isConnected());
    }

    /**
     * Fetches on a background thread and returns either the decoded TrainException or the caught
     * exception, wrapped in an AsyncTaskResult.
     */
    private class performBackgroundTask extends AsyncTask<String,Void,AsyncTaskResult<TrainException>>
    {
        /**
         * Created together with the task, so each execution has its own dialog; it is shown in
         * onPreExecute and dismissed first thing in onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(TrainExceptionActivity.this);

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.please_wait));
            // A touch outside does not close it; it stays until the result arrives.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @SuppressWarnings("unchecked")
        protected void onPostExecute(
                final AsyncTaskResult<TrainException> result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(isCancelled())
                {
                    Toast.makeText(TrainExceptionActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
                }
                // A failed fetch or decode ends here with a generic toast and leaves the result
                // views hidden.
                if(result.getError()!=null){
                    Toast.makeText(TrainExceptionActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty alert message means the reply carries schedule data; any other value is
                // shown as a message in the else branch.
                if(result.result.getAlertMsg().equals("")){
                    TextView header = (TextView)findViewById(R.id.header);
                    TextView src = (TextView)findViewById(R.id.srcdstn);
                    TextView daysOfRun = (TextView)findViewById(R.id.daysofrun);
                    TextView dor = (TextView)findViewById(R.id.dor);
                    // Keys entries by getSchDate(); when two entries share a date, the later one
                    // in SchArr replaces the earlier.
                    HashMap<String, ExceptionDtl> map = new HashMap<String, ExceptionDtl>();
                    for(int i=0;i<result.result.SchArr.size(); i++){
                        ExceptionDtl ed = result.result.SchArr.get(i);
                        map.put(ed.getSchDate(), ed);
                    }
                    // With no entries the views stay hidden and a dialog names the train instead.
                    if(map.size()>0){
                        dor.setText(getString(R.string.days_or_run)+" ");
                        // Replaces English day tokens with localized strings. For example, "Mon
                        // Wed" becomes the R.string.mon and R.string.wed texts with the same space
                        // between them, and "Daily" is replaced first. The patterns are regexes
                        // but hold no special characters, so they match literally.
                        daysOfRun.setText(result.result.getDaysOfRun().replaceAll("Daily", getString(R.string.daily))
                                .replaceAll("Mon", getString(R.string.mon))
                                .replaceAll("Tue", getString(R.string.tue))
                                .replaceAll("Wed", getString(R.string.wed))
                                .replaceAll("Thu", getString(R.string.thu))
                                .replaceAll("Fri", getString(R.string.fri))
                                .replaceAll("Sat", getString(R.string.sat))
                                .replaceAll("Sun", getString(R.string.sun)));
                        // When R.string.locale is "hi", the Hindi train, source and destination
                        // names are shown, each parsed as HTML. Otherwise the English names are
                        // used, with source and destination passed through
                        // CaseManipulation.toCamelCase.
                        if(getString(R.string.locale).equals("hi")) {
                            header.setText(result.result.getTrainNumber() + "- " + Html.fromHtml(result.result.getTrainNameHindi()));
                            src.setText(Html.fromHtml(result.result.getSourceNameHindi()) + " - " + Html.fromHtml(result.result.getDestinationNameHindi()));
                        } else {
                            header.setText(result.result.getTrainNumber() + "- " + result.result.getTrainName());
                            src.setText(CaseManipulation.toCamelCase(result.result.getSourceName()) + " - " + CaseManipulation.toCamelCase(result.result.getDestinationName()));
                        }
                        headlay.setVisibility(View.VISIBLE);
                        cv.setVisibility(View.VISIBLE);
                        legendList.setVisibility(View.VISIBLE);
                        legHead.setVisibility(View.VISIBLE);
                        // The calendar gets the date-keyed entries plus excpMonths and DaysOfRun
                        // from the same reply, after it has been made visible.
                        cv.updateCalendar(map,result.result.excpMonths,result.result.DaysOfRun);
                    } else {
                        headlay.setVisibility(View.GONE);
                        cv.setVisibility(View.GONE);
                        legendList.setVisibility(View.GONE);
                        legHead.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainExceptionActivity.this);
                        builder.setMessage("No Exception Data Found for "+result.result.getTrainNumber()+"!!").setTitle(getString(R.string.message));
                        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            // OK only closes the dialog; setCancelable(false) below keeps the back
                            // key from closing it.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TrainExceptionActivity.this);
                    // In the Hindi locale the Hindi alert text is parsed as HTML; otherwise the
                    // English alert text is shown as-is.
                    builder.setMessage(getString(R.string.locale).equals("hi")?Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg()).setTitle(getString(R.string.message));
                    builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (Exception e) {
                // Any exception thrown while reading the result or building the views falls back
                // to the same generic toast.
                Toast.makeText(TrainExceptionActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
            }
        }
        /**
         * params[0] is the five-character train number passed by getExcpDtls.
         */
        protected AsyncTaskResult<TrainException> doInBackground(String... params) {

            TrainException trainException = new TrainException();
            Gson gson = new Gson();
            ServiceResponse serviceResponse = new ServiceResponse();
            try {
                // Sends the service, subService and trainNo parameters as one query string; the
                // reply is written into serviceResponse rather than returned.
                Utility.callRESTAPIWebService(serviceResponse, "service=TrainRunningMob" + "&" + "subService=TrainExcpInfo" + "&" + "trainNo=" + params[0], "", TrainExceptionActivity.this);
                // The body is used only for HTTP 200 with a non-null, non-empty body. Anything
                // else becomes "", so the default TrainException is returned without an error.
                String outputJsonObject = serviceResponse.getRespCode() == HttpURLConnection.HTTP_OK && serviceResponse.getRespJSONStr() != null && !serviceResponse.getRespJSONStr().equals("") ? serviceResponse.getRespJSONStr() : "";
                if (outputJsonObject != null && !outputJsonObject.equals("")) {
                    JSONObject jsonOut = new JSONObject(outputJsonObject);
                    // get throws JSONException if "jsonIn" is missing, and the cast throws
                    // ClassCastException if it is not a string; both reach the catch and become an
                    // error result.
                    String jsonInString = (String) jsonOut.get("jsonIn");
                    if (jsonInString != null && !jsonInString.equals("")) {
                        // Response payload is hex-encoded and encrypted
                        trainException = gson.fromJson(Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry
                                .fromHex(jsonInString))), TrainException.class);
                    }
                }
                // When nothing was decoded, this is the freshly constructed TrainException rather
                // than an error.
                return new AsyncTaskResult<TrainException>(trainException);
            } catch (Exception ex) {
                ex.printStackTrace();
                return new AsyncTaskResult<TrainException>(ex);
            }
        }
    }
}
