/*
 * Shows the trains that run from one station to another. onCreate reads the two station codes and
 * names from the intent and writes the header. If a network is up, it starts
 * performBackgroundTask. On a worker thread, that task posts the query, takes the hex "jsonIn"
 * payload from the reply, decrypts it and parses it with Gson into a TrainBtwStationClass. On the
 * UI thread, onPostExecute then does one of three things: shows an error toast, turns each train
 * into a map of TBSBinderData keys for tbsList, or shows the server's alert in a dialog whose OK
 * closes the screen.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The trains that call at one station and later at another (extras "stnF", "stnT" codes and
 * "stnNameF", "stnNameT" names as shown), one row each through TBSBinderData.
 */
public class TBSResultActivity extends BaseActivity {

	ListView tbsList;
	TextView header;
	String stnF, stnT, stnNameF, stnNameT;
	List<HashMap<String, String>> stnTrnDataCollection;

	@Override
	protected void attachBaseContext(Context newBase) {
		// LocaleHelper wraps the context before anything reads resources, so every getString here
		// returns the chosen language, including R.string.locale, which later picks the Hindi
		// alert text.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tbs_result);
		setTitle(R.string.title_activity_train_btw_station);
		tbsList = (ListView) findViewById(R.id.tbs_list);
		header = (TextView) findViewById(R.id.tbs_header);
		Intent i = getIntent();
		// A missing extra becomes "" rather than null, so the header never shows the word "null"
		// and the query always gets a value, if an empty one.
		stnF = i.getStringExtra("stnF") != null ? i.getStringExtra("stnF") : "";
		stnT = i.getStringExtra("stnT") != null ? i.getStringExtra("stnT") : "";
		stnNameF = i.getStringExtra("stnNameF") != null ? i.getStringExtra("stnNameF") : "";
		stnNameT = i.getStringExtra("stnNameT") != null ? i.getStringExtra("stnNameT") : "";
		// For example, codes NDLS and HWH with their names give "NEW DELHI - NDLS ➝ HOWRAH JN -
		// HWH".
		header.setText(stnNameF + " - " + stnF + " ➝ " + stnNameT + " - " + stnT);
		// The request is only started when a network is up; otherwise the dialog below is the only
		// content.
		if (isConnected()) {
			new performBackgroundTask().execute(stnF, stnT);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(TBSResultActivity.this);
			builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(getString(R.string.not_connected));
			builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			// Back may dismiss this dialog without calling finish, which leaves a screen with only
			// the header; a touch outside does nothing.
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network at all, which counts as not
		// connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	// params: from station code, to station code.
	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<TrainBtwStationClass>> {
		/**
		 * Each task gets its own progress dialog on the activity's context, shown in onPreExecute
		 * and dismissed in onPostExecute.
		 */
		private ProgressDialog dialog = new ProgressDialog(TBSResultActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected AsyncTaskResult<TrainBtwStationClass> doInBackground(String... params) {
			// Stays null when the reply is not 200 or has no body; onPostExecute shows the error toast.
			TrainBtwStationClass result = null;
			ServiceResponse httpResponse = new ServiceResponse();
			try {
				// The two station codes go into the query string as they are; the call fills
				// httpResponse with the HTTP code and, on 200, the body.
				Utility.callRESTAPIWebService(httpResponse, "service=TrainRunningMob&subService=TrainBtwStnJson&jFromStation=" + params[0] + "&jToStation=" + params[1], "", TBSResultActivity.this);
				if (httpResponse.getRespCode() == HttpURLConnection.HTTP_OK && !httpResponse.getRespJSONStr().equals("")) {
					// The body is a JSON object whose "jsonIn" holds hex text; fromHex turns it
					// into bytes, those become a String, and that String is decrypted with the
					// fixed key and IV into the Gson input.
					String encryptData = (String) new JSONObject(httpResponse.getRespJSONStr()).get("jsonIn");
					String decryptData = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(encryptData)));
					result = new Gson().fromJson(decryptData, TrainBtwStationClass.class);
				}
				// A null result is wrapped here like a parsed one, so onPostExecute has to check
				// both getError and result.
				return new AsyncTaskResult<TrainBtwStationClass>(result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network, JSON, decryption or Gson, comes back as an error
				// result instead of crashing the worker thread.
				return new AsyncTaskResult<TrainBtwStationClass>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<TrainBtwStationClass> result) {
			// The progress dialog is closed first, so it never stays up over the toast, list or
			// alert that follows.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.getError() != null || result.result == null) {
				Toast.makeText(TBSResultActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			} else if (result.result.getAlertMsg().equals("")) {
				// A new list is built on every result, one HashMap per train, keyed by
				// TBSBinderData's constants, which is how the adapter reads each row.
				stnTrnDataCollection = new ArrayList<HashMap<String, String>>();
				for (TBSClass trn : result.result.getTrainsBtwStns()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TBSBinderData.KEY_NUM, trn.getTrainNumber());
					map.put(TBSBinderData.KEY_NAME, trn.getTrainName());
					map.put(TBSBinderData.KEY_HINDI_NAME, trn.getTrainHindiName());
					map.put(TBSBinderData.KEY_SOURCE, trn.getSource());
					map.put(TBSBinderData.KEY_SOURCENAME, trn.getSourceName());
					map.put(TBSBinderData.KEY_SOURCENAME_HINDI, trn.getSourceHindiName());
					map.put(TBSBinderData.KEY_DESTINATION, trn.getDestination());
					map.put(TBSBinderData.KEY_DESTINATIONNAME, trn.getDestinationName());
					map.put(TBSBinderData.KEY_DESTINATIONNAME_HINDI, trn.getDestinationHindiName());
					map.put(TBSBinderData.KEY_FROMSTATION, trn.getFromStation());
					map.put(TBSBinderData.KEY_FROMSTATIONNAME, trn.getFromStationName());
					map.put(TBSBinderData.KEY_FROMSTATIONNAME_HINDI, trn.getFromStationHindiName());
					map.put(TBSBinderData.KEY_TOSTATION, trn.getToStation());
					map.put(TBSBinderData.KEY_TOSTATIONNAME, trn.getToStationName());
					map.put(TBSBinderData.KEY_TOSTATIONNAME_HINDI, trn.getToStationHindiName());
					map.put(TBSBinderData.KEY_DAYOFRUN, trn.getDayOfRun());
					// The day tokens ("DAILY" or "MON WED FRI") in the language shown, as TTStationBinder does.
					map.put(TBSBinderData.KEY_DAYOFRUN_HINDI, CaseManipulation.toCamelCase(trn.getDayOfRun()).replaceAll("Daily", getString(R.string.daily)).replaceAll("Mon", getString(R.string.mon)).replaceAll("Tue", getString(R.string.tue)).replaceAll("Wed", getString(R.string.wed)).replaceAll("Thu", getString(R.string.thu)).replaceAll("Fri", getString(R.string.fri)).replaceAll("Sat", getString(R.string.sat)).replaceAll("Sun", getString(R.string.sun)));
					map.put(TBSBinderData.KEY_TRAINTYPE, trn.getTrainType());
					map.put(TBSBinderData.KEY_TRAINTYPEDESC, trn.getTrainTypeDesc());
					map.put(TBSBinderData.KEY_TRAINTYPEDESCHINDI, trn.getTrainTypeDescHindi());
					map.put(TBSBinderData.KEY_DEPTIMEFROM, trn.getDepTimeFrom());
					map.put(TBSBinderData.KEY_ARRTIMETO, trn.getArrTimeTo());
					map.put(TBSBinderData.KEY_TRAVELTIME, trn.getTravelTime());
					map.put(TBSBinderData.KEY_TRAVEL_CLASS, trn.getClassOfTravel());
					stnTrnDataCollection.add(map);
				}
				// Setting a new adapter replaces any earlier rows in one step.
				tbsList.setAdapter(new TBSBinderData(TBSResultActivity.this, stnTrnDataCollection));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(TBSResultActivity.this);
				// In the Hindi locale the Hindi alert is rendered through Html.fromHtml; otherwise
				// the plain alert text is shown.
				builder.setMessage(getString(R.string.locale).equals("hi") ? Html.fromHtml(result.result.getAlertMsgHindi()) : result.result.getAlertMsg()).setTitle(getString(R.string.message));
				builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				AlertDialog alert = builder.create();
				// The alert cannot be cancelled, so OK, which finishes the activity, is the only
				// way out.
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}
	}
}
