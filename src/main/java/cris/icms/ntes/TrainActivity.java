/*
 * Looks up a train by its five-digit number in one of two modes kept in optSel: "O" reads the
 * train1 field and fetches the station schedule, and "N" reads train2 and fetches the train's
 * running instances. In "O" mode the schedule fills spinner2 with "name - code" entries. Choosing
 * one fetches that station's dated instances into spinner3, and ShowTR with showRunning then opens
 * SpotTrainActivity for the chosen station and date. In "N" mode performBackgroundTask2 lists the
 * instances, opens FullRunningActivity when one is tapped and records the train in the local
 * favourites through DBHelper. Fetches start from text watchers, mode tabs, launch extras and
 * button handlers, each in an AsyncTask whose reply is a "jsonIn" hex value that is decoded and
 * decrypted before parsing, and every onResume reloads the recent-train and saved-journey lists.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainActivity extends BaseActivity {

    /**
     * Train picked by a long-press in a recent-train list or the saved-journey list. remove,
     * removeJrn and getTrainJourney act on it, and CancelFilter and CancelFilterJrn reset it to
     * null.
     */
    Train recentTrn;
    /**
     * Number of the long-pressed train; getTrains copies it into the input field of the current
     * mode.
     */
    String recentTrnNo;
    /**
     * Map keys for the instance rows; in this class performBackgroundTask2 fills only
     * KEY_START_DATE, KEY_STATUS, KEY_POSITION and KEY_EXCP_MSG, and the row click handler reads
     * KEY_POSITION and KEY_START_DATE back.
     */
    static final String KEY_SOURCE = "source";
    static final String KEY_SOURCENAME = "sourcename";
    static final String KEY_DESTINATION = "destination";
    static final String KEY_DESTINATIONNAME = "destinationname";
    static final String KEY_EXCP_MSG = "excpmsg";
    static final String KEY_NAME = "name";
    static final String KEY_NAME_HINDI = "namehindi";
    static final String KEY_STATUS = "status";
    static final String KEY_NUM = "num";
    static final String KEY_ARR_DEP_FLAG = "arrdepflag";
    static final String KEY_IMG = "img";
    static final String KEY_POSITION = "position";
    static final String KEY_START_DATE = "startdate";
    static final String KEY_JOURNEY_STN_CODE = "jstationcode";
    static final String KEY_JOURNEY_DATE = "journeydate";

    TextView recentTrain,recentHead,jrnTrain;
    private EditText editText,editText2;
    private Spinner spinner2,spinner3;
    private TextView tname;

    /**
     * Arrival/departure flags from the last schedule fetch, index-aligned with the entries shown
     * in spinner2.
     */
    private ArrayList<Boolean> listADFlag;
    /**
     * Start date that ShowTR passes to showRunning; it is sent as both the "dType" and "startDate"
     * extras.
     */
    private String jDateType;
    private LinearLayout adGroup;
    private TextView fhead, fhead2;
    private ListView instance_list;
    List<HashMap<String,String>> trnInstData;
    private String trnNo;
    private String stn;
    private TextView opt1, opt2;
    /**
     * Current mode, "O" for the schedule panel or "N" for the running-instance panel; defaults to
     * "N" and is overwritten by the tabs and by the optSel launch extra. setMenuOpt changes
     * nothing for any other value.
     */
    private String optSel = "N";
    private LinearLayout iv1, iv2, trnView;
    /**
     * The toolbar views below are assigned in setupActionBar from the inflated custom action bar
     * layout.
     */
    public static LinearLayout footer;
    public static ImageView menu, toolBarActionLeft;
    public static TextView toolBarActionRight,toolBarActionRight1,tv_action_right_cancel;
    /**
     * Station labels from the last successful schedule fetch, forwarded as the "stnlistMap" extra
     * to SpotTrainActivity; it stays null until a schedule has loaded in this instance.
     */
    private ArrayList<String> stnlistMap;
    LinearLayout lay,flay;
    static TextView toolBarTitle,toolBarSubTitle;
    /**
     * Backing list for spinner3's first adapter, holding only the select-journey-date placeholder
     * until performBackgroundTaskJs swaps in a station adapter.
     */
    private List<String> dlist;
    private String today,tomorrow,yesterday;


    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Adapter of spinner2; replaced by clearList and by each successful schedule fetch rather than
     * mutated.
     */
    ArrayAdapter<String> dataAdapter;
    private ArrayAdapter<String> dataAdapterD;

    /**
     * Wraps the base context with LocaleHelper.onAttach so resources resolve in the chosen
     * language; the many checks of R.string.locale against "hi" below depend on that resolution.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Finds the views, installs placeholder adapters on both spinners, wires the mode tabs and the
     * two text watchers, and when launched with a "trainNo" extra starts the fetch that matches
     * the requested mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the thread policy with one that permits every operation, so StrictMode raises
        // nothing for disk or network work done on the UI thread, such as the database reads in
        // onResume.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_train);
        setTitle(R.string.title_activity_train);

        AdHelper.initializeAdsNew(this,R.id.publisherAdView1,null);

        opt1 = findViewById(R.id.opt1);
        opt2 = findViewById(R.id.opt2);

        iv1 = findViewById(R.id.inputView1);
        iv2 = findViewById(R.id.inputView2);

        // Schedule tab: switches to "O" mode and, when train2 already holds a valid number that
        // train1 lacks, copies it across and fetches its schedule.
        opt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optSel = "O";
                setMenuOpt();
                String input1 = editText2.getText().toString();
                String input2 = editText.getText().toString();
                // Passes when train1 is empty or differs from train2; for example train2 "12951"
                // with train1 empty or "12345" continues, while train1 already "12951" leaves only
                // the mode switch.
                if(input2==null||input2.equals("")||(input2!=null&&input1!=null&&!input1.equals(input2))) {
                    // The empty branch makes any value that is not exactly five digits, or is
                    // "00000", a no-op beyond the mode switch.
                    if(input1==null||input1.trim().equals("")||!input1.matches("\\d+")||input1.length()!=5||input1.equals("00000")){
                    }else{
                        editText.setText(input1);
                        if (isConnected()) {
                            Spinner s = (Spinner) findViewById(R.id.spinner3);
                            String item = String.valueOf(s.getSelectedItem());
                            // In the Hindi locale, the localized month names in the spinner3 label
                            // are replaced with English three-letter abbreviations so the start
                            // date reaches the server in English; other locales send the label
                            // unchanged.
                            String dateItem = TrainActivity.this.getString(R.string.locale).equals("hi")?
                                    item.replaceAll(TrainActivity.this.getString(R.string.jan),"Jan")
                                            .replaceAll(TrainActivity.this.getString(R.string.feb),"Feb")
                                            .replaceAll(TrainActivity.this.getString(R.string.mar),"Mar")
                                            .replaceAll(TrainActivity.this.getString(R.string.apr),"Apr")
                                            .replaceAll(TrainActivity.this.getString(R.string.may),"May")
                                            .replaceAll(TrainActivity.this.getString(R.string.jun),"Jun")
                                            .replaceAll(TrainActivity.this.getString(R.string.jul),"Jul")
                                            .replaceAll(TrainActivity.this.getString(R.string.aug),"Aug")
                                            .replaceAll(TrainActivity.this.getString(R.string.sep),"Sep")
                                            .replaceAll(TrainActivity.this.getString(R.string.oct),"Oct")
                                            .replaceAll(TrainActivity.this.getString(R.string.nov),"Nov")
                                            .replaceAll(TrainActivity.this.getString(R.string.dec),"Dec")
                                    :item;
                            // Arguments are read by position in doInBackground: index 0 is the
                            // train number and index 1 the start date.
                            new performBackgroundTask().execute(input1, dateItem);
                        } else {
                            // Offline notice whose OK button only closes the dialog; the
                            // text-watcher versions further down finish the activity instead.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                            builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                            builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }
        });

        // Running-instance tab: switches to "N" mode and, when train1 holds a valid number that
        // train2 lacks, copies it across and fetches its running instances.
        opt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optSel = "N";
                setMenuOpt();
                String input1 = editText.getText().toString();
                String input2 = editText2.getText().toString();
                // Same test as the schedule tab with the fields swapped: continue only when train1
                // is empty or differs from train2.
                if(input2==null||input2.equals("")||(input2!=null&&input1!=null&&!input1.equals(input2))) {
                    if(input1==null||input1.trim().equals("")||!input1.matches("\\d+")||input1.length()!=5||input1.equals("00000")){
                    }else{
                        editText2.setText(input1);
                        if (isConnected()) {
                            // Only the train number is passed; the instance fetch needs no date.
                            new performBackgroundTask2().execute(input1);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                            builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                            builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
            }
        });

        tname = (TextView) findViewById(R.id.tName);

        fhead = (TextView) findViewById(R.id.fHead);
        fhead2 = (TextView) findViewById(R.id.fHead2);
        // trn_list and jrn_list are declared lower in the class; loadSavedTrains and
        // loadSavedJourney fill their adapters.
        trn_list = findViewById(R.id.Train_list);
        jrn_list = findViewById(R.id.Journey_list);
        instance_list = findViewById(R.id.instance_list);
        trnView = findViewById(R.id.trnView);

        editText = (EditText) findViewById(R.id.train1);
        editText2 = (EditText) findViewById(R.id.train2);

        spinner2 = (Spinner) findViewById(R.id.spinner2);
        adGroup = (LinearLayout) findViewById(R.id.adgroup);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The placeholder is the only entry until a schedule loads; showRunning rejects it when
        // building the journey.
        categories.add(getString(R.string.select_station));

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter);

        // recenttrn is the recent-train list of the "N" panel, while trn_list serves the "O"
        // panel; both share trnlist.
        recenttrn = findViewById(R.id.recenttrn);
        spinner3 = (Spinner) findViewById(R.id.spinner3);

        lay = findViewById(R.id.filterLay);
        flay = findViewById(R.id.journeyLay);
        recentTrain = findViewById(R.id.recentTrain);
        jrnTrain = findViewById(R.id.jrnTrain);

        recentHead = findViewById(R.id.recentHead);

        dlist = new ArrayList<String>();
        dlist.add(getString(R.string.select_journey_date));

        // Creating adapter for spinner
        dataAdapterD = new ArrayAdapter<String>(this, R.layout.spinner_item, dlist);

        // Drop down layout style - list view with radio button
        dataAdapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner3.setAdapter(dataAdapterD);

        // A launching intent may carry "trainNo" and "optSel"; with a non-blank trainNo both input
        // fields receive it and the fetch for the requested mode starts at once.
        Intent i = getIntent();
        if(i!=null){
            String pResult = i.getStringExtra("trainNo");
            String pOpt = i.getStringExtra("optSel");
            // A missing or empty optSel extra falls back to "N".
            optSel = (pOpt!=null&&!pOpt.equals(""))?pOpt:"N";

            if(pResult!=null&&!pResult.trim().equals("")) {
                // The text watchers are registered only after this block, so these setText calls
                // trigger none of their fetches; the fetch below is started explicitly instead.
                editText.setText(pResult);
                editText2.setText(pResult);
                setMenuOpt();

                // The choice of task follows optSel: "N" fetches running instances, and any other
                // value fetches the schedule together with spinner3's current label.
                if (isConnected()) {
                    if (optSel.equals("N")) {
                        new performBackgroundTask2().execute(pResult);
                    } else {
                        Spinner s = (Spinner) findViewById(R.id.spinner3);
                        String item = String.valueOf(s.getSelectedItem());

                        String dateItem = TrainActivity.this.getString(R.string.locale).equals("hi") ?
                                item.replaceAll(TrainActivity.this.getString(R.string.jan), "Jan")
                                        .replaceAll(TrainActivity.this.getString(R.string.feb), "Feb")
                                        .replaceAll(TrainActivity.this.getString(R.string.mar), "Mar")
                                        .replaceAll(TrainActivity.this.getString(R.string.apr), "Apr")
                                        .replaceAll(TrainActivity.this.getString(R.string.may), "May")
                                        .replaceAll(TrainActivity.this.getString(R.string.jun), "Jun")
                                        .replaceAll(TrainActivity.this.getString(R.string.jul), "Jul")
                                        .replaceAll(TrainActivity.this.getString(R.string.aug), "Aug")
                                        .replaceAll(TrainActivity.this.getString(R.string.sep), "Sep")
                                        .replaceAll(TrainActivity.this.getString(R.string.oct), "Oct")
                                        .replaceAll(TrainActivity.this.getString(R.string.nov), "Nov")
                                        .replaceAll(TrainActivity.this.getString(R.string.dec), "Dec")
                                : item;
                        new performBackgroundTask().execute(pResult, dateItem);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.please_check_your_data_connection).setTitle(R.string.not_connected);
                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }

        // Fires on every edit of train1; once the trimmed text is five digits and not "00000" it
        // hides the keyboard, resets the spinners and fetches the schedule. Typing "1295" does
        // nothing, and the fifth digit giving "12951" starts the request.
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String trnNo = editText.getText().toString().trim();
                if(trnNo.matches("\\d+") && trnNo.length()==5 && !trnNo.equals("00000")){

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    // Resets the train name and both spinners before fetching so stations and
                    // dates of the previous train cannot be picked while the new request runs.
                    clearList();
                    if(isConnected()) {

                        Spinner s1 = (Spinner) findViewById(R.id.spinner3);
                        String item = String.valueOf(s1.getSelectedItem());
                        String dateItem=TrainActivity.this.getString(R.string.locale).equals("hi")?
                                item.replaceAll(TrainActivity.this.getString(R.string.jan),"Jan")
                                        .replaceAll(TrainActivity.this.getString(R.string.feb),"Feb")
                                        .replaceAll(TrainActivity.this.getString(R.string.mar),"Mar")
                                        .replaceAll(TrainActivity.this.getString(R.string.apr),"Apr")
                                        .replaceAll(TrainActivity.this.getString(R.string.may),"May")
                                        .replaceAll(TrainActivity.this.getString(R.string.jun),"Jun")
                                        .replaceAll(TrainActivity.this.getString(R.string.jul),"Jul")
                                        .replaceAll(TrainActivity.this.getString(R.string.aug),"Aug")
                                        .replaceAll(TrainActivity.this.getString(R.string.sep),"Sep")
                                        .replaceAll(TrainActivity.this.getString(R.string.oct),"Oct")
                                        .replaceAll(TrainActivity.this.getString(R.string.nov),"Nov")
                                        .replaceAll(TrainActivity.this.getString(R.string.dec),"Dec")
                                :item;
                        new performBackgroundTask().execute(trnNo,dateItem);

                    }else {
                        // Offline on an auto-triggered lookup: the OK button closes the whole
                        // activity, not only the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                        builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                        builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });

        // Same trigger as the train1 watcher, applied to train2 and starting the running-instance
        // fetch instead of the schedule fetch.
        editText2.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String trnNo = editText2.getText().toString().trim();
                if(trnNo.matches("\\d+") && trnNo.length()==5 && !trnNo.equals("00000")){

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);

                    // clearList runs here too, so a number typed in "N" mode also empties the
                    // schedule spinners of the other panel.
                    clearList();
                    if(isConnected()){
                        new performBackgroundTask2().execute(trnNo);
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                        builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                        builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });

        // Reports this screen to Firebase Analytics as both the current screen and a user
        // property.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Spot Train", null);
        mFirebaseAnalytics.setUserProperty("Screen", "Spot Train");

        AdHelper.addFooterAd(this.instance_list, R.string.NTES_AND_APP_SPOT_YOUR_TRAIN_BOTTOM);

        // Installs an empty adapter so instance_list has one before the first fetch;
        // performBackgroundTask2 later replaces both the list object and the adapter.
        trnInstData = new ArrayList<HashMap<String,String>>();
        TrainInstanceBinder binder = new TrainInstanceBinder(this, trnInstData);
        instance_list.setAdapter(binder);

    }

    /**
     * Shows the input panel of the current mode and gives its tab the blue background and white
     * text, while the other tab gets the plain colours.
     */
    public void setMenuOpt(){
        if(optSel.equals("O")){
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            opt1.setBackgroundColor(getResources().getColor(R.color.BLUE_BG));
            opt1.setTextColor(getResources().getColor(R.color.white));
            opt2.setBackgroundColor(getResources().getColor(R.color.white_bg));
            opt2.setTextColor(getResources().getColor(R.color.text_color));
        }
        else if(optSel.equals("N")){
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            opt1.setBackgroundColor(getResources().getColor(R.color.white_bg));
            opt1.setTextColor(getResources().getColor(R.color.text_color));
            opt2.setBackgroundColor(getResources().getColor(R.color.BLUE_BG));
            opt2.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Inflates tool_bar_home_screen as a custom action bar, keeps its views in the static toolbar
     * fields and wires the back image to onBackPressed.
     */
    public void setupActionBar(){
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //This will take the layout that we created and inflate to be the action bar (the layout we created)
        getSupportActionBar().setCustomView(R.layout.tool_bar_home_screen);
        //And finally to access the elements on the layout
        View actionBarView = getSupportActionBar().getCustomView();
        //The title
        toolBarTitle = (TextView) actionBarView.findViewById(R.id.tv_title_name);
        //And the action bar button
        toolBarActionRight = (TextView) actionBarView.findViewById(R.id.tv_action_right);
        toolBarActionLeft = (ImageView) actionBarView.findViewById(R.id.back);
        toolBarActionRight1 = actionBarView.findViewById(R.id.tv_action_right1);
        tv_action_right_cancel = actionBarView.findViewById(R.id.tv_action_right_cancel);
        menu = (ImageView) actionBarView.findViewById(R.id.menu);
        toolBarTitle.setText(R.string.title_activity_train);

        toolBarActionLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Reloads both saved lists on each resume so deletions and additions made elsewhere show up,
     * then calls deleteFromSaveRoute on DataBaseHelper through checkSavedRoutes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSavedTrains();
        loadSavedJourney();
        checkSavedRoutes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.train, menu);
        return true;
    }

    /**
     * The home item navigates up through NavUtils to the parent activity declared for this one;
     * every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches a train's station schedule by POSTing a signed, encrypted request straight over
     * HttpsURLConnection, then fills spinner2 with the stations in onPostExecute. Expects two
     * string arguments: train number and start date.
     */
    private class performBackgroundTask extends
            AsyncTask<String, Void, AsyncTaskResult<TrainScheduleClass>> {

        /**
         * Created when the task object is built, so the task must be constructed on the UI thread;
         * each execution shows and later dismisses its own dialog.
         */
        private ProgressDialog dialog = new ProgressDialog(
                TrainActivity.this);

        protected void onPreExecute() {
            dialog.setMessage(TrainActivity.this.getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected AsyncTaskResult<TrainScheduleClass> doInBackground(String... tNo) {
            String startDate = tNo[1];
            // For train "12951" and start date d this yields
            // "service=TrainRunningMob&subService=GetScheduleJson&trainNo=12951&startDate="
            // followed by d, with no URL encoding of either value.
            String inputPara = "service=TrainRunningMob" + "&subService=GetScheduleJson" + "&trainNo="
                    + tNo[0]+ "&startDate=" + startDate;

            try {
                // The hash input is the trimmed parameter string with a constant suffix appended;
                // the suffix itself is never sent.
                String processReq = inputPara.trim() + "YOUR_HASH_SALT";

                String hashReq = Crypto.generateMD5Hash(processReq);

                // Request body: upper-case MD5 signature, then the hex-encoded encrypted parameters
                hashReq = hashReq.toUpperCase() + "#" + Encuiry.toHex(Encuiry.encrypt(Crypto.AES_KEY, Crypto.AES_IV, inputPara.trim()).trim());

                // The server receives a JSON object with a single "jsonIn" key holding the hash,
                // "#", and the encrypted parameters.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("jsonIn", hashReq);

                // A non-empty "appUrl" entry in the "ask_prefs" preferences overrides the
                // endpoint; an absent or empty value falls back to Crypto.getAES().
                SharedPreferences pref = getApplicationContext().getSharedPreferences("ask_prefs", Context.MODE_PRIVATE);
                String webapi = pref.getString("appUrl", "");
                String strUrl = webapi.equals("") ? Crypto.getAES() : webapi;
                URL url = new URL(strUrl);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                // Both connect and read wait at most 15 seconds; a timeout throws, is caught below
                // and reaches onPostExecute as an error result that shows the retry toast.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                // The extra header's name is "meta" followed by the key from Crypto.getMeta, and
                // its value is derived from that same key by Crypto.getData.
                String key = Crypto.getMeta();
                conn.setRequestProperty("meta" + key, Crypto.getData(key));

                conn.connect();

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());

                os.writeBytes(jsonObject.toString());

                os.flush();
                os.close();
                String outputString = "";

                int HttpResult = conn.getResponseCode();

                // Any status other than 200 leaves outputString empty, so parsing is skipped and
                // an empty TrainScheduleClass is returned as a success rather than an error.
                if (HttpResult == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    String line = null;
                    outputString = "";
                    // readLine drops the line terminators, so a multi-line reply is joined into
                    // one string; the JSON parser tolerates that.
                    while ((line = br.readLine()) != null) {
                        outputString += line;
                    }
                    br.close();

                } else {
                }
                conn.disconnect();

                TrainScheduleClass tsc = new TrainScheduleClass();
                ArrayList<String> stnList = new ArrayList<String>();
                ArrayList<Boolean> isADItem = new ArrayList<Boolean>();
                // hashReq is reused here to hold the reply's "jsonIn" value.
                hashReq="";
                if (!outputString.equals("")) {
                    JSONObject jsonObj = new JSONObject(outputString.toString());

                    // The reply mirrors the request: its "jsonIn" value is hex text that is
                    // decoded to bytes, turned into a String and decrypted into the actual JSON
                    // payload.
                    hashReq = (String) jsonObj.get("jsonIn");

                    if (!hashReq.equals("")) {
                        hashReq = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(hashReq)));
                        jsonObj = new JSONObject(hashReq);
                        String alertMsg = jsonObj.getString("AlertMsg");
                        tsc.setAlertMsg(alertMsg);
                        tsc.setAlertMsgHindi(jsonObj.getString("AlertMsgHindi"));

                        // A non-empty AlertMsg means the server returned a message instead of a
                        // schedule, so stations are not parsed and onPostExecute shows the message
                        // in a dialog.
                        if (alertMsg.equals("")) {
                            JSONArray arr = (JSONArray) jsonObj.get("stations");
                            String trainName = (String) jsonObj.get("TrainName");
                            String trainHindiName = (String) jsonObj.get("TrainHindiName");

                            tsc.setTrainName(trainName);
                            tsc.setTrainHindiName(trainHindiName);
                            // "Notice" is optional in the payload; when it is absent the empty
                            // string makes onPostExecute skip the notification.
                            tsc.Notice = jsonObj.has("Notice") ? jsonObj.getString("Notice") : "";

                            JSONObject recObj;

                            // Each station adds its ArrDepFlag and its label at the same index,
                            // keeping the two lists aligned with spinner2's positions.
                            for (int j = 0; j < arr.length(); j++) {
                                recObj = (JSONObject) arr.get(j);
                                isADItem.add(recObj.getBoolean("ArrDepFlag"));
                                // The label is the station name, then " - ", then the station
                                // code; the Hindi name passes through Html.fromHtml and the
                                // English name through CaseManipulation.toCamelCase. Later code
                                // splits on "-" to recover the code.
                                String stnVal = TrainActivity.this.getString(R.string.locale).equals("hi")?
                                        Html.fromHtml(recObj.getString("StationHindiName")) + " - " + recObj.getString("StationCode"):
                                        CaseManipulation.toCamelCase(recObj.getString("StationName")) + " - " + recObj.getString("StationCode");

                                stnList.add(stnVal);
                            }

                            tsc.setSchedule(stnList);
                            tsc.setArrDepFlag(isADItem);
                        }
                    }
                }

                // Exceptions from the network, JSON or decryption steps become an error-carrying
                // result so onPostExecute runs on the UI thread in every case.
                return new AsyncTaskResult<TrainScheduleClass>(tsc);
            } catch (Exception e) {
                e.printStackTrace();
                return new AsyncTaskResult<TrainScheduleClass>(e);
            }

        }

        /**
         * Dismisses the progress dialog, then shows a toast for cancellation or failure, the
         * server's alert message, or the schedule. Any exception thrown while updating the views
         * is swallowed.
         */
        protected void onPostExecute(AsyncTaskResult<TrainScheduleClass> result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isCancelled()) {
                    Toast.makeText(
                            TrainActivity.this,getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
                }
                // The cancellation toast above does not return, so this check still runs after it.
                if (result.getError() != null) {
                    Toast.makeText(TrainActivity.this,
                            getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
                }

                else {
                    // An empty AlertMsg marks a usable schedule; otherwise the else branch shows
                    // the alert text in the current language.
                    if(result.result.AlertMsg.equals("")){
                        if(TrainActivity.this.getString(R.string.locale).equals("hi"))
                            tname.setText(Html.fromHtml(result.result.TrainHindiName));
                        else
                            tname.setText(result.result.TrainName);
                        listADFlag = result.result.getArrDepFlag();

                        // A fresh adapter over the returned label list replaces the placeholder
                        // one from clearList, so spinner2 positions now match listADFlag.
                        dataAdapter = new ArrayAdapter(TrainActivity.this, R.layout.spinner_item, result.result.schedule);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // attaching data adapter to spinner
                        spinner2.setAdapter(dataAdapter);
                        // Each selection in spinner2 starts performBackgroundTaskJs for the chosen
                        // station, which refills spinner3 with that station's dated instances.
                        spinner2.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener(){
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // The train number is read from train1 when the station is
                                        // picked, not taken from the request that produced this
                                        // schedule.
                                        String trnNo = editText.getText().toString();
                                        String ans = String.valueOf(spinner2.getSelectedItem());
                                        // For "Name - CODE" the split gives ["Name ", " CODE"] and
                                        // the trimmed second element "CODE" is the station code;
                                        // an entry without a hyphen starts no request.
                                        String[] stn= ans.split("-");
                                        if(stn.length>1) {
                                            String jStn=(stn[1].toString().trim());
                                            new performBackgroundTaskJs().execute(trnNo, jStn);
                                        }
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                        // Kept so later SpotTrainActivity launches can pass the full station list
                        // as the "stnlistMap" extra.
                        stnlistMap=result.result.schedule;
                        if (result.result.Notice != null && !result.result.Notice.equals("")) {
                            String Noticetxt = result.result.Notice;
                            // Notification id 2 is fixed, so a later notice replaces the earlier
                            // one instead of stacking.
                            Notify(2, "NTES", Noticetxt);
                        }
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                        builder.setMessage(TrainActivity.this.getString(R.string.locale).equals("hi")?
                                Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg()).setTitle(TrainActivity.this.getString(R.string.message));
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Reads the saved trains, reverses their order, trims them to ten, and binds the same list to
     * the recent lists of both panels; tapping an entry fills that panel's input, and a long-press
     * opens the action panel.
     */
    public void loadSavedTrains() {

        DBHelper db = new DBHelper(this);

        try {
            favTrainCollection = new ArrayList<HashMap<String, String>>();
            trnlist = new ArrayList<Train>();
            ArrayList<Train> favList = db.getSavedTrains();
            // Starting the iterator at size and walking backwards puts the last train returned by
            // getSavedTrains first in trnlist.
            ListIterator<Train> it = favList.listIterator(favList.size());

            while (it.hasPrevious()) {
                trnlist.add(it.previous());
            }

            if (trnlist.size() > 0) {
                // The loop does not advance i because remove shifts the next train into index 10;
                // with 12 trains it deletes indexes 10 twice, from the database and from the list,
                // leaving 10.
                if(trnlist.size()>10){
                    // Keep only the ten most recent trains
                    for(int i=10;i<trnlist.size();){
                        try{
                            db.deleteFromFavTrain(trnlist.get(i).getTrainNumber());
                            trnlist.remove(i);
                        }catch(SQLException e) {
                            // Database errors are rethrown; the finally block still closes the
                            // helper.
                            throw e;
                        }
                    }
                }
                fhead.setVisibility(View.VISIBLE);
                trn_list.setVisibility(View.VISIBLE);
                jrn_list.setVisibility(View.GONE);
                // Shows the train list with the trains tab highlighted.
                showfavTrain(trn_list);
            } else {
                fhead.setVisibility(View.GONE);
                trn_list.setVisibility(View.GONE);
                jrn_list.setVisibility(View.GONE);
            }
            // recentAdapter2 backs trn_list in the "O" panel; a tap writes into train1, whose
            // watcher then starts the schedule fetch for a valid number.
            recentAdapter2 = new RecentSearchAdapter(TrainActivity.this, trnlist,
                    new RecentSearchAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Train item) {
                            editText.setText(item.getTrainNumber());
                        }
                    },
                    new RecentSearchAdapter.OnLongClickListener() {
                        // A long-press opens filterLay, whose remove, getTrains and CancelFilter
                        // handlers act on the train stored here.
                        @Override
                        public void onLongClick(Train selTrain) {
                            lay.setVisibility(View.VISIBLE);
                            recentTrnNo = selTrain.getTrainNumber();
                            recentTrn = selTrain;
                            recentTrain.setText(selTrain.getTrainNumber() + " ➝ "
                                    + (TrainActivity.this.getString(R.string.locale).equals("hi")?
                                    Html.fromHtml(selTrain.getTrainHindiName()):selTrain.getTrainName())
                            );
                        }
                    });
            trn_list.setAdapter(recentAdapter2);

            // recentHead labels the "N" panel list and is hidden when no train is saved.
            if (trnlist.size() > 0) {
                recentHead.setVisibility(View.VISIBLE);
            } else {
                recentHead.setVisibility(View.GONE);
            }
            // recentAdapter backs recenttrn in the "N" panel; a tap writes into train2, whose
            // watcher then starts the running-instance fetch.
            recentAdapter = new RecentSearchAdapter(TrainActivity.this, trnlist,
                    new RecentSearchAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Train item) {
                            editText2.setText(item.getTrainNumber());
                        }
                    },
                    new RecentSearchAdapter.OnLongClickListener() {
                        @Override
                        public void onLongClick(Train selTrain) {
                            lay.setVisibility(View.VISIBLE);
                            recentTrnNo = selTrain.getTrainNumber();
                            recentTrn = selTrain;
                            recentTrain.setText(selTrain.getTrainNumber() + " ➝ "
                                    + (TrainActivity.this.getString(R.string.locale).equals("hi")?
                                    Html.fromHtml(selTrain.getTrainHindiName()):selTrain.getTrainName())
                            );
                        }
                    });
            recenttrn.setAdapter(recentAdapter);
        } catch (SQLException e) {
            throw e;
        }
        finally {
            db.close();
        }
    }

    /**
     * Reads the saved journeys and binds them to jrn_list. A tap opens SpotTrainActivity for that
     * journey, and a long-press opens journeyLay with its details.
     */
    public void loadSavedJourney() {

        DBHelper db = new DBHelper(this);

        try {
            favJourneyCollection = new ArrayList<HashMap<String, String>>();
            // favJourneyCollection is reassigned on each call but the adapter is built from
            // jrnlist.
            jrnlist = db.getSavedJourney();
            if (jrnlist.size() > 0) {
                fhead2.setText(getString(R.string.title_activity_fav_journey));
                fhead2.setVisibility(View.VISIBLE);
            } else {
                fhead2.setVisibility(View.GONE);
            }
            favJourneyAdapter = new FavJourneyAdapter(TrainActivity.this, jrnlist,
                    new FavJourneyAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Train item) {
                            final String trnNo=item.getTrainNumber();
                            final String jStn=item.getJourneyStationCode();
                            final String dType=item.getStartDate();
                            final String sr=item.getSr();
                            final String jdt=item.getJourneyDate();
                            Intent intent = new Intent();
                            intent.setClass(TrainActivity.this, SpotTrainActivity.class);
                            // "dType" and "startDate" both carry the saved start date, and "jdt"
                            // carries the saved journey date text.
                            intent.putExtra("trnNo", trnNo);
                            intent.putExtra("jStn", jStn);
                            intent.putExtra("dType", dType);
                            intent.putExtra("sr", sr);
                            intent.putExtra("jdt", jdt);
                            intent.putExtra("startDate", dType);
                            // stnlistMap comes from the last schedule fetch on this screen, so it
                            // is null when no schedule has loaded since the activity started.
                            intent.putExtra("stnlistMap", stnlistMap);
                            startActivity(intent);
                        }
                    },
                    new FavJourneyAdapter.OnLongClickListener() {
                        // The long-press stores the journey in recentTrn, used by removeJrn and
                        // getTrainJourney, and opens journeyLay.
                        @Override
                        public void onLongClick(Train item) {

                            flay.setVisibility(View.VISIBLE);

                            recentTrnNo = item.getTrainNumber();
                            recentTrn = item;

                            // Label: number, arrow and name, then on a new line the station code
                            // and journey date. The English month abbreviations in the date are
                            // replaced by this locale's month strings, the reverse of the
                            // conversion applied before fetches.
                            jrnTrain.setText(item.getTrainNumber() + " ➝ "
                                            + (TrainActivity.this.getString(R.string.locale).equals("hi")?
                                            Html.fromHtml(item.getTrainHindiName()):item.getTrainName())
                                    + "\n" + item.getJourneyStationCode() + " | " + item.getJourneyDate()
                                    .replaceAll("Jan",TrainActivity.this.getString(R.string.jan))
                                    .replaceAll("Feb",TrainActivity.this.getString(R.string.feb))
                                    .replaceAll("Mar",TrainActivity.this.getString(R.string.mar))
                                    .replaceAll("Apr",TrainActivity.this.getString(R.string.apr))
                                    .replaceAll("May",TrainActivity.this.getString(R.string.may))
                                    .replaceAll("Jun",TrainActivity.this.getString(R.string.jun))
                                    .replaceAll("Jul",TrainActivity.this.getString(R.string.jul))
                                    .replaceAll("Aug",TrainActivity.this.getString(R.string.aug))
                                    .replaceAll("Sep",TrainActivity.this.getString(R.string.sep))
                                    .replaceAll("Oct",TrainActivity.this.getString(R.string.oct))
                                    .replaceAll("Nov",TrainActivity.this.getString(R.string.nov))
                                    .replaceAll("Dec",TrainActivity.this.getString(R.string.dec))
                            );

                        }
                    });

            jrn_list.setAdapter(favJourneyAdapter);

        } catch (SQLException e) {
            throw e;
        }finally {
            db.close();
        }
    }

    /**
     * Empties the train name and puts a single placeholder back into spinner2 and spinner3 through
     * new adapters. spinner2 keeps any selection listener set by an earlier schedule fetch.
     */
    public void clearList(){
        tname.setText("");
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.select_station));
        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter);

        List<String> dcategories = new ArrayList<String>();
        dcategories.add(getString(R.string.select_journey_date));
        // Creating adapter for spinner
        dataAdapterD = new ArrayAdapter<String>(this, R.layout.spinner_item, dcategories);
        // attaching data adapter to spinner
        spinner3.setAdapter(dataAdapterD);
    }

    /**
     * The "N" panel's recent-train list.
     */
    RecyclerView recenttrn;

    /**
     * Saved trains in display order, capped at ten by loadSavedTrains and shared by recentAdapter
     * and recentAdapter2.
     */
    private ArrayList<Train> trnlist;
    /**
     * Saved journeys as returned by DBHelper.getSavedJourney, bound to favJourneyAdapter.
     */
    private ArrayList<Train> jrnlist;

    RecentSearchAdapter recentAdapter,recentAdapter2;
    FavJourneyAdapter favJourneyAdapter;

    private RecyclerView trn_list,jrn_list;

    private List<HashMap<String, String>> favTrainCollection;
    private List<HashMap<String, String>> favJourneyCollection;
    private FavJrnBinder favJourneyBinder;

    /**
     * Empties train1; the empty text fails the watcher's five-digit test, so no request starts.
     */
    public void Clear(View view) {
        EditText editText = (EditText) findViewById(R.id.train1);
        editText.setText("");
    }

    /**
     * Highlights the trains header and shows trn_list in place of jrn_list; showfavJourney below
     * does the opposite.
     */
    public void showfavTrain(View v){

        fhead.setBackground(getResources().getDrawable(R.drawable.round_blue_bg));
        fhead.setTextColor(getResources().getColor(R.color.text_color));
        fhead2.setTextColor(getResources().getColor(R.color.dark));
        fhead2.setBackground(getResources().getDrawable(R.drawable.round_light));
        trn_list.setVisibility(View.VISIBLE);
        jrn_list.setVisibility(View.GONE);
    }

    public void showfavJourney(View v){
        fhead2.setBackground(getResources().getDrawable(R.drawable.round_blue_bg));
        fhead2.setTextColor(getResources().getColor(R.color.text_color));
        fhead.setTextColor(getResources().getColor(R.color.dark));
        fhead.setBackground(getResources().getDrawable(R.drawable.round_light));
        trn_list.setVisibility(View.GONE);
        jrn_list.setVisibility(View.VISIBLE);
    }

    /**
     * Calls deleteFromSaveRoute on DataBaseHelper and closes the helper even when that throws.
     */
    public void checkSavedRoutes(){
        DataBaseHelper myDbHelper1 = new DataBaseHelper(this);
        try {
            myDbHelper1.deleteFromSaveRoute();

        } catch (SQLException e) {
            throw e;
        }finally {
            myDbHelper1.close();
        }
    }

    /**
     * Deletes the long-pressed train from the favourites and shows a toast, then hides filterLay
     * and reloads the lists. With no train selected only the hide and reload happen.
     */
    public void remove(View v){
        DBHelper db = new DBHelper(this);

        Train trn=recentTrn;

        if(trn!=null){db.deleteFromFavTrain(trn.getTrainNumber());
            if(TrainActivity.this.getString(R.string.locale).equals("hi"))
                Toast.makeText(
                        this, trn.getTrainNumber()+getString(R.string.train_removed_from_fav), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(
                        this, trn.getTrainNumber()+getString(R.string.train_removed_from_fav), Toast.LENGTH_SHORT).show();

        }
        db.close();

        // Reloading rebuilds both recent-list adapters, so the deleted train disappears from both
        // panels.
        lay.setVisibility(View.GONE);
        loadSavedTrains();
    }

    /**
     * Copies the long-pressed train number into the input of the current mode; that field's
     * watcher then starts the matching fetch.
     */
    public void getTrains(View v){
        if(optSel.equals("O")) {
            editText.setText(recentTrnNo);

        }else {
            editText2.setText(recentTrnNo);
        }
        lay.setVisibility(View.GONE);
    }

    /**
     * Deletes the long-pressed journey, matched by train number, station code and start date, then
     * hides journeyLay and reloads the journey list.
     */
    public void removeJrn(View v){
        DBHelper db = new DBHelper(this);

        Train trn=recentTrn;

        if(trn!=null) {
            db.deleteFromFavJourney(trn.getTrainNumber(), trn.getJourneyStationCode(), trn.getStartDate());
            if (TrainActivity.this.getString(R.string.locale).equals("hi"))
                Toast.makeText(
                        this, trn.getTrainNumber() + getString(R.string.train_removed_from_fav), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(
                        this, trn.getTrainNumber() + getString(R.string.train_removed_from_fav), Toast.LENGTH_SHORT).show();
        }
        db.close();

        flay.setVisibility(View.GONE);
        loadSavedJourney();
    }

    /**
     * Opens SpotTrainActivity for the long-pressed journey with the same extras as a tap in the
     * journey list; it reads recentTrn, which the long-press set.
     */
    public void getTrainJourney(View v){

        Intent intent = new Intent();
        intent.setClass(this, SpotTrainActivity.class);
        final String trnNo=recentTrn.getTrainNumber();
        final String jStn=recentTrn.getJourneyStationCode();
        final String dType=recentTrn.getStartDate();
        final String sr=recentTrn.getSr();
        intent.putExtra("trnNo", trnNo);
        intent.putExtra("jStn", jStn);
        intent.putExtra("dType", dType);
        intent.putExtra("sr", sr);
        intent.putExtra("jdt", recentTrn.getJourneyDate());
        intent.putExtra("startDate", dType);
        intent.putExtra("stnlistMap", stnlistMap);
        startActivity(intent);

        flay.setVisibility(View.GONE);
    }

    /**
     * Closing the panel drops the selection, so a later remove finds no train and deletes nothing.
     */
    public void CancelFilter(View v){
        recentTrnNo="";recentTrn=null;
        lay.setVisibility(View.GONE);
    }

    public void CancelFilterJrn(View v){
        recentTrnNo="";recentTrn=null;
        flay.setVisibility(View.GONE);
    }

    /**
     * Validates the train1 number and spinner2's station, then opens SpotTrainActivity with the
     * station code, start date, arrival/departure text and station list. A missing station or a
     * bad number shows a dialog instead.
     */
    public void showRunning(View v, String jDateType, String sr, String jdt)
    {
        this.jDateType = jDateType;

        editText = (EditText) findViewById(R.id.train1);
        trnNo=editText.getText().toString().trim();
        // The check here is only non-empty and exactly five characters; digits are not tested
        // here.
        if(!trnNo.equals("") && trnNo.trim().length()==5)
        {
            Spinner ans=(Spinner) findViewById(R.id.spinner2);
            // The station code is the trimmed text after the first hyphen of the selected label,
            // e.g. "Name - CODE" gives "CODE".
            String[] stns= String.valueOf(ans.getSelectedItem()).split("-");
            if(stns.length>1) {
                stn=(stns[1].toString().trim());
                // Codes of up to four characters pass; five or more, an empty code or the
                // placeholder text show the select-station dialog.
                if (stn.equals(getString(R.string.select_station)) || stn.length()>4 || stn.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.please_select_stn).setTitle(R.string.message);
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    // "dType" and "startDate" both carry jDateType; "sr" and "jdt" come from the
                    // Station that ShowTR read.
                    Intent intent = new Intent();
                    intent.setClass(this, SpotTrainActivity.class);
                    intent.putExtra("trnNo", trnNo);
                    intent.putExtra("jStn", stn);
                    intent.putExtra("dType", this.jDateType);
                    intent.putExtra("sr", sr);
                    intent.putExtra("jdt", jdt);
                    intent.putExtra("startDate", this.jDateType);
                    intent.putExtra("stnlistMap", stnlistMap);
                    startActivity(intent);
                }
            }else {
                // A label without a hyphen cannot yield a code, so the user is asked to pick a
                // station and the spinners are reset.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.please_select_stn).setTitle(R.string.message);
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                clearList();
            }
        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.please_enter_five_digit_train_num).setTitle(R.string.message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            clearList();
        }
    }

    /**
     * Reads the selected spinner3 instance, builds its arrival/departure text and passes it with
     * the start date and sr to showRunning. A placeholder selection shows the check-inputs dialog,
     * and a bad number resets the spinners.
     */
    public void ShowTR(View v)
    {
        editText = (EditText) findViewById(R.id.train1);
        trnNo=editText.getText().toString().trim();
        if(!trnNo.equals("") && trnNo.trim().length()==5)
        {
            Spinner sItem=(Spinner) findViewById(R.id.spinner3);

            String ans=String.valueOf(sItem.getSelectedItem());

            // Comparing the label with the placeholder text guards the cast below, since the
            // placeholder adapter holds Strings while StnInstanceBinder holds Station items.
            if(!ans.equals(getString(R.string.select_journey_date))){
                Station item = (Station) sItem.getSelectedItem();
                if(item!=null){
                    String jDate=item.getStartDate();
                    String sr=item.getSr();
                    // Takes characters 6 to 11 of the STA and STD strings; an empty time stays
                    // empty.
                    String sta=item.getSTA().equals("")?"":item.getSTA().substring(6,12);
                    String std=item.getSTD().equals("")?"":item.getSTD().substring(6,12);
                    // With sta X, std Y, arrival A and departure D: both present and different
                    // give "X (A) - Y (D)", equal give "X (A - D)", only X gives "X (A)", only Y
                    // gives "Y (D)". The same text is built in performBackgroundTaskJs to find
                    // today's entry.
                    String jdt=(sta.equals("")?"":sta+" ("+item.getSTA_HHMM())+(std.equals("")?")":(sta.equals(std)?" - ":(sta.equals("")?"":") - ")+std+" (")+item.getSTD_HHMM()+")");
                    showRunning(v,jDate,sr,jdt);
                }
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.please_check_inputs).setTitle(R.string.message);
                builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

        }else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.please_enter_five_digit_train_num).setTitle(R.string.message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            clearList();
        }
    }

    /**
     * Checks that train2 holds five characters and fetches its running instances, or shows the
     * five-digit dialog.
     */
    public void ShowTInst(View v)
    {
        editText2 = (EditText) findViewById(R.id.train2);
        trnNo=editText2.getText().toString().trim();
        if(!trnNo.equals("") && trnNo.trim().length()==5)
        {
            new performBackgroundTask2().execute(trnNo);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.please_enter_five_digit_train_num).setTitle(R.string.message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Handles the "N" panel search. Fewer than three characters show a dialog, a valid five-digit
     * number fetches running instances, and anything else such as "123", "RAJ" or "00000" opens
     * SearchTrainActivity with the text and the current mode.
     */
    public void searchTrain(View v){
        final EditText editText1 = (EditText) findViewById(R.id.train2);


        String trnNo = editText1.getText().toString().trim();

        if(trnNo.equals("") || (trnNo.length()<3)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.enter_five_digit_train_num_three_chars_name).setTitle(R.string.message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            return;
        }else if(trnNo.matches("\\d+") && trnNo.length()==5 && !trnNo.equals("00000")){
            // Offline here also finishes the activity when the dialog's OK is pressed.
            if(isConnected()){
                new performBackgroundTask2().execute(trnNo);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        else{
            // The spinners are reset before handing the query to SearchTrainActivity.
            clearList();

            Intent intent = new Intent();
            intent.setClass(this, SearchTrainActivity.class);
            intent.putExtra("trnNo", trnNo);
            intent.putExtra("optSel", optSel);
            startActivity(intent);
        }
    }

    /**
     * Handles the "O" panel search with the same three branches as searchTrain, but a valid number
     * fetches the schedule with spinner3's current label.
     */
    public void sendMessage(View v) {

        final EditText editText1 = (EditText) findViewById(R.id.train1);

        String trnNo = editText1.getText().toString().trim();

        if(trnNo.equals("") || (trnNo.length()<3)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.enter_five_digit_train_num_three_chars_name).setTitle(R.string.message);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            return;
        }else if(trnNo.matches("\\d+") && trnNo.length()==5 && !trnNo.equals("00000")) {

            // clearList runs before spinner3 is read, so the label sent as the start date is the
            // placeholder.
            clearList();
            if(isConnected()) {

                Spinner s = (Spinner) findViewById(R.id.spinner3);
                String item = String.valueOf(s.getSelectedItem());

                String dateItem = TrainActivity.this.getString(R.string.locale).equals("hi") ?
                        item.replaceAll(TrainActivity.this.getString(R.string.jan), "Jan")
                                .replaceAll(TrainActivity.this.getString(R.string.feb), "Feb")
                                .replaceAll(TrainActivity.this.getString(R.string.mar), "Mar")
                                .replaceAll(TrainActivity.this.getString(R.string.apr), "Apr")
                                .replaceAll(TrainActivity.this.getString(R.string.may), "May")
                                .replaceAll(TrainActivity.this.getString(R.string.jun), "Jun")
                                .replaceAll(TrainActivity.this.getString(R.string.jul), "Jul")
                                .replaceAll(TrainActivity.this.getString(R.string.aug), "Aug")
                                .replaceAll(TrainActivity.this.getString(R.string.sep), "Sep")
                                .replaceAll(TrainActivity.this.getString(R.string.oct), "Oct")
                                .replaceAll(TrainActivity.this.getString(R.string.nov), "Nov")
                                .replaceAll(TrainActivity.this.getString(R.string.dec), "Dec")
                        : item;
                new performBackgroundTask().execute(trnNo, dateItem);
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                builder.setMessage(TrainActivity.this.getString(R.string.please_check_your_data_connection)).setTitle(TrainActivity.this.getString(R.string.not_connected));
                builder.setNeutralButton(TrainActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        else{
            clearList();

            Intent intent = new Intent();
            intent.setClass(this, SearchTrainActivity.class);
            intent.putExtra("trnNo", trnNo);
            intent.putExtra("optSel", optSel);
            startActivity(intent);
        }
    }

    /**
     * Fetches the running instances of one train through Utility.callRESTAPIWebService and maps
     * the decrypted reply with Gson. onPostExecute lists the instances and records the train in
     * the favourites.
     */
    private class performBackgroundTask2 extends
            AsyncTask<String, Void, AsyncTaskResult<TrainRunningInstanceWithRunningOutput>> {

        private ProgressDialog dialog = new ProgressDialog(
                TrainActivity.this);

        protected void onPreExecute() {
            dialog.setMessage(TrainActivity.this.getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The list and train header stay hidden until a reply with at least one instance
            // arrives, so a failed or alert reply leaves them hidden.
            instance_list.setVisibility(View.GONE);
            trnView.setVisibility(View.GONE);
        }

        protected AsyncTaskResult<TrainRunningInstanceWithRunningOutput> doInBackground(String... tNo) {
            // For train "12951" the parameters are
            // "service=TrainRunningMob&subService=GetTrainInstance&trainNo=12951".
            String inputPara = "service=TrainRunningMob&subService=GetTrainInstance&trainNo=" + tNo[0];

            TrainRunningInstanceWithRunningOutput sw=new TrainRunningInstanceWithRunningOutput();
            Gson gson = new Gson();

            ServiceResponse svcResp = new ServiceResponse();
            String hashReq;
            try {
                // Utility.callRESTAPIWebService fills svcResp with the HTTP status and reply text;
                // the reply is then read only when the status is 200.
                Utility.callRESTAPIWebService(svcResp, inputPara, "", TrainActivity.this);
                int respCode = svcResp.getRespCode();

                // A non-200 status or null reply text leaves hashReq empty, so the default object
                // is returned as a success without parsing.
                hashReq = "";
                if (respCode == HttpsURLConnection.HTTP_OK) {
                    if (svcResp != null) {
                        hashReq = svcResp.getRespJSONStr();
                        if (hashReq == null) {
                            hashReq = "";
                        }
                    }
                }

                if (!hashReq.equals("")) {
                    JSONObject jsonObj = new JSONObject(hashReq.toString());
                    String jsonIn = (String) jsonObj.get("jsonIn");

                    if (!jsonIn.equals("")) {
                        jsonIn = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonIn)));
                        // The decrypted text is mapped by field name onto
                        // TrainRunningInstanceWithRunningOutput.
                        sw = gson.fromJson(jsonIn, TrainRunningInstanceWithRunningOutput.class);
                    }
                }

                return new AsyncTaskResult<TrainRunningInstanceWithRunningOutput>(sw);
            } catch (Exception e) {
                e.printStackTrace();
                return new AsyncTaskResult<TrainRunningInstanceWithRunningOutput>(e);
            }
        }

        /**
         * Dismisses the progress dialog and reports cancellation or failure as toasts. A result
         * without an alert fills the header and instance list and saves the train, and an alert
         * clears the header and shows the message. Exceptions here are printed, not rethrown.
         */
        protected void onPostExecute(AsyncTaskResult<TrainRunningInstanceWithRunningOutput> result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isCancelled()) {
                    Toast.makeText(
                            TrainActivity.this,getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
                }
                if (result.getError() != null) {
                    Toast.makeText(TrainActivity.this,
                            getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
                } else {
                    TextView tNnum=(TextView) findViewById(R.id.tnum);
                    TextView tIname=(TextView) findViewById(R.id.tiname);
                    TextView tIsrcDstn=(TextView) findViewById(R.id.tisrcdstn);

                    if(result.result.AlertMsg.equals("")) {
                        // The trnNo field takes the server's train number; the row click handler
                        // below reads it when it runs.
                        trnNo=result.result.getTrainNo();
                        tNnum.setText(result.result.getTrainNo());
                        if (TrainActivity.this.getString(R.string.locale).equals("hi")) {
                            tIname.setText(Html.fromHtml(result.result.getTrainNameHindi()));
                            tIsrcDstn.setText(Html.fromHtml(result.result.getSrcNameHindi()) + " - " + Html.fromHtml(result.result.getDstnNameHindi()));
                        } else {
                            tIname.setText(result.result.getTrainName());
                            tIsrcDstn.setText(CaseManipulation.toCamelCase(result.result.getSrcName()) + " - " + CaseManipulation.toCamelCase(result.result.getDstnName()));
                        }

                        // A new list object is built, so the binder made in onCreate, which holds
                        // the old list, is replaced below.
                        trnInstData = new ArrayList<HashMap<String,String>>();

                        ArrayList<TrainRunningInstanceRecord> vInstance = result.result.getvInstanceList();

                        for(int i=0;i<vInstance.size();i++){
                            TrainRunningInstanceRecord rcrInstance = vInstance.get(i);

                            HashMap<String,String> mapInst = new HashMap<String,String>();
                            mapInst.put(KEY_START_DATE, rcrInstance.getStartDate());
                            mapInst.put(KEY_STATUS, ""+rcrInstance.getTrainStatus());
                            mapInst.put(KEY_POSITION, rcrInstance.getTrainPosition());
                            mapInst.put(KEY_EXCP_MSG, rcrInstance.getExcpMsg().trim());
                            trnInstData.add(mapInst);
                        }

                        // With zero instances the list and header stay hidden from onPreExecute,
                        // and no click handler is set.
                        if(trnInstData.size()>0){
                            instance_list.setVisibility(View.VISIBLE);
                            trnView.setVisibility(View.VISIBLE);

                            TrainInstanceBinder binder = new TrainInstanceBinder(TrainActivity.this, trnInstData);
                            instance_list.setAdapter(binder);

                            instance_list.setOnItemClickListener(
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // A row whose position text contains "is cancelled"
                                            // ignores taps; any other row opens
                                            // FullRunningActivity for that start date.
                                            if (!trnInstData.get(position).get(KEY_POSITION).contains("is cancelled")) {
                                                String dType = trnInstData.get(position).get(KEY_START_DATE);
                                                Intent intent = new Intent();
                                                intent.setClass(TrainActivity.this, FullRunningActivity.class);
                                                // The extras ask for the full running view: empty
                                                // station and dType, arrival/departure flag "D", and
                                                // the row's start date.
                                                intent.putExtra("trnNo", trnNo);
                                                intent.putExtra("jStn", "");
                                                intent.putExtra("dType", "");
                                                intent.putExtra("arrDepFlag", "D");
                                                intent.putExtra("startDate", dType);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                            );
                        }

                        DBHelper db = new DBHelper(TrainActivity.this);

                        try {
                            ArrayList<Train> trnInfo = db.CheckTrain(trnNo);
                            // CheckTrain returning no rows means the train is not saved yet, so
                            // the favourite is added once and repeat lookups create no duplicates.
                            // The next onResume shows it in the recent lists.
                            if (trnInfo.size() == 0) {
                                db.AddToFavTrain(trnNo, result.result.getTrainName(), result.result.getTrainNameHindi());
                            }
                            db.close();

                        }catch (SQLException e) {
                            throw e;
                        }
                    }else{
                        // Clears the header left from an earlier lookup before the alert dialog
                        // appears.
                        tNnum.setText("");
                        tIname.setText("");
                        tIsrcDstn.setText("");
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                        builder.setMessage(TrainActivity.this.getString(R.string.locale).equals("hi")?
                                Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg()).setTitle(TrainActivity.this.getString(R.string.message));
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the dated instances of a train at one station and loads them into spinner3 through
     * StnInstanceBinder, selecting today's entry when one matches. Expects the train number and
     * the station code as arguments.
     */
    private class performBackgroundTaskJs extends
            AsyncTask<String, Void, AsyncTaskResult<TrainScheduleClass>> {

        private ProgressDialog dialog = new ProgressDialog(
                TrainActivity.this);

        protected void onPreExecute() {
            dialog.setMessage(TrainActivity.this.getString(R.string.please_wait));
            // Unlike the other tasks, a touch outside dismisses this dialog; only the dialog goes
            // away, and the task still finishes and updates spinner3.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        protected AsyncTaskResult<TrainScheduleClass> doInBackground(String... tNo) {

            // For train "12951" and station "CODE" the parameters are
            // "service=TrainRunningMob&subService=GetTrainStnInstance&trainNo=12951&jStation=CODE".
            String inputPara = "service=TrainRunningMob&subService=GetTrainStnInstance&trainNo="+ tNo[0]+"&jStation="+tNo[1];

            TrainScheduleClass tsc= new TrainScheduleClass();

            Gson gson = new Gson();

            ServiceResponse svcResp = new ServiceResponse();
            String hashReq;
            try {
                Utility.callRESTAPIWebService(svcResp, inputPara, "", TrainActivity.this);
                int respCode = svcResp.getRespCode();

                hashReq = "";
                if (respCode == HttpsURLConnection.HTTP_OK) {
                    if (svcResp != null) {
                        hashReq = svcResp.getRespJSONStr();
                        if (hashReq == null) {
                            hashReq = "";
                        }
                    }
                }

                if (!hashReq.equals("")) {
                    JSONObject jsonObj = new JSONObject(hashReq.toString());
                    String jsonIn = (String) jsonObj.get("jsonIn");

                    if (!jsonIn.equals("")) {
                        jsonIn = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonIn)));
                        // Gson maps the decrypted JSON directly onto TrainScheduleClass, including
                        // its AlertMsg and stations list.
                        tsc = gson.fromJson(jsonIn, TrainScheduleClass.class);
                    }
                }

                return new AsyncTaskResult<TrainScheduleClass>(tsc);
            } catch (Exception e) {
                e.printStackTrace();
                return new AsyncTaskResult<TrainScheduleClass>(e);
            }
        }

        /**
         * Swaps spinner3 to a StnInstanceBinder over the returned stations and preselects today's
         * entry, or shows the alert message. Exceptions while doing so are swallowed.
         */
        protected void onPostExecute(AsyncTaskResult<TrainScheduleClass> result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isCancelled()) {
                    Toast.makeText(
                            TrainActivity.this,getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
                }
                if (result.getError() != null) {
                    Toast.makeText(TrainActivity.this,
                            getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
                } else {

                    // An empty station list leaves spinner3 on whatever adapter it already had.
                    if(result.result.AlertMsg.equals("")){
                        if (result.result.stations.size() > 0) {
                            Resources resources = getResources();
                            // From here spinner3 holds Station items, which ShowTR casts back from
                            // the selection.
                            StnInstanceBinder binder = new StnInstanceBinder(TrainActivity.this, R.layout.stn_instance, result.result.stations, resources);
                            spinner3.setAdapter(binder);

                            // The English locale keeps the month abbreviation independent of the
                            // device language; 5 January formats as "05-Jan".
                            Locale loc = new Locale("en");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM",loc);
//                            Get current Date
                            String date =sdf.format(Calendar.getInstance().getTime());

//                           Select current Date
                            for (int i = 0; i < result.result.stations.size(); i++) {
                                // Each entry gets the same arrival/departure text as in ShowTR,
                                // and the first one containing today's "dd-MMM" string is
                                // selected; with no match the spinner keeps its default first
                                // position.
                                Station item = result.result.stations.get(i);
                                String sta = item.getSTA().equals("") ? "" : item.getSTA().substring(6, 12);
                                String std = item.getSTD().equals("") ? "" : item.getSTD().substring(6, 12);
                                String jdt1 = (sta.equals("") ? "" : sta + " (" + item.getSTA_HHMM())
                                        + (std.equals("") ? ")" :
                                        (sta.equals(std) ? " - " : (sta.equals("") ? "" : ") - ") + std + " (")
                                                + item.getSTD_HHMM() + ")");
                                if (jdt1.contains(date)) {
                                    spinner3.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(TrainActivity.this);
                        builder.setMessage(TrainActivity.this.getString(R.string.locale).equals("hi")?
                                Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg()).setTitle(TrainActivity.this.getString(R.string.message));
                        AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Posts a notification with id mNum whose tap and both actions open NotificationActivity
     * through the same PendingIntent.
     */
    private void Notify(int mNum,String msg, String text) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this,NotificationActivity.class);

        PendingIntent pIntent;
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // used there; older versions get a one-shot immutable intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // The request code is the current time truncated to int, which gives each call its own
            // PendingIntent instead of reusing an earlier one.
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Build the notification

        Notification notification = new Notification.Builder(this)
                .setContentTitle(msg) // title for notification
                .setContentText(text)// message for notification
                .setSmallIcon(R.drawable.ic_notice) // small icon for notification
                .setContentIntent(pIntent) // pending intent for notification click
                .setAutoCancel(true) // make notification cancelable after firing
                .addAction (R.mipmap.e_c, "Cancel", pIntent)
                .addAction (R.mipmap.info, "Info", pIntent)

                .build();

        // Fire the notification

            mNotificationManager.notify(mNum,notification);


    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isConnected(){
        ConnectivityManager connMng = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connMng.getActiveNetworkInfo();

        if(net!=null && net.isConnected())
            return true;
        else
            return false;

    }

    public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER}
}
