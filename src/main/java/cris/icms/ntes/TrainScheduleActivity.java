/*
 * Shows the timetable of one train. onCreate takes the train number and a start date (today when
 * none is given), sets up ads and starts performBackgroundTask. That task posts the query,
 * decrypts the hex "jsonIn" payload into a JSONObject and hands it to onPostExecute on the UI
 * thread. onPostExecute shows the server's alert, or fills the name, the days of run and one row
 * per stop. trainName and trainNameHindi are set only there, and the save menu item reads them, so
 * saving before a successful load stores nulls for the names.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The timetable of one train (extra "trainNo"), for the run starting on the optional extra
 * "sDate" ("dd-MMM-yyyy", today when absent): its name, days of run and one row per stop. The
 * menu saves the schedule to DBHelper.
 */
public class TrainScheduleActivity extends BaseActivity {
	ListView schList;
	TextView trnName;
	TextView runDays;
	String trainNo;
	String sDate;
	String trainName;
	String trainNameHindi;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale-wrapped context makes getString(R.string.locale) and the day names follow the
		// chosen language.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_schedule);
		setTitle(R.string.title_activity_train_schedule);
		schList = (ListView) findViewById(R.id.schList);
		trnName = (TextView) findViewById(R.id.trnName);
		runDays = (TextView) findViewById(R.id.runDays);
		trainNo = getIntent().getStringExtra("trainNo");
		sDate = getIntent().getStringExtra("sDate");
		if (sDate == null || sDate.trim().equals("")) {
			// Locale.US keeps the month abbreviation in English (for example "Mar") whatever the
			// device language, which keeps the query in the "dd-MMM-yyyy" form.
			sDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
		}
		AdHelper.initializeAds(this, R.id.publisherAdView, null);
		// There is no connectivity check here; a failed call returns as an error result and ends
		// in the toast.
		new performBackgroundTask().execute(trainNo, sDate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save_schedule) {
			// saveDate is the day of saving, while sDate is the start date of the run being shown;
			// both are stored.
			String saveDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
			DBHelper db = new DBHelper(this);
			db.SaveSchedule(trainNo, trainName, trainNameHindi, sDate, saveDate);
			// The helper is closed right after the single save, since a new one is opened on each
			// menu tap.
			db.close();
			Toast.makeText(this, getString(R.string.schedule_saved), Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * params[0] is the train number and params[1] the start date. The answer's "stations" are
	 * "sr!code!name!hindiName!arrival!departure!halt!day!distance!reversal" strings.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<JSONObject>> {
		private ProgressDialog dialog = new ProgressDialog(TrainScheduleActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected AsyncTaskResult<JSONObject> doInBackground(String... params) {
			ServiceResponse httpResponse = new ServiceResponse();
			try {
				Utility.callRESTAPIWebService(httpResponse, "service=TrainRunningMob&subService=GetFullScheduleJson&trainNo="
						+ params[0] + "&startDate=" + params[1], "", TrainScheduleActivity.this);
				// The object stays empty for a non-200 reply, an empty body or an empty "jsonIn";
				// onPostExecute then fails on getString("AlertMsg") and shows the error toast.
				JSONObject objRcv = new JSONObject();
				if (httpResponse.getRespCode() == HttpURLConnection.HTTP_OK && httpResponse.getRespJSONStr() != null
						&& !httpResponse.getRespJSONStr().equals("")) {
					String encryptData = (String) new JSONObject(httpResponse.getRespJSONStr()).get("jsonIn");
					if (!encryptData.equals("")) {
						objRcv = new JSONObject(Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV,
								new String(Encuiry.fromHex(encryptData))));
					}
				}
				return new AsyncTaskResult<JSONObject>(objRcv);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<JSONObject>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<JSONObject> result) {
			// Everything is inside one try, so a missing key, a bad array or a short stop entry
			// all end in the same toast, never in a crash.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result.getError() != null) {
					Toast.makeText(TrainScheduleActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject objRcv = result.result;
				// getString throws when the key is absent, which is how an empty answer reaches
				// the catch below.
				String alertMsg = objRcv.getString("AlertMsg");
				if (!alertMsg.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TrainScheduleActivity.this);
					builder.setMessage(getString(R.string.locale).equals("hi") ? Html.fromHtml(objRcv.getString("AlertMsgHindi")) : alertMsg)
							.setTitle(getString(R.string.message));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							TrainScheduleActivity.this.finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
					return;
				}
				trainName = objRcv.getString("TrainName");
				trainNameHindi = objRcv.getString("TrainHindiName");
				// The upper-case day tokens are replaced one by one, so "MON WED FRI" becomes the
				// three localized day names with their spaces kept.
				String days = objRcv.getString("DaysOfRun").replaceAll("DAILY", getString(R.string.daily))
						.replaceAll("MON", getString(R.string.mon)).replaceAll("TUE", getString(R.string.tue))
						.replaceAll("WED", getString(R.string.wed)).replaceAll("THU", getString(R.string.thu))
						.replaceAll("FRI", getString(R.string.fri)).replaceAll("SAT", getString(R.string.sat))
						.replaceAll("SUN", getString(R.string.sun));
				if (getString(R.string.locale).equals("hi")) {
					trnName.setText(trainNo + " - " + Html.fromHtml(trainNameHindi));
				} else {
					trnName.setText(trainNo + " - " + trainName);
				}
				runDays.setText(getString(R.string.days_or_run) + " : " + days);

				List<HashMap<String, String>> stnDataCollection = new ArrayList<HashMap<String, String>>();
				JSONArray stations = objRcv.getJSONArray("stations");
				for (int cnt = 0; cnt < stations.length(); cnt++) {
					// The limit of -1 keeps trailing empty fields: "a!b!" splits into three parts,
					// not two. Each entry must have ten fields, otherwise stn[9] throws and the
					// toast is shown.
					String[] stn = stations.getString(cnt).split("!", -1);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(ScheduleBinderData.KEY_SR, stn[0]);
					map.put(ScheduleBinderData.KEY_CODE, stn[1]);
					map.put(ScheduleBinderData.KEY_NAME, stn[2]);
					map.put(ScheduleBinderData.KEY_NAME_HINDI, stn[3]);
					map.put(ScheduleBinderData.KEY_ARR, stn[4]);
					map.put(ScheduleBinderData.KEY_DEP, stn[5]);
					map.put(ScheduleBinderData.KEY_HALT, stn[6]);
					map.put(ScheduleBinderData.KEY_DAY, stn[7]);
					map.put(ScheduleBinderData.KEY_DISTANCE, stn[8]);
					map.put(ScheduleBinderData.KEY_REVERSAL, stn[9]);
					stnDataCollection.add(map);
				}
				// The new adapter replaces the list in one step and reads each row by
				// ScheduleBinderData's keys.
				schList.setAdapter(new ScheduleBinderData(TrainScheduleActivity.this, stnDataCollection));
			} catch (Exception e) {
				Toast.makeText(TrainScheduleActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			}
		}
	}
}
