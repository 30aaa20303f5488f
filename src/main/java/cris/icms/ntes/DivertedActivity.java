/*
 * Shows the trains diverted on yesterday, today or tomorrow, and lets the user filter them by
 * number or name. onCreate fills a date spinner with the three dates, defaulting to today, then
 * calls getCancelTrains. getCancelTrains maps the chosen date to a flag and, when a network is
 * active, runs performBackgroundTask. That task posts an encrypted request over HTTPS, decrypts
 * the reply into an ExcpTrainClass of Train objects, and on the UI thread either lists the trains
 * through DivertBinder or shows the server's alert text in the header. The search box filters the
 * fetched trains and swaps the list's adapter and click listener together, and each tap opens
 * FullRunningActivity for that train.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivertedActivity extends AppCompatActivity {
 
  /**
   * Keys of the per-row HashMaps that DivertBinder receives; the same keys are written when the
   * full list and the filtered list are built, and the click listeners read them back.
   */
  static final String KEY_DESTINATION = "destination";
  static final String KEY_SOURCE = "source";
  static final String KEY_SOURCENAME = "sourcename";
  static final String KEY_DESTINATIONNAME = "destinationname";
  static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
  static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
  static final String KEY_NUM = "num";
  static final String KEY_NAME = "name";
  static final String KEY_HINDI_NAME = "namehindi";
  static final String KEY_STARTDATE = "startdate";
  static final String KEY_DEPTIMESRC = "deptimesrc";
  static final String KEY_DIVERTFROM = "divertfrom";
  static final String KEY_DIVERTTO = "divertto";
  static final String KEY_DIVERTFROM_HINDI = "divertfromhindi";
  static final String KEY_DIVERTTO_HINDI = "diverttohindi";
  Spinner spin;
  TextView tvh;
  ListView stnTrnlist;
  /**
   * stnTrnDataCollection holds the rows of every fetched train and backs cnBinder;
   * trnDataCollectionTemp holds only the rows matching the search text and is null while the
   * search box is empty.
   */
  List<HashMap<String, String>> trnDataCollectionTemp, stnTrnDataCollection;
  EditText inputSearch;
  DivertBinder cnBinder;
  LinearLayout searchView;
  /**
   * trnDtllist is the fetched Train list that the search filters; getCancelTrains resets it to an
   * empty list before each fetch, so a search typed during a load matches nothing.
   */
  ArrayList<Train> trnDtllist;
  ArrayList<Train> tempArrayList;
  /**
   * Spinner labels of the three dates, kept so getCancelTrains can map the selected label back to
   * a date flag.
   */
  private String yesterday, today, tomorrow;

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }
  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void attachBaseContext(Context newBase) {
    // Passes the base context through LocaleHelper.onAttach before it is attached, so every later
    // getString call in this activity, including R.string.locale, reads from the context it
    // returns.
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    setContentView(R.layout.activity_diverted);
    setTitle(R.string.title_activity_diverted);
    tvh = (TextView) findViewById(R.id.header);
    spin = (Spinner) findViewById(R.id.spStDtType);
    List<String> dateList = new ArrayList<String>();
    Locale currentLocale = new Locale(getString(R.string.locale));
    // Labels are a day number, a dash and a short month name in the locale named by
    // R.string.locale, so the spinner text follows the app language.
    DateFormat dateFormat = new SimpleDateFormat("dd-MMM",currentLocale);
    Calendar calendar = Calendar.getInstance();
    // The calendar moves back one day, then forward one day twice, so the labels are added as
    // yesterday, today and tomorrow in that order; getCancelTrains relies on the selected label
    // equalling one of these fields exactly.
    calendar.add(Calendar.DATE, -1);
    yesterday=dateFormat.format(calendar.getTime());
    dateList.add(yesterday);
    calendar.add(Calendar.DATE, 1);
    today=dateFormat.format(calendar.getTime());
    dateList.add(today);
    calendar.add(Calendar.DATE, 1);
    tomorrow=dateFormat.format(calendar.getTime());
    dateList.add(tomorrow);
    ArrayAdapter<String> adapterSPNR = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dateList);
    adapterSPNR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spin.setAdapter(adapterSPNR);
    // Index 1 is today, so the first fetch asks for today's diversions.
    spin.setSelection(1);
    // Must run before addFooterAd below, because getCancelTrains is where stnTrnlist is looked up;
    // the header view is passed only to fill the View parameter.
    getCancelTrains(tvh);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // Records the screen under the name Diverted in Firebase Analytics, both as the current screen
    // and as a user property.
    mFirebaseAnalytics.setCurrentScreen(this, "Diverted", null /* class override */);
    mFirebaseAnalytics.setUserProperty("Screen","Diverted");

    AdHelper.addFooterAd(stnTrnlist,R.string.NTES_AND_APP_DIVERTED_TRAIN_LIST_BOTTOM);
      searchView = (LinearLayout) findViewById(R.id.searchView);
      inputSearch = (EditText) findViewById(R.id.search_str);
      // Only onTextChanged acts. Each edit rebuilds the filtered rows from trnDtllist from
      // scratch, so deleting characters widens the match again.
      inputSearch.addTextChangedListener(new TextWatcher() {

          @Override
          public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
              // When user changed the Text
              final int textlength = cs.length();
              tempArrayList = new ArrayList<Train>();
              // Any non-empty text filters; an empty box restores the full list in the else
              // branch.
              if(textlength >= 1)
              {
                  for (Train c : trnDtllist) {
                      // Train numbers match by plain substring and names case-insensitively; for
                      // example, typing 12 keeps every train whose number contains 12, and typing
                      // exp matches a name containing Express.
                      if (c.getTrainNumber().contains(cs.toString()) || c.getTrainName().toLowerCase().contains(cs.toString().toLowerCase())) {
                          tempArrayList.add(c);
                      }
                  }
                  trnDataCollectionTemp = new ArrayList<HashMap<String, String>>();


                  for (int i = 0; i < tempArrayList.size(); i++) {
                      Train cn = tempArrayList.get(i);

                      HashMap<String, String> map = new HashMap<String, String>();
                      map.put(KEY_NUM, cn.getTrainNumber());
                      map.put(KEY_NAME, cn.getTrainName());
                      map.put(KEY_HINDI_NAME, cn.getTrainHindiName());
                      map.put(KEY_SOURCE, cn.getSource());
                      map.put(KEY_DESTINATION, cn.getDestination());
                      map.put(KEY_SOURCENAME, cn.getSourceName());
                      map.put(KEY_DESTINATIONNAME, cn.getDestinationName());
                      map.put(KEY_SOURCENAME_HINDI, cn.getSourceHindiName());
                      map.put(KEY_DESTINATIONNAME_HINDI, cn.getDestinationHindiName());
                      map.put(KEY_STARTDATE, cn.getStartDate());
                      map.put(KEY_DEPTIMESRC, cn.getDepTimeSource());
                      // Diversion points are shown as name, dash, code: a name Xyz with code ABC
                      // becomes Xyz-ABC. The Hindi variants put the same code after the Hindi
                      // name.
                      map.put(KEY_DIVERTFROM, cn.getCancelFromName()+"-"+cn.getCancelFrom());
                      map.put(KEY_DIVERTTO, cn.getCancelToName()+"-"+cn.getCancelTo());
                      map.put(KEY_DIVERTFROM_HINDI, cn.getCancelFromHindiName()+"-"+cn.getCancelFrom());
                      map.put(KEY_DIVERTTO_HINDI, cn.getCancelToHindiName()+"-"+cn.getCancelTo());
                      trnDataCollectionTemp.add(map);


                  }
                  // A new DivertBinder is built on every keystroke, while cnBinder over the full
                  // list is kept for when the box is emptied.
                  stnTrnlist.setAdapter(new DivertBinder(DivertedActivity.this, trnDataCollectionTemp));
                  stnTrnlist.setVisibility(View.VISIBLE);

                  // The listener is replaced together with the adapter because position indexes
                  // trnDataCollectionTemp here; keeping the full-list listener would open the
                  // wrong train.
                  stnTrnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // getting values from selected ListItem
                          String trnNo = trnDataCollectionTemp.get(position).get(KEY_NUM);
                          String jStn = trnDataCollectionTemp.get(position).get(KEY_SOURCE);
                          String startDate = trnDataCollectionTemp.get(position).get(KEY_STARTDATE);
                          // Open the full running status of the selected train
                          Intent in = new Intent(DivertedActivity.this, FullRunningActivity.class);
                          // FullRunningActivity receives the train number, its source station as
                          // jStn, the spinner label as dType, the fixed departure flag D and the
                          // run's start date.
                          in.putExtra("trnNo", trnNo);
                          in.putExtra("jStn", jStn);
                          in.putExtra("dType", String.valueOf(spin.getSelectedItem()));
                          in.putExtra("arrDepFlag", "D");
                          in.putExtra("startDate", startDate);
                          startActivity(in);
                      }
                  });

              }
              else{
                  // Dropping the filtered rows and reattaching cnBinder restores the full fetched
                  // list without a new request; the listener switches back to reading
                  // stnTrnDataCollection.
                  trnDataCollectionTemp=null;
                  stnTrnlist.setAdapter(cnBinder);
                  stnTrnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // getting values from selected ListItem
                          String trnNo = stnTrnDataCollection.get(position).get(KEY_NUM);
                          String jStn = stnTrnDataCollection.get(position).get(KEY_SOURCE);
                          String startDate = stnTrnDataCollection.get(position).get(KEY_STARTDATE);
                          // Open the full running status of the selected train
                          Intent in = new Intent(DivertedActivity.this, FullRunningActivity.class);
                          in.putExtra("trnNo", trnNo);
                          in.putExtra("jStn", jStn);
                          in.putExtra("dType", String.valueOf(spin.getSelectedItem()));
                          in.putExtra("arrDepFlag", "D");
                          in.putExtra("startDate", startDate);
                          startActivity(in);
                      }
                  });
              }
          }



          @Override
          public void beforeTextChanged(CharSequence arg0, int arg1,
                                        int arg2, int arg3) {

          }

          @Override
          public void afterTextChanged(Editable arg0) {
          }
      });

  }
 
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.train, menu);
    // Returning true makes the inflated menu visible.
    return true;
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Only the action bar's Up button is handled here; every other item goes to the superclass.
    if (id == android.R.id.home) {
      NavUtils.navigateUpFromSameTask(this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  /**
   * Takes a View so a layout can bind it as an onClick handler; it starts NtesActivity and does
   * not finish this screen.
   */
  public void goHome(View v)
  {
    Intent dh=new Intent();
    dh.setClass(this,NtesActivity.class);
    startActivity(dh);
  }

  /**
   * Public with a View parameter so it can also serve as a click handler. It clears the header and
   * the trains searched, and hides the list before each fetch, so stale results never show while
   * loading or after a failed load.
   */
  public void getCancelTrains(View v){
    tvh.setText("");
    trnDtllist=new ArrayList<Train>();

    // The list view is looked up on every call, which is also what gives onCreate a non-null
    // stnTrnlist.
    stnTrnlist = (ListView) findViewById(R.id.ExcpTrn_list);
    stnTrnlist.setVisibility(View.GONE);
    // The selected label picks the date flag: the yesterday label gives YS, the tomorrow label
    // gives TM, and anything else, including today, gives TD.
    String dtFlag="TD";
    String str=String.valueOf(spin.getSelectedItem());
    if(str.equals(yesterday))
      dtFlag="YS";
    else if(str.equals(tomorrow))
      dtFlag="TM";
    if (isConnected()){
      // ED becomes args[0] of doInBackground, sent as the exception type, and the flag becomes
      // args[1], sent as the date type.
      new DivertedActivity.performBackgroundTask().execute("ED",dtFlag);

    }
    else
    {
      // With no active network the dialog offers only an OK button, which closes the activity. A
      // back press can still dismiss the dialog and leave the screen empty, but a tap outside it
      // cannot.
      AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
              DivertedActivity.this);
      alertBuilder.setMessage(this.getString(R.string.please_check_your_data_connection))
              .setTitle(this.getString(R.string.not_connected));
      alertBuilder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          DivertedActivity.this.finish();
        }
      });
      AlertDialog alert = alertBuilder.create();
      alert.setCancelable(true);
      alert.setCanceledOnTouchOutside(false);
      alert.show();
    }
  }


  public boolean isConnected() {
    ConnectivityManager cm = (ConnectivityManager) this
            .getSystemService(this.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // True only when there is an active network and it reports itself connected; a null active
    // network gives false.
    if (activeNetwork != null && activeNetwork.isConnected()) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Runs one fetch. The args are the exception type and the date flag, and the result wraps either
   * the parsed ExcpTrainClass or the exception thrown while getting it.
   */
  private class performBackgroundTask extends
          AsyncTask<String, Void, AsyncTaskResult<ExcpTrainClass>> {
    /**
     * Created with the task, shown before the request and dismissed when the result arrives;
     * touches outside it do not close it.
     */
    private ProgressDialog dialog = new ProgressDialog(DivertedActivity.this);
    @Override
    protected void onPreExecute() {
      dialog.setMessage(DivertedActivity.this.getString(R.string.please_wait));
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }

    // can use UI thread here
    protected void onPostExecute(final AsyncTaskResult<ExcpTrainClass> result) {
      try  {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
        // isCancelled only adds a notice; the result is still processed below.
        if (isCancelled()) {
          Toast.makeText(
                  DivertedActivity.this,DivertedActivity.this.getString(R.string.cancelled_by_user),
                  Toast.LENGTH_LONG).show();
        }
        // A failed request is reported only with a toast, so the header stays blank and the list
        // stays hidden as getCancelTrains left them.
        if (result.getError() != null) {
          Toast.makeText(
                  DivertedActivity.this,
                  DivertedActivity.this.getString(R.string.some_problem_try_later),
                  Toast.LENGTH_LONG).show();
        } else {
          // An empty AlertMsg means a train list came back. A non-empty one is shown in the header
          // in place of the list, and the search box is hidden.
          if(result.result.AlertMsg.equals("")){
            searchView.setVisibility(View.VISIBLE);
            // trnDtllist is replaced here so later searches filter the fresh list.
            trnDtllist=result.result.getExcpTrains();
            // With no trains the header stays blank and the list stays hidden, though the search
            // box is shown.
            if((result.result.getExcpTrains().size()>0)){
              stnTrnDataCollection = new ArrayList<HashMap<String, String>>();

              for(int i=0;i<trnDtllist.size();i++)
              {
                Train cn = trnDtllist.get(i);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(KEY_NUM, cn.getTrainNumber());
                map.put(KEY_NAME, cn.getTrainName());
                map.put(KEY_HINDI_NAME, cn.getTrainHindiName());
                map.put(KEY_SOURCE, cn.getSource());
                map.put(KEY_DESTINATION, cn.getDestination());
                map.put(KEY_SOURCENAME, cn.getSourceName());
                map.put(KEY_DESTINATIONNAME, cn.getDestinationName());
                map.put(KEY_SOURCENAME_HINDI, cn.getSourceHindiName());
                map.put(KEY_DESTINATIONNAME_HINDI, cn.getDestinationHindiName());
                map.put(KEY_STARTDATE, cn.getStartDate());
                map.put(KEY_DEPTIMESRC, cn.getDepTimeSource());
                map.put(KEY_DIVERTFROM, cn.getCancelFromName()+"-"+cn.getCancelFrom());
                map.put(KEY_DIVERTTO, cn.getCancelToName()+"-"+cn.getCancelTo());
                map.put(KEY_DIVERTFROM_HINDI, cn.getCancelFromHindiName()+"-"+cn.getCancelFrom());
                map.put(KEY_DIVERTTO_HINDI, cn.getCancelToHindiName()+"-"+cn.getCancelTo());
                stnTrnDataCollection.add(map);

              }
              // The header is a prefix string, then the start date from the reply, then a suffix
              // string; in Hindi that date has already had its month names replaced in
              // doInBackground.
              tvh.setText(DivertedActivity.this.getString(R.string.ex_div)+" "+result.result.getExcpStartDate()+" "+DivertedActivity.this.getString(R.string.ex_div_end));
              // cnBinder is kept in a field so the search watcher can restore it when the box is
              // emptied.
              cnBinder = new DivertBinder(DivertedActivity.this, stnTrnDataCollection);
              stnTrnlist.setAdapter(cnBinder);
              stnTrnlist.setVisibility(View.VISIBLE);

              stnTrnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // getting values from selected ListItem
                  String trnNo = stnTrnDataCollection.get(position).get(KEY_NUM);
                  String jStn =  stnTrnDataCollection.get(position).get(KEY_SOURCE);
                  String startDate=stnTrnDataCollection.get(position).get(KEY_STARTDATE);
                  // Open the full running status of the selected train
                  Intent in = new Intent(DivertedActivity.this,FullRunningActivity.class);
                  in.putExtra("trnNo", trnNo);
                  in.putExtra("jStn", jStn);
                  in.putExtra("dType",String.valueOf(spin.getSelectedItem()));
                  in.putExtra("arrDepFlag","D");
                  in.putExtra("startDate",startDate);
                  startActivity(in);
                }
              });
            }
          }
          else {
            String locale=getString(R.string.locale);
            // Hindi text goes through Html.fromHtml, so markup in the Hindi alert is rendered; the
            // English alert is shown as plain text.
            tvh.setText( locale.equals("hi")?Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg());
            searchView.setVisibility(View.GONE);
          }
        }
      } catch (Exception e) {
        Toast.makeText(
                DivertedActivity.this,
                DivertedActivity.this.getString(R.string.some_problem_try_later),
                Toast.LENGTH_LONG).show();
      }
    }
    // automatically done on worker thread (separate from UI thread)
    protected AsyncTaskResult<ExcpTrainClass> doInBackground(final String... args) {
      ExcpTrainClass excpTrn=new ExcpTrainClass();
      try
      {

        // A URL saved under appUrl in ask_prefs takes precedence; Crypto.getAES supplies the URL
        // only when none is saved.
        SharedPreferences pref=getApplicationContext().getSharedPreferences("ask_prefs",Context.MODE_PRIVATE);
        String appUrl=pref.getString("appUrl", "");
        URL url = new URL(appUrl.equals("") ? Crypto.getAES():appUrl);

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        // Connecting and reading may each take up to 15 seconds before an exception ends the task
        // with an error result.
        conn.setReadTimeout(15000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type",
                "application/json");
        conn.setRequestProperty("charset", "utf-8");
        // A header named meta followed by the key from Crypto.getMeta carries the value
        // Crypto.getData returns for that key.
        String metaKey=Crypto.getMeta();
        conn.setRequestProperty("meta"+metaKey,Crypto.getData(metaKey));
        conn.connect();

        // The query string names the service and sub-service and carries both task arguments. It
        // is passed through Crypto.getInText and sent as the jsonIn field of a JSON body.
        String inStr="service=ExceptionMob&subService=ExceptionalTrains"+"&excpType="+args[0]+"&excpDateType="+args[1];
        String inText= Crypto.getInText(inStr);
        JSONObject obj = new JSONObject();
        obj.put("jsonIn",inText);

        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
        os.writeBytes(obj.toString());
        os.flush();
        os.close();
        // Only an HTTP 200 body is read. Any other code leaves respStr empty, and the task then
        // returns an ExcpTrainClass with no fields set rather than an error.
        int responseCode=conn.getResponseCode();

        String respStr="";
        /* 200 represents HTTP OK */
        if(responseCode == HttpsURLConnection.HTTP_OK){
          BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          StringBuilder response = new StringBuilder();
          String line;
          // readLine drops line breaks, so a multi-line reply is joined into one string; JSON
          // parsing is unaffected.
          while ((line = br.readLine()) != null) {
            response.append(line);
          }
          respStr=response.toString();
          br.close();
        }
        conn.disconnect();

        if(!respStr.equals(""))
        {
          JSONObject json = new JSONObject(respStr);
          // The reply carries its payload in jsonIn as hex text. fromHex turns it into bytes,
          // which are made a String and decrypted with Crypto's key and IV into the JSON read
          // below.
          String text=(String) json.get("jsonIn");
          String rspstr="";
          if(!text.equals("")){
            byte[] inText1=Encuiry.fromHex(text);
            rspstr = Encuiry.decrypt(Crypto.AES_KEY,Crypto.AES_IV, new String(inText1));
            json= new JSONObject(rspstr);

             excpTrn.setAlertMsg(json.getString("AlertMsg"));
             // Month abbreviations in the Hindi alert are always replaced with the app's month
             // strings. replaceAll treats each as a pattern, but these are plain letters, so every
             // literal occurrence is swapped.
             excpTrn.setAlertMsgHindi(json.getString("AlertMsgHindi")
                    .replaceAll("Jan",DivertedActivity.this.getString(R.string.jan))
                    .replaceAll("Feb",DivertedActivity.this.getString(R.string.feb))
                    .replaceAll("Mar",DivertedActivity.this.getString(R.string.mar))
                    .replaceAll("Apr",DivertedActivity.this.getString(R.string.apr))
                    .replaceAll("May",DivertedActivity.this.getString(R.string.may))
                    .replaceAll("Jun",DivertedActivity.this.getString(R.string.jun))
                    .replaceAll("Jul",DivertedActivity.this.getString(R.string.jul))
                    .replaceAll("Aug",DivertedActivity.this.getString(R.string.aug))
                    .replaceAll("Sep",DivertedActivity.this.getString(R.string.sep))
                    .replaceAll("Oct",DivertedActivity.this.getString(R.string.oct))
                    .replaceAll("Nov",DivertedActivity.this.getString(R.string.nov))
                    .replaceAll("Dec",DivertedActivity.this.getString(R.string.dec)));
            // The start date is localised only for the Hindi locale; other locales keep the
            // server's month names.
            if(DivertedActivity.this.getString(R.string.locale).equals("hi")){
              excpTrn.setExcpStartDate(json.getString("ExcpStartDate")
                      .replaceAll("Jan",DivertedActivity.this.getString(R.string.jan))
                      .replaceAll("Feb",DivertedActivity.this.getString(R.string.feb))
                      .replaceAll("Mar",DivertedActivity.this.getString(R.string.mar))
                      .replaceAll("Apr",DivertedActivity.this.getString(R.string.apr))
                      .replaceAll("May",DivertedActivity.this.getString(R.string.may))
                      .replaceAll("Jun",DivertedActivity.this.getString(R.string.jun))
                      .replaceAll("Jul",DivertedActivity.this.getString(R.string.jul))
                      .replaceAll("Aug",DivertedActivity.this.getString(R.string.aug))
                      .replaceAll("Sep",DivertedActivity.this.getString(R.string.sep))
                      .replaceAll("Oct",DivertedActivity.this.getString(R.string.oct))
                      .replaceAll("Nov",DivertedActivity.this.getString(R.string.nov))
                      .replaceAll("Dec",DivertedActivity.this.getString(R.string.dec)));
            }
            else
             excpTrn.setExcpStartDate(json.getString("ExcpStartDate"));
             excpTrn.setExcpType(json.getString("ExcpType"));
             excpTrn.setExcpDateType(json.getString("ExcpDateType"));

            // Trains are parsed only when the alert is empty, matching onPostExecute, which reads
            // them only in that case.
            if(excpTrn.getAlertMsg().equals("")){
              JSONArray array=(JSONArray)json.get("ExcpTrains");
              ArrayList<Train> stnDataCollection = new ArrayList<Train>();
              for(int i=0;i<array.length();i++)
              {
                JSONObject trainJson=(JSONObject)array.get(i);
                Train dt=new Train();
                dt.setTrainNumber(trainJson.getString("TrainNumber"));
                dt.setTrainName(trainJson.getString("TrainName"));
                dt.setTrainHindiName(trainJson.getString("TrainHindiName"));
                dt.setSource(trainJson.getString("Source"));
                // English station names go through CaseManipulation.toCamelCase; Hindi names and
                // station codes are kept as sent.
                dt.setSourceName(CaseManipulation.toCamelCase(trainJson.getString("SourceName")));
                dt.setSourceHindiName(trainJson.getString("SourceHindiName"));
                dt.setDestination(trainJson.getString("Destination"));
                dt.setDestinationName(CaseManipulation.toCamelCase(trainJson.getString("DestinationName")));
                dt.setDestinationHindiName(trainJson.getString("DestinationHindiName"));
                dt.setStartDate(trainJson.getString("StartDate"));
                dt.setDepTimeSource(trainJson.getString("DepTimeSource"));
                // The CancelFrom and CancelTo fields supply the diversion endpoints that become
                // the divertfrom and divertto row values.
                dt.setCancelFrom(trainJson.getString("CancelFrom"));
                dt.setCancelFromName(CaseManipulation.toCamelCase(trainJson.getString("CancelFromName")));
                dt.setCancelFromHindiName(trainJson.getString("CancelFromHindiName"));
                dt.setCancelTo(trainJson.getString("CancelTo"));
                dt.setCancelToName(CaseManipulation.toCamelCase(trainJson.getString("CancelToName")));
                dt.setCancelToHindiName(trainJson.getString("CancelToHindiName"));
                stnDataCollection.add(dt);
              }
              excpTrn.setExcpTrains(stnDataCollection);
            }
          }
        }
        // Also reached when the reply body or its jsonIn text is empty, giving a result with no
        // error set.
        return new AsyncTaskResult<ExcpTrainClass>(excpTrn);

      }catch (Exception ex){
        // A failure in connecting, decrypting or parsing becomes an error result, which
        // onPostExecute reports with a toast.
        ex.printStackTrace();
        return new AsyncTaskResult<ExcpTrainClass>(ex);
      }

    }
  }
}
