/*
 * Lets the user pick a station and an optional start date, fetches that station's scheduled trains
 * from a REST service on a background thread, and lists them. onCreate builds two index-aligned
 * date lists: English values sent to the service, and localized labels shown in the spinner, so
 * one spinner position selects from both. SelectFrom and SearchFrom launch pickers whose results
 * arrive in onActivityResult and fill the code and name fields. getTrains validates the code,
 * checks connectivity and starts performBackgroundTask, whose onPostExecute either fills the
 * header and the RecyclerView or shows the server's message and closes the screen on OK.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class TimeTableActivity extends BaseActivity {
	RecyclerView stnTrnlist;
	Spinner startDate; 
	TextView stnCode;
	TextView stnName;
	private TextView fhead;
	private Button openCalendarButton;
	/**
	 * sName and sNameHindi are overwritten from each successful response in onPostExecute and feed
	 * the header text.
	 */
	String sName, sNameHindi,sDate ;
	/**
	 * English date strings sent as the startDate parameter; vStartDateListH holds the label shown
	 * at the same index, so both lists must stay the same length and order.
	 */
	ArrayList<String> vStartDateList=null;
	ArrayList<String> vStartDateListH=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_time_table);	
		setTitle(R.string.title_station_time_table);
		// EdgeToEdge draws content behind the system bars, so the root view is padded by their
		// insets to keep controls visible.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		stnCode = (TextView) findViewById(R.id.stnCode);
		stnName = (TextView) findViewById(R.id.stnName);
		fhead = (TextView) findViewById(R.id.fhead);
		stnTrnlist = (RecyclerView) findViewById(R.id.stnTrnlist);
		startDate = (Spinner) findViewById(R.id.startDate);	
		vStartDateList = new ArrayList<String>();
		vStartDateListH = new ArrayList<String>();
		// Index 0 means no date filter; this literal English text, not the localized label, is
		// what the service receives.
		vStartDateList.add("No Specific Date");
		vStartDateListH.add(this.getString(R.string.no_specific_date));	
		// A fixed English locale keeps month abbreviations English whatever the device language,
		// e.g. the 5th of March formats as 05-Mar- followed by the four-digit year.
		Locale loc1 = new Locale("en");
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy",loc1);
		Calendar cal =Calendar.getInstance();
		// The calendar steps back one day for yesterday, then forward one day twice for today and
		// tomorrow; Calendar.add carries across month and year ends.
		cal.add(Calendar.DAY_OF_YEAR, -1);		
		String yesterday = sdf1.format(cal.getTime());
		vStartDateList.add(yesterday);
		// Only the display copy is translated: the English month abbreviation is swapped for its
		// string resource, while the value sent to the service stays English.
		vStartDateListH.add(yesterday.replaceAll("Jan", this.getString(R.string.jan)).replaceAll("Feb", this.getString(R.string.feb)).replaceAll("Mar", this.getString(R.string.mar)).replaceAll("Apr", this.getString(R.string.apr)).replaceAll("May", this.getString(R.string.may)).replaceAll("Jun", this.getString(R.string.jun)).replaceAll("Jul", this.getString(R.string.jul)).replaceAll("Aug", this.getString(R.string.aug)).replaceAll("Sep", this.getString(R.string.sep)).replaceAll("Oct", this.getString(R.string.oct)).replaceAll("Nov", this.getString(R.string.nov)).replaceAll("Dec", this.getString(R.string.dec)));			
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String today = sdf1.format(cal.getTime());
		vStartDateList.add(today);
		vStartDateListH.add(today.replaceAll("Jan", this.getString(R.string.jan)).replaceAll("Feb", this.getString(R.string.feb)).replaceAll("Mar", this.getString(R.string.mar)).replaceAll("Apr", this.getString(R.string.apr)).replaceAll("May", this.getString(R.string.may)).replaceAll("Jun", this.getString(R.string.jun)).replaceAll("Jul", this.getString(R.string.jul)).replaceAll("Aug", this.getString(R.string.aug)).replaceAll("Sep", this.getString(R.string.sep)).replaceAll("Oct", this.getString(R.string.oct)).replaceAll("Nov", this.getString(R.string.nov)).replaceAll("Dec", this.getString(R.string.dec)));
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow = sdf1.format(cal.getTime());
		vStartDateList.add(tomorrow);
		vStartDateListH.add(tomorrow.replaceAll("Jan", this.getString(R.string.jan)).replaceAll("Feb", this.getString(R.string.feb)).replaceAll("Mar", this.getString(R.string.mar)).replaceAll("Apr", this.getString(R.string.apr)).replaceAll("May", this.getString(R.string.may)).replaceAll("Jun", this.getString(R.string.jun)).replaceAll("Jul", this.getString(R.string.jul)).replaceAll("Aug", this.getString(R.string.aug)).replaceAll("Sep", this.getString(R.string.sep)).replaceAll("Oct", this.getString(R.string.oct)).replaceAll("Nov", this.getString(R.string.nov)).replaceAll("Dec", this.getString(R.string.dec)));
		// The spinner shows the localized list; getTrains maps the selected position back into
		// vStartDateList.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(TimeTableActivity.this, android.R.layout.simple_spinner_item, vStartDateListH);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    startDate.setAdapter(adapter);
        		

	}
	
	
	/**
	 * Request code 1; onActivityResult treats it the same as code 3 from SearchFrom.
	 */
	public void SelectFrom(View v) {
 		Intent intent = new Intent();
		intent.setClass(TimeTableActivity.this, SelectStationActivity.class);
		startActivityForResult(intent, 1);
 
	}
	public void SearchFrom(View v) {
 		Intent intent = new Intent();
		intent.setClass(TimeTableActivity.this, StationSearchActivity.class);
		startActivityForResult(intent, 3);
 
	}
	
	/**
	 * Rejects a code that is empty, longer than four characters or made only of digits, e.g. "123"
	 * fails the digit test and "ABCDE" the length test; otherwise it runs the task with the code
	 * and the English date at the spinner position.
	 */
	public void getTrains(View v)
	{
		String sstn=stnCode.getText().toString().trim();
		String startdate = vStartDateList.get(startDate.getSelectedItemPosition());
		if (sstn.trim().equals("") || sstn.trim().length() > 4 || sstn.matches("\\d+")) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(TimeTableActivity.this);
			builder.setMessage(this.getString(R.string.invalid_stn)).setTitle(this.getString(R.string.message));
			
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		}
		else
		{
			// When offline, the dialog's OK button finishes the activity; back can dismiss it but
			// an outside touch cannot.
			if (isConnected()) {
				new performBackgroundTask().execute(sstn,startdate);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.please_check_your_data_connection)).setTitle(this.getString(R.string.not_connected));
				builder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						TimeTableActivity.this.finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}

	}
	public void Clear(View v) {
		stnCode.setText("");
		stnName.setText("");
	}
	
	/**
	 * resultCode is not checked: any non-null result for request 1 or 3 is read as a Station
	 * stored under the "STATION" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
		Station st = null;
		if (data != null) {
			if (requestCode == 1 || requestCode == 3) {
				st  = (Station) data.getSerializableExtra("STATION");
				stnCode.setText(st.getStationCode());
				// The locale string resource decides the language; the Hindi name goes through
				// Html.fromHtml so any markup or entities in it render.
				if (this.getString(R.string.locale).equals("hi")) {
					stnName.setText(Html.fromHtml(st.getStationHindiName()));
				}
				else {
					stnName.setText(st.getStationName());
				}
				// Hides the soft keyboard after a station is chosen.
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}	
		}
	}
	/**
	 * Carries either a result or an exception: each constructor sets one field and leaves the
	 * other null, and onPostExecute checks the error first.
	 */
	public class AsyncTaskResult<T> {
	    private T result;
	    private Exception error;
	    
	    public T getResult() { return result; }
	    public Exception getError() { return error; }

	    public AsyncTaskResult(T result) {
	        this.result = result;
	    }
	    
	    public AsyncTaskResult(Exception error) {
	        this.error = error;
	    }
	}
	/**
	 * params[0] is the station code and params[1] the English start date; the progress dialog is
	 * built when the task object is created.
	 */
	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<TrainsAtStationOut>> {
		private ProgressDialog dialog = new ProgressDialog(TimeTableActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage (getString(R.string.please_wait));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final AsyncTaskResult<TrainsAtStationOut> result) {
			// Any exception while updating the UI ends in the same generic toast as a network
			// failure.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isCancelled()) {
					Toast.makeText(TimeTableActivity.this,getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
				}
				if (result.getError() != null) {
					Toast.makeText(TimeTableActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
				}
				else
				{
					// An empty alert message means success; a non-empty one is shown in a dialog
					// whose OK closes the screen.
					if (result.result.getAlertMsg().equals(""))
					{
						// selDate is the localized spinner label, so comparing it with the
						// no_specific_date resource decides whether the header gets a date suffix.
						String selDate = startDate.getSelectedItem().toString();
						sName = result.result.getStationName();
						sNameHindi= result.result.getStationHindiName();
						if (getString(R.string.locale).equals("hi")) {
							// The Hindi header is the Hindi station name, a fixed Devanagari
							// phrase and the date in parentheses, or nothing after the phrase when
							// no date was chosen.
							fhead.setText(sNameHindi + " \u0915\u0940 \u0928\u093f\u0930\u094d\u0927\u093e\u0930\u093f\u0924 \u0917\u093e\u095c\u093f\u092f\u093e\u0901  " + (selDate.equals(getString(R.string.no_specific_date)) ? "":"(" + selDate + ")"));
						}
						else {   
							fhead.setText("Trains scheduled at " + sName + (selDate.equals(getString(R.string.no_specific_date)) ? "":" on " + selDate));
						}
						
						ArrayList< TrainsAtStation> trains = result.result.getvTrains();
						// Tapping a train opens its schedule, passing the train number under
						// "trainNo".
						TTStationBinder.OnItemClickListener scheduleListener = new TTStationBinder.OnItemClickListener() {
							@Override
							public void onSchItemClick(TrainsAtStation item) {
								Intent intent = new Intent();
								intent.setClass(TimeTableActivity.this,TrainScheduleActivity.class);
								intent.putExtra("trainNo", item.getTrainNumber());
								startActivity(intent);
							}
						};
						TTStationBinder binder = new TTStationBinder(TimeTableActivity.this ,  trains ,scheduleListener );
						stnTrnlist.setAdapter(binder);
						// One span in vertical orientation makes the staggered grid a
						// single-column list; the adapter and the layout manager are replaced on
						// each search.
						StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
						stnTrnlist.setLayoutManager(staggeredGridLayoutManager);

					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(TimeTableActivity.this);
						builder.setMessage(getString(R.string.locale).equals("hi")?Html.fromHtml(result.result.getAlertMsgHindi()):(result.result.getAlertMsg())  ).setTitle(TimeTableActivity.this.getString(R.string.message));
						
						builder.setNeutralButton(TimeTableActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,int arg1) {
								TimeTableActivity.this.finish();
							}
						});								
						AlertDialog dialog = builder.create();
						// Only the OK button can close this dialog, and it finishes the activity.
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);	
						dialog.show();				
					}
				}
			} catch (Exception e) {
				Toast.makeText(TimeTableActivity.this,getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();

			}
		}

		@Override
		protected AsyncTaskResult<TrainsAtStationOut> doInBackground(String... params) {
			TrainsAtStationOut result = new TrainsAtStationOut();
			Gson gson = new Gson();
		  	ServiceResponse httpResponse = new ServiceResponse();
			try {
				Utility.callRESTAPIWebService(httpResponse, "service=TrainRunningMob&subService=GetStationTimeTable&jStation="+params[0]+"&startDate="+params[1], "", TimeTableActivity.this);
				String restJSON = "";
				if((httpResponse.getRespCode() == HttpURLConnection.HTTP_OK ) && (httpResponse.getRespJSONStr() != null) &&  !(httpResponse.getRespJSONStr().equals(""))){				
					restJSON = httpResponse.getRespJSONStr();
				}
				if (!restJSON.equals("")) {
					JSONObject jsonObj = new JSONObject(restJSON);
					String encryptData = (String)jsonObj.get("jsonIn");
					if (!encryptData.equals("")) {
						// "jsonIn" holds hex text; its decoded bytes become a string that is
						// decrypted with the shared key and IV, and Gson maps the resulting JSON
						// onto TrainsAtStationOut.
						String decryptData =  Encuiry.decrypt(Crypto.AES_KEY,Crypto.AES_IV,new String(Encuiry.fromHex(encryptData)));
						result = gson.fromJson(decryptData,  TrainsAtStationOut.class);
					}
				}
			    return new AsyncTaskResult<TrainsAtStationOut>(result);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<TrainsAtStationOut>(e);
			}
		}
	}
	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * it returns false.
	 */
	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
			return true;
		else
			return false;
	}

	
}
