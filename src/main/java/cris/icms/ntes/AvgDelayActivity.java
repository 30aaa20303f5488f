/*
 * Shows the average arrival and departure delay at each station of one train. A train number
 * arrives in the trainNo intent extra, or is typed and submitted through ShowAvgDelay; both paths
 * validate it, check the network, then run performBackgroundTask. The task posts a
 * TrainRunningMob/GetAvgDelayJson request, unwraps the hex text in the reply's jsonIn field
 * through Encuiry, and parses the result with Gson into AvgDelayOutput. onPostExecute then either
 * fills the header and the station list through AvgDelayAdapter or shows the server's alert text.
 * Both entry points share the trainNo field.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class AvgDelayActivity extends BaseActivity {
	TextView trainNumTxt;
	String trainNo;
	RecyclerView recyclerView;
	LinearLayout resLay;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avg_delay);
		setTitle(R.string.title_avg_delay);
		trainNumTxt = (TextView)findViewById(R.id.trainNo);

		recyclerView = (RecyclerView) findViewById(R.id.stnAvgDelayList);
		resLay =(LinearLayout)findViewById(R.id.resLay);
		resLay.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null) {
			trainNo = intent.getStringExtra("trainNo");
		}

		// Only a value exactly five characters long after trimming passes. For example, " 12345 "
		// is accepted and sent as "12345", while "1234" or a missing extra shows the dialog. Here
		// both error dialogs close the activity on OK, since the screen has nothing to show
		// without a valid number.
		if(trainNo==null || trainNo.trim().equals("") || trainNo.trim().length()!=5) {
			/* Show ErroR message */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.please_enter_five_digit_train_num))
					.setTitle(this.getString(R.string.invalid_train_num));
			builder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			final AlertDialog alert = builder.create();
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}else {
			// This check only sees whether some network is active; a request that fails later ends
			// in the error toast instead.
			if (this.isConnected()) {
				new performBackgroundTask().execute(trainNo.trim());
			}else{
				/* Show ErroR message */
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.please_check_your_data_connection))
						.setTitle(this.getString(R.string.not_connected));
				builder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				final AlertDialog alert = builder.create();
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}

		/* Show ad for page-load */
		AdHelper.initializeAds(this, R.id.publisherAdView, null);
	}

	/**
	 * Button handler that reads the number from the text field and repeats the onCreate checks.
	 * Its error dialogs only close themselves, so the user can correct the entry and retry. Each
	 * valid tap starts a new task.
	 */
	public void ShowAvgDelay(View view){
		trainNo = trainNumTxt.getText().toString();
		if(trainNo==null || trainNo.trim().equals("") || trainNo.trim().length()!=5) {
			/* Show ErroR message */
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.please_enter_five_digit_train_num))
					.setTitle(this.getString(R.string.invalid_train_num));
			builder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			final AlertDialog alert = builder.create();
			alert.setCancelable(true);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}else {
			if (this.isConnected()) {
				new performBackgroundTask().execute(trainNo.trim());
			}else{
				/* Show ErroR message */
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.please_check_your_data_connection))
						.setTitle(this.getString(R.string.not_connected));
				builder.setNeutralButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				final AlertDialog alert = builder.create();
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}
	}

	private class performBackgroundTask extends AsyncTask<String, Void, AsyncTaskResult<AvgDelayOutput>> {
		/** progress dialog shown while the request is processing. */
		private ProgressDialog dialog = new ProgressDialog(AvgDelayActivity.this);

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by touching outside it, but the back key can still
			// close it while the task keeps running.
			this.dialog.setMessage(getString(R.string.please_wait));
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.show();
			// Hiding the result panel first means a failed second lookup does not leave the
			// previous train's data on screen.
			resLay.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(final AsyncTaskResult<AvgDelayOutput> result) {
			try {
				if(this.dialog.isShowing()) this.dialog.dismiss();
				if(this.isCancelled()) Toast.makeText(AvgDelayActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
				// AsyncTaskResult carries either the exception from doInBackground or the parsed
				// output. An error shows the generic toast and leaves the result panel hidden.
				if (result.getError() != null) {

					Toast.makeText(AvgDelayActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
				} else {
					/******** Display Result ****/
					TextView tnum = (TextView)findViewById(R.id.tnum);

					TextView tname = (TextView)findViewById(R.id.tname);

					TextView typedor = (TextView)findViewById(R.id.typedor);

					// An empty AlertMsg means data is present; any other text is shown as a
					// dialog. AlertMsg has no default, so a response without it throws here and
					// the catch below shows the error toast.
					if(result.result.AlertMsg.equals("")){
						resLay.setVisibility(View.VISIBLE);
						// The displayed number and the trainNo field take the server's value, not
						// what was typed.
						trainNo = result.result.getTrainNo();
						tnum.setText(result.result.getTrainNo());
						if(getString(R.string.locale).equals("hi")) {
							// For the Hindi locale, each English day code in DaysOfRun is replaced
							// by its localized string; "MON,WED" becomes the mon and wed strings
							// around the same comma. The type is joined to the days with " - ",
							// and Html.fromHtml renders markup in the Hindi fields.
							typedor.setText(Html.fromHtml(result.result.getTypeNameHindi()) + " - " + result.result.getDaysOfRun().replaceAll("MON",getString(R.string.mon)).replaceAll("TUE",getString(R.string.tue)).replaceAll("WED",getString(R.string.wed)).replaceAll("THU",getString(R.string.thu)).replaceAll("FRI",getString(R.string.fri)).replaceAll("SAT",getString(R.string.sat)).replaceAll("SUN",getString(R.string.sun)).replaceAll("DAILY",getString(R.string.daily)));
							tname.setText(Html.fromHtml(result.result.getTrainNameHindi()));
						}else{
							// Other locales show the English type and days, each passed through
							// CaseManipulation.toCamelCase and joined with " | ".
							typedor.setText((CaseManipulation.toCamelCase(result.result.getTypeName()))+" | "+CaseManipulation.toCamelCase(result.result.getDaysOfRun()));
							tname.setText(result.result.getTrainName());
						}

						// A new adapter is built for each result; a grid of one column lays the
						// rows out as a plain vertical list.
						AvgDelayAdapter adapter = new AvgDelayAdapter(AvgDelayActivity.this,result.result.vAvgDelayList);
						recyclerView.setHasFixedSize(true);
						recyclerView.setLayoutManager(new GridLayoutManager(AvgDelayActivity.this, 1));
						recyclerView.setAdapter(adapter);

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(AvgDelayActivity.this);
						// The alert text follows the same locale choice as the header fields.
						builder.setMessage(getString(R.string.locale).equals("hi")?Html.fromHtml(result.result.getAlertMsgHindi()):result.result.getAlertMsg())
								.setTitle(getString(R.string.message));

						final AlertDialog alert = builder.create();
						alert.setCancelable(true);
						alert.setCanceledOnTouchOutside(true);
						alert.show();
					}
				}
			}catch(Exception e){
				// Failures here are logged and shown as the generic error toast.
				e.printStackTrace();
				Toast.makeText(AvgDelayActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected AsyncTaskResult<AvgDelayOutput> doInBackground(String... param) {
			/******** Get jsonIn and create HTTP Request ******/
			String jsonIn = "service=TrainRunningMob&subService=GetAvgDelayJson&trainNo="+param[0];

			String jsonOut = "";
			AvgDelayOutput objOut = new AvgDelayOutput();
			Gson gson = new Gson();
			ServiceResponse respObj = new ServiceResponse();
			try {
				/******** Call Service and Get Output *******/
				Utility.callRESTAPIWebService(respObj,jsonIn,"",AvgDelayActivity.this);

				// Only an HTTP 200 reply with a non-empty body is used. Anything else leaves
				// jsonOut empty, so the default AvgDelayOutput is returned. Its null AlertMsg then
				// sends onPostExecute to the error toast.
				if(respObj.getRespCode()==HttpURLConnection.HTTP_OK && respObj.getRespJSONStr()!=null && !respObj.getRespJSONStr().equals("")){
					jsonOut = respObj.getRespJSONStr();
				}
				if(!jsonOut.equals("")) {
					/******* Decrypt data *****/
					JSONObject jsonOut1 = new JSONObject(jsonOut.toString());
					// The body is itself a JSON object whose jsonIn field holds hex text. A
					// missing field throws JSONException and a non-string value throws
					// ClassCastException; both are returned as errors below.
					jsonOut = (String) jsonOut1.get("jsonIn");
					if(!jsonOut.equals("")) {
						// fromHex turns the hex text into bytes, which are read as a String in the
						// platform charset before going to Encuiry.decrypt with the Crypto key and
						// IV. Gson then maps the output onto AvgDelayOutput by field name.
						jsonOut = Encuiry.decrypt(Crypto.AES_KEY, Crypto.AES_IV, new String(Encuiry.fromHex(jsonOut)));
						objOut = gson.fromJson(jsonOut, AvgDelayOutput.class);
					}
				}
				return new AsyncTaskResult<AvgDelayOutput>(objOut);
			}catch (Exception e){
				e.printStackTrace();
				// Any failure in the call, the unwrapping or the parse becomes an error result, so
				// onPostExecute shows a toast instead of crashing.
				return new AsyncTaskResult<AvgDelayOutput>(e);
			}
		}
	}
	/**
	 * Returns false when no network is active, since getActiveNetworkInfo then gives null.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
