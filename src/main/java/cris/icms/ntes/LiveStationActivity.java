/*
 * Shows the trains due at a station within a given number of hours, optionally only those going on
 * to a second station, and lets the user save that station pair as a favourite. onCreate reads the
 * station codes and hour count from the launching Intent and, when a network is up, starts
 * performBackgroundTask. doInBackground posts an encrypted query, decrypts the JSON reply and
 * builds a TrainsAtStationClass holding TrainRunningClass entries with their coach compositions.
 * onPostExecute, back on the UI thread, flattens each train into a string map keyed by the KEY_
 * constants, fills the header and gives the maps to a StationBinder, whose callbacks open the full
 * running screen or the coach-position panel. The fields sFlag, rFlag and stnName carry save and
 * reload state between the task, the menu callbacks and SaveStation.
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
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStationActivity extends BaseActivity {
	/**
	 * Keys of the per-train maps that onPostExecute builds and StationBinder reads. Every value is
	 * a string: "Y"/"N" for the ETA and coach flags, "1"/"0" for the arrival and departure flags,
	 * and the decimal int for the cancel, reschedule, divert and change flags.
	 */
	static final String KEY_NUM = "num";
	static final String KEY_NAME = "name";
	static final String KEY_NAME_HINDI = "namehindi";
	static final String KEY_SOURCE = "source";
	static final String KEY_DESTINATION = "destination";
	static final String KEY_SOURCENAME = "sourcename";
	static final String KEY_DESTINATIONNAME = "destinationname";
	static final String KEY_SOURCENAME_HINDI = "sourcenamehindi";
	static final String KEY_DESTINATIONNAME_HINDI = "destinationnamehindi";
	static final String KEY_SCHARRIVAL = "scharrival";
	static final String KEY_SCHDEPARTURE = "schdeparture";
	static final String KEY_ETAFLAG = "etaflag";
	static final String KEY_ARR_FLAG = "arrflag";
	static final String KEY_DEP_FLAG = "depflag";
	static final String KEY_COACH_FLAG = "coach_flag";
	static final String KEY_START_DATE = "startDate";
	static final String KEY_ACTARRIVAL = "actarrival";
	static final String KEY_ACTDEPARTURE = "actdeparture";
	static final String KEY_DELAYARR = "delayArr";
	static final String KEY_DELAYDEP = "delayDep";
	static final String KEY_PLATFORM = "platform";
	static final String KEY_CANCEL_FLAG = "cancel";
	static final String KEY_RESCH_FLAG = "reschedule";
	static final String KEY_DIVERT_FLAG = "diverted";
	static final String KEY_SRC_CHANGE_FLAG = "srcChange";
	static final String KEY_DSTN_CHANGE_FLAG = "dstnChange";
	static final String KEY_ARR_CANCEL_FLAG = "arrCancelFlag";
	static final String KEY_DEP_CANCEL_FLAG = "depCancelFlag";
	static final String KEY_TAG = "stntrndata";
	/**
	 * stnCode and stnCodeT come from the Intent, and stnCodeT may be empty, in which case the
	 * header has no "going to" line. Starting from empty strings rather than null lets the equals
	 * calls in onCreate and onPostExecute run without a null check.
	 */
	String stnCode = "";
	String stnCodeT = "";
	/**
	 * These names are filled only by a successful load in onPostExecute; until then stnName is
	 * empty and SaveStation refuses to save.
	 */
	String stnName = "";
	String stnNameT = "";
	String stnNameHindi = "";
	String stnNameTHindi = "";
	/**
	 * Hours-ahead count from the Intent, passed as the second task parameter on the first load and
	 * on every reload.
	 */
	String nHr = "";
	/**
	 * True while the station pair can still be saved. onCreate clears it when DBHelper already
	 * holds the pair, and SaveStation clears it after a valid save.
	 */
	boolean sFlag = true;
	// True while reload may be used: not before the first load ends, nor for 30 seconds after a
	// successful load.
	boolean rFlag = false;
	ListView stnTrnlist;
	TextView tvh;
	LinearLayout layArr, filterLay;
	/**
	 * Rebuilt on each successful load that has trains. The list callbacks index it by row
	 * position, so its order must match the trnDtllist it was built from.
	 */
	List<HashMap<String, String>> stnTrnDataCollection;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set by onCreateOptionsMenu and null until the menu exists, which is why onPostExecute checks
	 * it before touching the reload item.
	 */
	private Menu menu;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Carries either a result or an error out of the task. Each constructor sets exactly one of
	 * the two, and onPostExecute checks getError before it reads result.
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
			super();
			this.result = result;
		}

		public AsyncTaskResult(Exception error) {
			super();
			this.error = error;
		}
	}

	/**
	 * Wraps the context through LocaleHelper before the activity uses it, so that getString,
	 * including the R.string.locale value tested in onPostExecute, resolves in the chosen
	 * language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off all StrictMode thread checks for the UI thread, where the DBHelper calls in
		// onCreate and SaveStation run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.activity_live_station);
		setTitle(R.string.title_activity_live_station);
		AdHelper.initializeAds(this, R.id.publisherAdView, null);
		stnTrnlist = (ListView) findViewById(R.id.stnTrn_list);
		tvh = (TextView) findViewById(R.id.header);
		layArr = (LinearLayout) findViewById(R.id.arrLay);
		filterLay = (LinearLayout) findViewById(R.id.filterLay);
		Intent i = getIntent();
		if (i != null) {
			// Missing extras become empty strings. If stnCode or nHr is empty, no load starts, the
			// screen stays blank and rFlag stays false, so reload remains disabled.
			stnCode = i.getStringExtra("stnCode") != null ? i.getStringExtra("stnCode") : "";
			stnCodeT = i.getStringExtra("stnCodeT") != null ? i.getStringExtra("stnCodeT") : "";
			nHr = i.getStringExtra("nHr") != null ? i.getStringExtra("nHr") : "";
			if (!(stnCode.equals("") || nHr.equals(""))) {
				DBHelper db = new DBHelper(this);
				// A non-empty result from CheckSavedStation means the pair is already a favourite,
				// so the save item starts dimmed.
				if (db.CheckSavedStation(stnCode, stnCodeT).size() > 0) sFlag = false;
				// Without a network, a dialog is shown whose OK button finishes the activity,
				// because nothing else would fill the screen. Back can still dismiss the dialog,
				// since only touches outside it are blocked.
				if (isConnected()) {
					new performBackgroundTask().execute(stnCode, nHr, stnCodeT);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationActivity.this);
					builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			}
		} else {
			// A missing Intent leaves no station to show, so the screen closes at once.
			finish();
		}
		// The analytics screen name is recorded whether or not a load was started.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(LiveStationActivity.this);
		mFirebaseAnalytics.setCurrentScreen(this, "Live Station", null);
		mFirebaseAnalytics.setUserProperty("Screen", "Live Station");
		AdHelper.addFooterAd(stnTrnlist, R.string.NTES_AND_APP_LIVE_STATION_BOTTOM);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The reference is kept so that onPostExecute and its delayed runnable can change the
		// reload item directly.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.station, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both items use alpha 255 when enabled and 130 when disabled, the same dim level that
		// onOptionsItemSelected and onPostExecute apply.
		final MenuItem saveItem = menu.findItem(R.id.action_save);
		final MenuItem reloadItem = menu.findItem(R.id.action_reload);
		// Reload follows rFlag, which onPostExecute keeps.
		reloadItem.setEnabled(rFlag);
		reloadItem.getIcon().setAlpha(rFlag ? 255 : 130);
		if (sFlag) {
			saveItem.setEnabled(true);
			saveItem.getIcon().setAlpha(255);
		} else {
			saveItem.setEnabled(false);
			saveItem.getIcon().setAlpha(130);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (item.getItemId() == R.id.action_save) {
			try {
				SaveStation();
			} catch (Exception ex) {
				Toast.makeText(LiveStationActivity.this, getString(R.string.failed_to_save_try_again), Toast.LENGTH_LONG).show();
				return true;
			}
			// sFlag is still set when SaveStation refused the station and showed its dialog instead.
			if (sFlag) return true;
			// On success the item is dimmed here directly. onPrepareOptionsMenu would give the
			// same state later because sFlag is now false.
			Toast.makeText(LiveStationActivity.this, getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
			item.setEnabled(false);
			item.getIcon().setAlpha(130);
			return true;
		}
		if (item.getItemId() == R.id.action_reload) {
			if (isConnected()) {
				// Reload repeats the first query with the same three parameters. The offline
				// dialog in this branch only closes itself and, unlike the one in onCreate, does
				// not finish the activity.
				new performBackgroundTask().execute(stnCode, nHr, stnCodeT);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationActivity.this);
				builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
				builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			// Up navigation goes to the parent activity declared for this screen.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves only after a successful load has set stnName. The database write happens only while
	 * sFlag is set, and sFlag is then cleared, so repeated calls write at most once. On the
	 * invalid path sFlag is left as it was, which onOptionsItemSelected reads to skip its success
	 * toast.
	 */
	public void SaveStation() {
		if (stnCode != null && !stnName.equals("")) {
			DBHelper db = new DBHelper(this);
			if (sFlag) db.SaveLiveStation(stnCode, stnName, stnNameHindi, stnCodeT, stnNameT, stnNameTHindi);
			sFlag = false;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationActivity.this);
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
	 * Has the signature of a layout onClick handler; it hides the coach-position panel that
	 * coachOnClick shows.
	 */
	public void CancelFilter(View view) {
		filterLay.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when an active network exists and reports that it is connected; no active
	 * network gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	// Fetches the trains at a station away from the UI thread; the result is
	// shown in the list by onPostExecute.
	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<TrainsAtStationClass>> {

		/**
		 * Each execute uses a new task object, so every load gets its own progress dialog.
		 */
		private ProgressDialog dialog = new ProgressDialog(LiveStationActivity.this);

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by touching outside it, so it stays up until
			// onPostExecute dismisses it.
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		// params: station code, hours ahead, destination station code.
		protected AsyncTaskResult<TrainsAtStationClass> doInBackground(String... params) {
			// stationData starts empty and is returned as it is when the reply body is empty.
			TrainsAtStationClass stationData = new TrainsAtStationClass();
			TrainRunningClass liveTrainObl;
			ArrayList<TrainRunningClass> liveTrainList = new ArrayList<TrainRunningClass>();
			try {
				// A non-empty "appUrl" preference replaces the built-in address that Crypto.getAES
				// returns.
				SharedPreferences userDetails = getApplicationContext().getSharedPreferences("ask_prefs", MODE_PRIVATE);
				String value = userDetails.getString("appUrl", "");
				URL url = new URL(value.equals("") ? Crypto.getAES() : value);
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// Timeout for reading InputStream set to 15000ms.
				connection.setReadTimeout(15000);
				// Timeout for connection.connect() set to 15000ms.
				connection.setConnectTimeout(15000);
				// For this use case, set HTTP method to POST.
				connection.setRequestMethod("POST");
				// Output is needed since the query is sent in the request body.
				connection.setDoInput(true);
				// Output is enabled because the query goes in the request body, and caching is off
				// so that every load reaches the server.
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("charset", "utf-8");
				// The header name is "meta" followed by the id from Crypto.getMeta, and its value
				// is derived from that same id.
				String accessId = Crypto.getMeta();
				connection.setRequestProperty("meta"+accessId,Crypto.getData(accessId));
				connection.connect();
				StringBuilder postData = new StringBuilder();
				// The query uses the task parameters in order: station, hours, destination. An
				// empty destination still sends "jToStation=" with nothing after it. The whole
				// string is passed through Crypto.getInText and sent under the key "jsonIn".
				postData.append("service=TrainRunningMob&subService=TrainsAtStationJson&jStation="+params[0]+"&nHr="+params[1]+"&jToStation="+params[2]);
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("jsonIn",Crypto.getInText(postData.toString()));
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream ());
				wr.writeBytes(jsonParam.toString());
				wr.flush();
				wr.close();

				// A status other than 200 leaves sb empty, so parsing is skipped and the empty
				// stationData comes back as a result, not as an error.
				int responseCode = connection.getResponseCode();
				StringBuilder sb = new StringBuilder();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						sb = sb.append(line);
					}
					in.close();
				}
				connection.disconnect();
				// The reply must be a JSON object whose "jsonIn" holds hex text. fromHex followed
				// by decrypt with the Crypto key and IV yields the plain JSON. A missing key or a
				// failed decrypt throws, and the load ends as an error result.
				if(!sb.toString().equals("")){
					JSONObject jsonObject1 = new JSONObject(sb.toString());
					String dataRet = (String)jsonObject1.get("jsonIn");
					if(!dataRet.equals("")) {
						byte[] encryptedBytes = Encuiry.fromHex(dataRet);
						dataRet = Encuiry.decrypt(Crypto.AES_KEY,Crypto.AES_IV,new String(encryptedBytes));
                        Log.i("Tavo",dataRet);
                        JSONObject jsonObject = new JSONObject(dataRet);
                        // These top-level fields are read with getString, so any missing one
                        // throws and the whole load becomes an error result.
                        stationData.setStation(jsonObject.getString("Station"));
                        // English names are camel-cased through CaseManipulation. Hindi names are
                        // kept as sent and later passed through Html.fromHtml for display.
                        stationData.setStationName(CaseManipulation.toCamelCase(jsonObject
                                .getString("StationName")));
                        stationData.setStationHindiName(jsonObject
                                .getString("StationHindiName"));
                        stationData.setToStation(jsonObject.getString("ToStation"));
                        stationData.setToStationName(CaseManipulation.toCamelCase(jsonObject
                                .getString("ToStationName")));
                        stationData.setToStationHindiName(jsonObject
                                .getString("ToStationHindiName"));
                        stationData.setNextHr(jsonObject.getString("NextHr"));
                        stationData.setAlertMsg(jsonObject.getString("AlertMsg"));
                        stationData.setAlertMsgHindi(jsonObject.getString("AlertMsgHindi"));
                        // Trains are parsed only when AlertMsg is empty. Otherwise trainsAtStn is
                        // not set here, and onPostExecute shows the alert instead of a list.
                        if (stationData.getAlertMsg().equals("")) {

                            JSONArray jsonMainNode = (JSONArray) jsonObject
                                    .get("TrainsAtStation");
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(i);
                                liveTrainObl = new TrainRunningClass();
                                liveTrainObl.setTrainNumber(jsonChildNode.getString("TrainNumber"));
                                liveTrainObl.setTrainName(jsonChildNode.getString("TrainName"));
                                liveTrainObl.setTrainHindiName(jsonChildNode.getString("TrainHindiName"));
                                liveTrainObl.setSource(jsonChildNode.getString("Source"));
                                liveTrainObl.setDestination(jsonChildNode.getString("Destination"));
                                liveTrainObl.setSourceName(CaseManipulation.toCamelCase(jsonChildNode.getString("SourceName")));
                                liveTrainObl.setDestinationName(CaseManipulation.toCamelCase(jsonChildNode.getString("DestinationName")));
                                liveTrainObl.setSourceHindiName(jsonChildNode.getString("SourceHindiName"));
                                liveTrainObl.setDestinationHindiName(jsonChildNode.getString("DestinationHindiName"));
                                // Scheduled and expected times are trimmed so that padding from
                                // the server does not reach the list.
                                liveTrainObl.setSchArr(jsonChildNode.getString("STA").trim());
                                liveTrainObl.setActArr(jsonChildNode.getString("ETA").trim());
                                liveTrainObl.setDelayArr(jsonChildNode.getString("DelayArr"));
                                liveTrainObl.setSchDep(jsonChildNode.getString("STD").trim());
                                liveTrainObl.setActDep(jsonChildNode.getString("ETD").trim());
                                liveTrainObl.setDelayDep(jsonChildNode.getString("DelayDep"));
                                // A platform of "NA" is shown as "--".
                                liveTrainObl.setPlatform(jsonChildNode.getString("Platform").equals("NA") ? "--" : jsonChildNode.getString("Platform"));
                                // ETAFlag is a JSON boolean, while ArrFlag and DepFlag are strings
                                // in which only "1" counts as true.
                                liveTrainObl.setETAFlag(jsonChildNode.getBoolean("ETAFlag"));
                                liveTrainObl.setArrFlag(jsonChildNode.getString("ArrFlag").equals("1") ? true : false);
                                liveTrainObl.setDepFlag(jsonChildNode.getString("DepFlag").equals("1") ? true : false);
                                liveTrainObl.setStartDate(jsonChildNode.getString("StartDate"));
                                // Optional keys fall back to false, an empty string or 0 when
                                // absent, so replies without coach or status data still parse.
                                liveTrainObl.setJsTrainReversalFlag(jsonChildNode.has("reversalFlag") && jsonChildNode.getBoolean("reversalFlag") ? true : false);
                                liveTrainObl.setJsArrivalCoachPosition(jsonChildNode.has("arrivalCoachPosition") ? jsonChildNode.getString("arrivalCoachPosition") : "");
                                liveTrainObl.setJsDepartureCoachPosition(jsonChildNode.has("departureCoachPosition") ? jsonChildNode.getString("departureCoachPosition") : "");
                                liveTrainObl.setJsArrivalCoachClass(jsonChildNode.has("arrivalCoachClass") ? jsonChildNode.getString("arrivalCoachClass") : "");
                                liveTrainObl.setJsDepartureCoachClass(jsonChildNode.has("departureCoachClass") ? jsonChildNode.getString("departureCoachClass") : "");
                                liveTrainObl.setCancel(jsonChildNode.has("Cancel") ? jsonChildNode
                                        .getInt("Cancel") : 0);
                                liveTrainObl.setDiverted(jsonChildNode.has("Diverted") ? jsonChildNode
                                        .getInt("Diverted") : 0);
                                liveTrainObl.setSrcChange(jsonChildNode.has("SrcChange") ? jsonChildNode
                                        .getInt("SrcChange") : 0);
                                liveTrainObl.setDstnChange(jsonChildNode.has("DstnChange") ? jsonChildNode
                                        .getInt("DstnChange") : 0);
                                liveTrainObl.setReschedule(jsonChildNode.has("Reschedule") ? jsonChildNode
                                        .getInt("Reschedule") : 0);
                                liveTrainObl.setArrCancelFlag(jsonChildNode.has("ArrCancelFlag") ? jsonChildNode
                                        .getInt("ArrCancelFlag") : 0);
                                liveTrainObl.setDepCancelFlag(jsonChildNode.has("DepCancelFlag") ? jsonChildNode
                                        .getInt("DepCancelFlag") : 0);
                                // The compositions stay empty lists when no position string was
                                // sent, so later size checks read zero rather than null.
                                ArrayList<CoachPosition> liveTrainArrivalComposition = new ArrayList<CoachPosition>();
                                ArrayList<CoachPosition> liveTrainDepartureComposition = new ArrayList<CoachPosition>();
                                // A leading engine keeps position 0; the coaches behind it are numbered from 1.
                                if (!liveTrainObl.getJsArrivalCoachPosition().equals("")) {
                                    // split with limit -1 keeps trailing empty parts, so "A-B-"
                                    // gives three entries. The class list is read with the same
                                    // index j, so it needs at least as many parts as the position
                                    // list or the whole load fails.
                                    String[] arrivalCoachList = liveTrainObl.getJsArrivalCoachPosition().split("-", -1);
                                    String[] arrivalCoachClassList = liveTrainObl.getJsArrivalCoachClass().split("-", -1);
                                    // Worked example: classes "ENG-ENG-SL" give positions 0, 0, 1,
                                    // because the counter is still 0 at the second engine.
                                    // "SL-ENG" gives 1, 2, because the engine test only holds
                                    // while the counter is 0.
                                    int engineIndex = 0;
                                    for (int j = 0; j < arrivalCoachList.length; j++) {
                                        CoachPosition liveTrainCoachArr = new CoachPosition();
                                        if (engineIndex == 0 && arrivalCoachClassList[j].equals("ENG"))
                                            liveTrainCoachArr.setPositionFromEngine("" + engineIndex);
                                        else {
                                            engineIndex = engineIndex + 1;
                                            liveTrainCoachArr.setPositionFromEngine("" + engineIndex);
                                        }
                                        liveTrainCoachArr.setCoachID(arrivalCoachList[j]);
                                        liveTrainCoachArr.setCoachClass(arrivalCoachClassList[j]);
                                        liveTrainArrivalComposition.add(liveTrainCoachArr);
                                    }
                                }
                                liveTrainObl.setJsArrivalComposition(liveTrainArrivalComposition);
                                // The departure composition follows the same numbering rule as the
                                // arrival one.
                                if (!liveTrainObl.getJsDepartureCoachPosition().equals("")) {
                                    String[] departureCoachList = liveTrainObl.getJsDepartureCoachPosition().split("-", -1);
                                    String[] departureCoachClassList = liveTrainObl.getJsDepartureCoachClass().split("-", -1);
                                    int engineIndex = 0;
                                    for (int j = 0; j < departureCoachList.length; j++) {
                                        CoachPosition liveTrainCoachDep = new CoachPosition();
                                        if (engineIndex == 0 && departureCoachClassList[j].equals("ENG"))
                                            liveTrainCoachDep.setPositionFromEngine("" + engineIndex);
                                        else {
                                            engineIndex = engineIndex + 1;
                                            liveTrainCoachDep.setPositionFromEngine("" + engineIndex);
                                        }
                                        liveTrainCoachDep.setCoachID(departureCoachList[j]);
                                        liveTrainCoachDep.setCoachClass(departureCoachClassList[j]);
                                        liveTrainDepartureComposition.add(liveTrainCoachDep);
                                    }
                                }
                                liveTrainObl.setJsDepartureComposition(liveTrainDepartureComposition);
                                liveTrainList.add(liveTrainObl);

                            }
                            stationData.setTrainsAtStn(liveTrainList);
                        }
                    }
				}
				// A result is returned for data replies, alert replies and empty replies alike;
				// only exceptions take the error path.
				return new AsyncTaskResult<>(stationData);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network, JSON, decryption or an index error, becomes an
				// error result, which onPostExecute turns into a toast.
				return new AsyncTaskResult<>(e);

			}
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(AsyncTaskResult<TrainsAtStationClass> result) {
			try {
				// The dialog is dismissed first so that it does not stay up on any path below,
				// including the error return.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The load has ended, so reload is enabled again; a successful load below disables
				// it once more for its 30 seconds.
				rFlag = true;
				if (menu != null) {
					menu.findItem(R.id.action_reload).setEnabled(true);
					menu.findItem(R.id.action_reload).getIcon().setAlpha(255);
				}
				if (isCancelled()) {
					Toast.makeText(LiveStationActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
				}
				// On error the previous list and header stay on screen, and reload stays enabled
				// from the step above.
				if (result.getError() != null) {
					Toast.makeText(LiveStationActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
					return;
				}
				// An empty alert message means the reply carried train data.
				if ((result.result).getAlertMsg().equals("")) {
					if (menu != null) {
						final MenuItem item = menu.findItem(R.id.action_reload);
						if (item != null) {
							item.setEnabled(false);
							item.getIcon().setAlpha(130);
							rFlag = false;
							// The Handler is created on the UI thread, so the delayed runnable
							// also runs there and may touch the menu item it captured.
							Handler handler = new Handler();
							// After a successful load, reload stays disabled for 30 seconds. This
							// runnable enables it again.
							handler.postDelayed(new Runnable() {
								public void run() {
									rFlag = true;
									item.setEnabled(true);
									item.getIcon().setAlpha(255);
								}
							}, 30000);
						}
					}
					// The names are stored before the train count is checked, so a station with no
					// trains due can still be saved.
					stnName = (result.result).getStationName();
					stnNameT = (result.result).getToStationName();
					stnNameHindi = (result.result).getStationHindiName();
					stnNameTHindi = (result.result).getToStationHindiName();
					// With no trains, the list and header are not updated, and whatever a previous
					// load showed stays visible.
					if ((result.result).getTrainsAtStn().size() > 0) {
						// A new collection is built on each load, and the click callbacks created
						// below capture this one together with trnDtllist.
						stnTrnDataCollection = new ArrayList<HashMap<String, String>>();
						final ArrayList<TrainRunningClass> trnDtllist = (result.result).getTrainsAtStn();
						for (int j = 0; j < trnDtllist.size(); j++) {
							final TrainRunningClass sttn = trnDtllist.get(j);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(KEY_NUM, sttn.getTrainNumber());
							map.put(KEY_NAME, sttn.getTrainName());
							map.put(KEY_NAME_HINDI, sttn.getTrainHindiName());
							map.put(KEY_SOURCE, sttn.getSource());
							map.put(KEY_DESTINATION, sttn.getDestination());
							map.put(KEY_SOURCENAME, sttn.getSourceName());
							map.put(KEY_DESTINATIONNAME, sttn.getDestinationName());
							map.put(KEY_SOURCENAME_HINDI, sttn.getSourceHindiName());
							map.put(KEY_DESTINATIONNAME_HINDI, sttn.getDestinationHindiName());
							// English month abbreviations in the scheduled times are replaced with
							// localized strings, for example "Jan" with R.string.jan. Expected
							// times are stored without this replacement.
							map.put(KEY_SCHARRIVAL, sttn.getSchArr()
									.replaceAll("Jan", getString(R.string.jan))
									.replaceAll("Feb", getString(R.string.feb))
									.replaceAll("Mar", getString(R.string.mar))
									.replaceAll("Apr", getString(R.string.apr))
									.replaceAll("May", getString(R.string.may))
									.replaceAll("Jun", getString(R.string.jun))
									.replaceAll("Jul", getString(R.string.jul))
									.replaceAll("Aug", getString(R.string.aug))
									.replaceAll("Sep", getString(R.string.sep))
									.replaceAll("Oct", getString(R.string.oct))
									.replaceAll("Nov", getString(R.string.nov))
									.replaceAll("Dec", getString(R.string.dec)));
							map.put(KEY_SCHDEPARTURE, sttn
									.getSchDep().replaceAll("Jan", getString(R.string.jan))
									.replaceAll("Feb", getString(R.string.feb))
									.replaceAll("Mar", getString(R.string.mar))
									.replaceAll("Apr", getString(R.string.apr))
									.replaceAll("May", getString(R.string.may))
									.replaceAll("Jun", getString(R.string.jun))
									.replaceAll("Jul", getString(R.string.jul))
									.replaceAll("Aug", getString(R.string.aug))
									.replaceAll("Sep", getString(R.string.sep))
									.replaceAll("Oct", getString(R.string.oct))
									.replaceAll("Nov", getString(R.string.nov))
									.replaceAll("Dec", getString(R.string.dec)));
							map.put(KEY_ACTARRIVAL, sttn.getActArr());
							map.put(KEY_ACTDEPARTURE, sttn.getActDep());
							map.put(KEY_DELAYARR, sttn.getDelayArr());
							map.put(KEY_DELAYDEP, sttn.getDelayDep());
							map.put(KEY_PLATFORM, sttn.getPlatform());
							map.put(KEY_START_DATE, sttn.getStartDate());
							map.put(KEY_ETAFLAG, sttn.getETAFlag() ? "Y" : "N");
							map.put(KEY_ARR_FLAG, sttn.getArrFlag() ? "1" : "0");
							map.put(KEY_DEP_FLAG, sttn.getDepFlag() ? "1" : "0");
							// The coach flag is "Y" when the station is the source and a departure
							// composition exists, when it is the destination and an arrival
							// composition exists, or when both compositions exist. This is the
							// same test coachOnClick uses, so the flag and the panel agree.
							map.put(KEY_COACH_FLAG, (stnCode.equals(sttn.getSource()) && sttn.getJsDepartureComposition().size() > 0) || (stnCode.equals(sttn.getDestination()) && sttn.getJsArrivalComposition().size() > 0) || (sttn.getJsArrivalComposition().size() > 0 && sttn.getJsDepartureComposition().size() > 0) ? "Y" : "N");
							map.put(KEY_CANCEL_FLAG, "" + sttn.getCancel());
							map.put(KEY_RESCH_FLAG, "" + sttn.getReschedule());
							map.put(KEY_DIVERT_FLAG, "" + sttn.getDiverted());
							map.put(KEY_SRC_CHANGE_FLAG, "" + sttn.getSrcChange());
							map.put(KEY_DSTN_CHANGE_FLAG, "" + sttn.getDstnChange());
							map.put(KEY_ARR_CANCEL_FLAG, "" + sttn.getArrCancelFlag());
							map.put(KEY_DEP_CANCEL_FLAG, "" + sttn.getDepCancelFlag());
							stnTrnDataCollection.add(map);
						}
						String to = "";
						String toH = "";
						// Hindi names and Html.fromHtml are used when R.string.locale is "hi". The
						// second line appears only when stnCodeT is set. The hour count comes from
						// the reply's nextHr, not from the local nHr.
						if ((getString(R.string.locale)).equals("hi")) {
							toH = !stnCodeT.equals("")?"\n" + getString(R.string.going_to_stn) + " " + Html.fromHtml((result.result).getToStationHindiName()) + "-" + (result.result).getToStation() + " " + getString(R.string.going_to):"";
							tvh.setText(getString(R.string.station) + ": "
									+ Html.fromHtml((result.result).getStationHindiName())
									+ "-" + (result.result).getStation() + ".\n"
									+ getString(R.string.trns_in_next) + " "
									+ (result.result).nextHr + " "
									+ getString(R.string.hours) + toH);
						} else {
							to = !stnCodeT.equals("")?"\n" + getString(R.string.going_to_stn) + " " + (result.result).getToStationName() + "-" + (result.result).getToStation() + " " + getString(R.string.going_to):"";
							tvh.setText(getString(R.string.station) + ": "
									+ (result.result).getStationName()
									+ "-" + (result.result).getStation() + ".\n"
									+ getString(R.string.trns_in_next) + " "
									+ (result.result).nextHr + " "
									+ getString(R.string.hours) + to);
						}
						// StationBinder receives the maps, stnCode and the listener that handles
						// taps on a row and on its coach control.
						StationBinder sb = new StationBinder(LiveStationActivity.this, stnTrnDataCollection, stnCode, new StationBinder.LiveAdapterListener() {
							@Override
							public void runOnClick(View v, int position) {
								// Opens FullRunningActivity for the tapped train, passing the
								// train number and start date taken from that row's map.
								String trnNo = stnTrnDataCollection.get(position).get(KEY_NUM);
								String startDate = stnTrnDataCollection.get(position).get(KEY_START_DATE);
								Intent i = new Intent();
								i.setClass(LiveStationActivity.this, FullRunningActivity.class);
								i.putExtra("trnNo", trnNo);
								i.putExtra("startDate", startDate);
								startActivity(i);
							}

							@Override
							public void coachOnClick(View v, int position) {
								// The arrival row is hidden first on every click, so only the
								// reversal branch below can show it, and so are the marked-coach
								// rows, shown again only for a train with such coaches. A previous
								// train's panel cannot leak into this one.
								layArr.setVisibility(View.GONE);
								findViewById(R.id.ldivya).setVisibility(View.GONE);
								findViewById(R.id.ldivyad).setVisibility(View.GONE);
								// Rows and trnDtllist share one order, so the position from the
								// row picks the matching parsed train.
								final TrainRunningClass sttn = trnDtllist.get(position);
								// This is the coach-flag test again. When it fails nothing is
								// shown and filterLay stays hidden.
								if ((stnCode.equals(sttn.getSource()) && sttn.getJsDepartureComposition().size() > 0) || (stnCode.equals(sttn.getDestination()) && sttn.getJsArrivalComposition().size() > 0) || (sttn.getJsArrivalComposition().size() > 0 && sttn.getJsDepartureComposition().size() > 0)) {
									TextView cHead = findViewById(R.id.cheader);
									TextView cA = findViewById(R.id.chArr);
									TextView cD = findViewById(R.id.chDep);
									// At the source only the departure composition applies. It
									// fills the single departure row, and the arrival and
									// departure labels are hidden because only one row is shown.
									if (stnCode.equals(sttn.getSource())) {
										if (sttn.jsDepartureComposition.size() > 0) {
											cHead.setText(getString(R.string.coach_position) + " | " + sttn.getTrainNumber() + " | " + stnCode);
											cA.setVisibility(View.GONE);
											cD.setVisibility(View.GONE);
											LinearLayout dL = findViewById(R.id.ldivyad);
											TextView dC = findViewById(R.id.cdivyad);
											String divyaVal = "";
											for (CoachPosition coach : sttn.jsDepartureComposition) {
												// Positions of coaches with these IDs are joined
												// with commas; positions 3 and 12 give "3,12". The
												// row is shown only when at least one such coach is
												// found.
												if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
													if (divyaVal.equals("")) {
														divyaVal = coach.positionFromEngine;
													} else {
														divyaVal += "," + coach.positionFromEngine;
													}
												}
											}
											if (!divyaVal.equals("")) {
												dC.setText(divyaVal);
												dL.setVisibility(View.VISIBLE);
											}
											RecyclerView recyclerView = findViewById(R.id.recyclerViewDep);
											CoachAdapter mAdapter = new CoachAdapter(sttn.jsDepartureComposition);
											RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
											((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
											recyclerView.setLayoutManager(mLayoutManager);
											recyclerView.setItemAnimator(new DefaultItemAnimator());
											recyclerView.setAdapter(mAdapter);
										}
									} else if (stnCode.equals(sttn.getDestination())) {
										if (sttn.jsArrivalComposition.size() > 0) {
											cHead.setText(getString(R.string.coach_position) + " | " + sttn.getTrainNumber() + " | " + stnCode);
											cA.setVisibility(View.GONE);
											cD.setVisibility(View.GONE);
											LinearLayout dL = findViewById(R.id.ldivyad);
											TextView dC = findViewById(R.id.cdivyad);
											String divyaVal = "";
											for (CoachPosition coach : sttn.jsArrivalComposition) {
												if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
													if (divyaVal.equals("")) {
														divyaVal = coach.positionFromEngine;
													} else {
														divyaVal += "," + coach.positionFromEngine;
													}
												}
											}
											if (!divyaVal.equals("")) {
												dC.setText(divyaVal);
												dL.setVisibility(View.VISIBLE);
											}
											RecyclerView recyclerView = findViewById(R.id.recyclerViewDep);
											CoachAdapter mAdapter = new CoachAdapter(sttn.jsArrivalComposition);
											RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
											((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
											recyclerView.setLayoutManager(mLayoutManager);
											recyclerView.setItemAnimator(new DefaultItemAnimator());
											recyclerView.setAdapter(mAdapter);
										}
									} else {
										// At an intermediate station both rows are shown when the
										// train reverses here, or when both compositions exist and
										// their position strings differ. For example, arrival
										// "A-B-C" and departure "C-B-A" differ, so both rows
										// appear. The header names the reversal point only for a
										// reversal.
										if (sttn.jsTrainReversalFlag || (!sttn.getJsArrivalCoachPosition().equals(sttn.getJsDepartureCoachPosition()) && sttn.getJsArrivalComposition().size() > 0 && sttn.getJsDepartureComposition().size() > 0)) {
											layArr.setVisibility(View.VISIBLE);
											if (sttn.jsTrainReversalFlag)
												cHead.setText(getString(R.string.coach_position) + " (" + getString(R.string.reversal_point) + ") | " + sttn.getTrainNumber() + " | " + stnCode);
											else
												cHead.setText(getString(R.string.coach_position) + " | " + sttn.getTrainNumber() + " | " + stnCode);
											cA.setVisibility(View.VISIBLE);
											cD.setVisibility(View.VISIBLE);
											if (sttn.jsArrivalComposition.size() > 0) {
												LinearLayout aL = findViewById(R.id.ldivya);
												TextView aC = findViewById(R.id.cdivya);
												String divyaVal = "";
												for (CoachPosition coach : sttn.jsArrivalComposition) {
													if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
														if (divyaVal.equals("")) {
															divyaVal = coach.positionFromEngine;
														} else {
															divyaVal += "," + coach.positionFromEngine;
														}
													}
												}
												if (!divyaVal.equals("")) {
													aC.setText(divyaVal);
													aL.setVisibility(View.VISIBLE);
												}
												RecyclerView recyclerView = findViewById(R.id.recyclerViewArr);
												CoachAdapter mAdapter = new CoachAdapter(sttn.jsArrivalComposition);
												RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
												((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
												recyclerView.setLayoutManager(mLayoutManager);
												recyclerView.setItemAnimator(new DefaultItemAnimator());
												recyclerView.setAdapter(mAdapter);
											}
											if (sttn.jsDepartureComposition.size() > 0) {
												LinearLayout dL = findViewById(R.id.ldivyad);
												TextView dC = findViewById(R.id.cdivyad);
												String divyaVal = "";
												for (CoachPosition coach : sttn.jsDepartureComposition) {
													if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
														if (divyaVal.equals("")) {
															divyaVal = coach.positionFromEngine;
														} else {
															divyaVal += "," + coach.positionFromEngine;
														}
													}
												}
												if (!divyaVal.equals("")) {
													dC.setText(divyaVal);
													dL.setVisibility(View.VISIBLE);
												}
												RecyclerView recyclerView = findViewById(R.id.recyclerViewDep);
												CoachAdapter mAdapter = new CoachAdapter(sttn.jsDepartureComposition);
												RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
												((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
												recyclerView.setLayoutManager(mLayoutManager);
												recyclerView.setItemAnimator(new DefaultItemAnimator());
												recyclerView.setAdapter(mAdapter);
											}
										} else if (sttn.jsArrivalComposition.size() > 0) {
											cHead.setText(getString(R.string.coach_position) + " | " + sttn.getTrainNumber() + " | " + stnCode);
											cA.setVisibility(View.GONE);
											cD.setVisibility(View.GONE);
											LinearLayout dL = findViewById(R.id.ldivyad);
											TextView dC = findViewById(R.id.cdivyad);
											String divyaVal = "";
											for (CoachPosition coach : sttn.jsArrivalComposition) {
												if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
													if (divyaVal.equals("")) {
														divyaVal = coach.positionFromEngine;
													} else {
														divyaVal += "," + coach.positionFromEngine;
													}
												}
											}
											if (!divyaVal.equals("")) {
												dC.setText(divyaVal);
												dL.setVisibility(View.VISIBLE);
											}
											RecyclerView recyclerView = findViewById(R.id.recyclerViewDep);
											CoachAdapter mAdapter = new CoachAdapter(sttn.jsArrivalComposition);
											RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
											((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
											recyclerView.setLayoutManager(mLayoutManager);
											recyclerView.setItemAnimator(new DefaultItemAnimator());
											recyclerView.setAdapter(mAdapter);
										} else if (sttn.jsDepartureComposition.size() > 0) {
											cHead.setText(getString(R.string.coach_position) + " | " + sttn.getTrainNumber() + " | " + stnCode);
											cA.setVisibility(View.GONE);
											cD.setVisibility(View.GONE);
											LinearLayout dL = findViewById(R.id.ldivyad);
											TextView dC = findViewById(R.id.cdivyad);
											String divyaVal = "";
											for (CoachPosition coach : sttn.jsDepartureComposition) {
												if (coach.coachID.equals("SLRD") || coach.coachID.equals("SRD") || coach.coachID.equals("LRD") || coach.coachID.equals("PWD")) {
													if (divyaVal.equals("")) {
														divyaVal = coach.positionFromEngine;
													} else {
														divyaVal += "," + coach.positionFromEngine;
													}
												}
											}
											if (!divyaVal.equals("")) {
												dC.setText(divyaVal);
												dL.setVisibility(View.VISIBLE);
											}
											RecyclerView recyclerView = findViewById(R.id.recyclerViewDep);
											CoachAdapter mAdapter = new CoachAdapter(sttn.jsDepartureComposition);
											RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
											((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
											recyclerView.setLayoutManager(mLayoutManager);
											recyclerView.setItemAnimator(new DefaultItemAnimator());
											recyclerView.setAdapter(mAdapter);
										}
									}
									// The panel is made visible only after its rows and header
									// have been filled.
									filterLay.setVisibility(View.VISIBLE);
								}
							}
						});
						stnTrnlist = (ListView) findViewById(R.id.stnTrn_list);
						// The new adapter replaces any earlier one, so a reload shows only the
						// fresh list.
						stnTrnlist.setAdapter(sb);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationActivity.this);
					// The alert text comes from the reply, in Hindi through Html.fromHtml when the
					// locale is "hi". The dialog cannot be cancelled, and its OK button closes the
					// screen.
					builder.setMessage((getString(R.string.locale)).equals("hi") ? Html.fromHtml((result.result).getAlertMsgHindi()) : (result.result).getAlertMsg()).setTitle(getString(R.string.message));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			} catch (Exception e) {
				// Any exception while updating the screen, such as a field the parsed data lacks,
				// ends in the same generic toast, and the list and header keep whatever state they
				// reached.
				Toast.makeText(LiveStationActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			}
		}
	}
}
