/*
 * Looks up trains by number or name fragment and lets the user open one of them. A query comes
 * from the launching intent's "trnNo" extra or from sendMessage, and runs in performBackgroundTask
 * only when isConnected reports a network. The task sends a JSON body over HTTPS POST whose
 * "jsonIn" field joins a hash and an encrypted copy of the query. It decrypts the reply and parses
 * it into a SearchTrainClass. onPostExecute either shows the server's alert text in the header or
 * fills trainDataCollection and binds it to the list. A tapped row opens TrainScheduleActivity or
 * TrainActivity depending on searchType, which onCreate sets before any result arrives.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTrainActivity extends BaseActivity {

	/**
	 * searchType and optSel come from the launching intent and are read by the row click handler.
	 * searchStr keeps the last submitted query for the results header.
	 */
	private String searchType = "", optSel = "", searchStr = "";
	/**
	 * Holds one map per train, and a row's click position indexes it. onPostExecute replaces it
	 * with a new list on each successful reply.
	 */
	private List<HashMap<String, String>> trainDataCollection;
	private ListView trainlist;
	EditText editText;
	static final String KEY_TAG = "traindata";

	/**
	 * Keys of each row map in trainDataCollection. Only the English or only the Hindi name keys
	 * are filled, depending on the locale resource.
	 */
	static final String KEY_TYPE = "type";
	static final String KEY_NAME = "name";
	static final String KEY_HINDI_NAME = "hindiname";

	static final String KEY_NUM = "num";

	static final String KEY_SOURCE = "source";
	static final String KEY_DESTINATION = "destination";

	static final String KEY_SOURCENAME = "sourcename";
	static final String KEY_DESTINATIONNAME = "destinationname";
	
	static final String KEY_HINDI_SOURCENAME = "sourcehindiname";
	static final String KEY_HINDI_DESTINATIONNAME = "destinationhindiname";

	/**
	 * FirebaseAnalytics
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is passed through LocaleHelper.onAttach, so later resource lookups such
		// as R.string.locale go through the context it returns.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lifts every StrictMode thread check for the main thread before the layout loads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.search_train);
		setTitle(R.string.title_activity_search_train);
		trainlist = (ListView) findViewById(R.id.train_list);
		editText = (EditText) findViewById(R.id.train1);
		Intent intent = getIntent();
		// A non-blank "trnNo" extra starts a search at once, as if it had been typed. Blank or
		// whitespace-only extras are ignored and the fields keep "".
		if(intent != null) {
			String trnNo = intent.getStringExtra("trnNo");
			String type = intent.getStringExtra("searchType");
			String optionSelected = intent.getStringExtra("optSel");
			if (type != null && !type.trim().equals("")) {
				searchType = type;
			}
			if (optionSelected != null && !optionSelected.trim().equals("")) {
				optSel = optionSelected;
			}
			if (trnNo != null && !trnNo.trim().equals("")) {
				editText.setText(trnNo);
				searchStr = trnNo;
				// Without a network the dialog's OK button closes the activity. Back cancels the
				// dialog, but an outside touch does not.
				if (isConnected()) {
					new performBackgroundTask().execute(trnNo);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SearchTrainActivity.this);
					builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(
							getString(R.string.not_connected));
					builder.setNeutralButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface di, int id) {
							finish();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		}
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this, "Search Train", null /* class override */);
		mFirebaseAnalytics.setUserProperty("Screen","Search Train");

		AdHelper.addFooterAd(trainlist,R.string.NTES_AND_APP_TRAIN_SEARCH_BOTTOM);
	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Hides the list only when the previous results held at least one row. A null or empty
	 * collection leaves the list's visibility as it was.
	 */
	public void clearList() {
		if (trainDataCollection != null) {
			if (!trainDataCollection.isEmpty()) {
				trainDataCollection.clear();
				trainlist.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes the trimmed text from editText. An input of "  12 " trims to "12", which has length 2,
	 * so the hint dialog appears and no request is made. "123" passes and starts a search.
	 */
	public void sendMessage(View view) {
		String value = editText.getText().toString().trim();
		clearList();
		if (value.equals("") || value.length() < 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchTrainActivity.this);
			builder.setMessage(getString(R.string.enter_five_digit_train_num_three_chars_name)).setTitle(getString(R.string.message));
			builder.setNeutralButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int id) {
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(true);
			// This dialog only informs, so an outside touch may dismiss it. The OK handler does
			// nothing.
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} else {
			searchStr = value;
			if (isConnected()) {
				new performBackgroundTask().execute(value);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchTrainActivity.this);
				builder.setMessage(getString(R.string.please_check_your_data_connection)).setTitle(
						getString(R.string.not_connected));
				builder.setNeutralButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int id) {
						finish();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		}
	}

	/**
	 * Turns each code point into an HTML decimal entity, so "Aé" becomes "&#65;&#233;" and ""
	 * becomes "". It also prints the argument to standard output.
	 */
	public static String toDecimal(String arg) {
		System.out.println(arg);
		String ret = "";
		StringBuffer buf = new StringBuffer();
		for (int idx = 0, length = arg.length(); idx < length; idx++) {
			int codePoint = arg.codePointAt(idx);
			// codePointAt on a high surrogate returns the whole supplementary code point, so the
			// extra increment skips the low surrogate instead of emitting it as a second entity.
			if (codePoint > 0xFFFF)
				idx++;
			buf.append(String.format("&#%s;", codePoint));
		}
		ret = buf.toString();
		return ret;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. A null network
	 * info gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Runs the request in doInBackground, off the UI thread. It wraps either the parsed
	 * SearchTrainClass or the thrown exception in an AsyncTaskResult so that onPostExecute can
	 * tell them apart.
	 */
	private class performBackgroundTask extends
			AsyncTask<String, Void, AsyncTaskResult<SearchTrainClass>> {

		// ProgressDialog to show user that the search is processing.
		private ProgressDialog dialog = new ProgressDialog(SearchTrainActivity.this);

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage(getString(R.string.please_wait));
			this.dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		/**
		 * Dismisses the progress dialog first and then branches on the result. The surrounding try
		 * swallows any failure while building the list.
		 */
		@Override
		protected void onPostExecute(AsyncTaskResult<SearchTrainClass> result) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A cancelled task shows a toast but still goes on to handle the result.
				if (isCancelled()) {
					Toast.makeText(SearchTrainActivity.this, getString(R.string.cancelled_by_user), Toast.LENGTH_LONG).show();
				}
				// Any exception from doInBackground ends here with one generic toast. The list is
				// not rebuilt.
				if (result.getError() != null) {
					Toast.makeText(SearchTrainActivity.this, getString(R.string.some_problem_try_later), Toast.LENGTH_LONG).show();
				} else {

					trainDataCollection = new ArrayList<HashMap<String, String>>();
					// A non-empty alertMsg means the reply carries no train list. When the locale
					// resource is "hi", the Hindi text is rendered as HTML.
					if (!result.result.getAlertMsg().equals("")) {
						TextView textView = (TextView) findViewById(R.id.header);
						if (getString(R.string.locale).equals("hi")) {
							textView.setText(Html.fromHtml(result.result.getAlertMsgHindi()));
						} else {
							textView.setText(result.result.getAlertMsg());
						}
					} else {
						List<Train> list = result.result.getTrains();
						for (int i = 0; i < list.size(); i++) {
							Train imd = list.get(i);
							HashMap<String, String> map = new HashMap<String, String>();

							map.put(KEY_NUM, imd.getTrainNumber());

							map.put(KEY_SOURCE, imd.getSource());
							map.put(KEY_DESTINATION, imd.getDestination());
							// Fills the Hindi names or the English names with camel-cased station
							// names, following the same locale check used for the alert text.
							if (getString(R.string.locale).equals("hi")) {
								map.put(KEY_HINDI_NAME, imd.getTrainHindiName());
								map.put(KEY_HINDI_SOURCENAME, imd.getSourceHindiName());
								map.put(KEY_HINDI_DESTINATIONNAME, imd.getDestinationHindiName());
							} else {
								map.put(KEY_NAME, imd.getTrainName());
								map.put(KEY_SOURCENAME, CaseManipulation.toCamelCase(imd.getSourceName()));
								map.put(KEY_DESTINATIONNAME, CaseManipulation.toCamelCase(imd.getDestinationName()));
							}
							map.put(KEY_TYPE, imd.getType());
							trainDataCollection.add(map);
						}
						FindTrainListBinder del = new FindTrainListBinder(SearchTrainActivity.this, trainDataCollection);
						trainlist.setAdapter(del);
						trainlist.setVisibility(View.VISIBLE);
						TextView textView = (TextView) findViewById(R.id.header);
						// With searchStr "rajdhani" the header reads the prefix string, then
						// 'RAJDHANI', then the "with" string.
						textView.setText(getString(R.string.trains_having_num_name) + " '"
								+ searchStr.toUpperCase() + "' " + getString(R.string.with));
					}
					// The handler is attached in both branches. It reads trainDataCollection at
					// click time, so it always sees the latest results.
					trainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter, View view,
												int position, long id) {
							HashMap<String, String> mResMap = trainDataCollection
									.get(position);
							String trainNo = mResMap.get(KEY_NUM).toString();
							Intent intent = new Intent();
							// A searchType of "S", in any case, opens the schedule and forwards
							// the "sDate" extra from this activity's own intent. Any other value
							// opens TrainActivity with optSel.
							if (searchType.equalsIgnoreCase("S")) {// Train
																	// Schedule
								intent.setClass(SearchTrainActivity.this,
										TrainScheduleActivity.class);
								intent.putExtra("trainNo", trainNo);
								intent.putExtra("sDate", getIntent().getStringExtra("sDate"));
								startActivity(intent);
							} else {
								intent.setClass(SearchTrainActivity.this,
										TrainActivity.class);
								intent.putExtra("trainNo", trainNo);
								intent.putExtra("optSel", optSel);
								startActivity(intent);
							}
						}
					});

				}
			} catch (Exception e) {
			}
		}

		/**
		 * Builds the request, posts it, and decodes the reply into jq. Any exception along the way
		 * becomes an error result in place of a partial one.
		 */
		@Override
		protected AsyncTaskResult<SearchTrainClass> doInBackground(String... params) {
			SearchTrainClass jq = new SearchTrainClass();
			String finalStr = "";
			String str = null;
			try {
				// URL-encodes the query so spaces and symbols survive in the query string; "12
				// 301" becomes "12+301". If encoding throws, the raw text is kept.
				params[0] = URLEncoder.encode(params[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			str = "service=TrainRunningMob&subService=FindTrainJson&trainNo="
					+ params[0];
			finalStr = str.trim();
			try {
				// Build the request body
				String FINALURL = "";
				JSONObject jSONObject = new JSONObject();
				// The "jsonIn" value is the upper-cased output of Crypto.generateMD5Hash over the
				// query plus a fixed suffix, then "#", then the hex of Encuiry.encrypt over the
				// query with Crypto.AES_KEY and Crypto.AES_IV.
				String md5 = Crypto.generateMD5Hash(finalStr
						+ "YOUR_MD5_SALT");
				String one = md5.toUpperCase();
				String two = Encuiry.toHex(Encuiry.encrypt(
						Crypto.AES_KEY, Crypto.AES_IV, finalStr)
						.trim());
				jSONObject.put("jsonIn", one + "#" + two);
				SharedPreferences preferences = getApplicationContext()
						.getSharedPreferences("ask_prefs",
								Context.MODE_PRIVATE);
				// A non-empty "appUrl" stored in "ask_prefs" takes priority. A missing or empty
				// value falls back to Crypto.getAES().
				String appUrl = preferences.getString("appUrl", "");
				if (appUrl.equals("")) {
					FINALURL = Crypto.getAES();
				} else {
					FINALURL = appUrl;
				}
				URL url = new URL(FINALURL);

				HttpsURLConnection httpURLConnection = (HttpsURLConnection) url
						.openConnection();

				// Maximum timeout to get a connection
				httpURLConnection.setReadTimeout(15000);
				httpURLConnection.setConnectTimeout(15000);
				httpURLConnection.setRequestMethod("POST");
				// This is to say server allow send
				// and receive
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				// This is the type of text server is expecting
				httpURLConnection.setRequestProperty("Content-Type",
						"application/json");
				httpURLConnection.setRequestProperty("charset", "utf-8");
				// Adds one extra header, named "meta" followed by metaKey, whose value comes from
				// Crypto.getData(metaKey).
				String metaKey = Crypto.getMeta();
				String metaValue = Crypto.getData(metaKey);

				httpURLConnection.setRequestProperty("meta" + metaKey, metaValue);
				httpURLConnection.connect();

				DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());

				// Writing the data
				outputStream.writeBytes(jSONObject.toString());
				outputStream.flush();
				outputStream.close();
				// Receiving Data
				int response_code = httpURLConnection.getResponseCode();
				// If success get data
				String StringResponse = "";
				String returnString = "";

				// A non-200 status throws nothing and just leaves StringResponse empty. Lines are
				// joined without their line breaks.
				if (response_code == HttpsURLConnection.HTTP_OK) {
					// Read the string returned
					InputStream input = httpURLConnection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(input));
					String line;
					while ((line = reader.readLine()) != null) {
						StringResponse += line;
					}
					reader.close();
				}
				httpURLConnection.disconnect();

				// Reverses the request encoding. The "jsonIn" field is un-hexed, turned into a
				// String with the platform default charset, and decrypted. The result is parsed as
				// JSON holding alertMsg, alertMsgHindi and Trains. A missing key throws a
				// JSONException, which becomes an error result.
				if (!StringResponse.equals("")) {
					JSONObject temp = new JSONObject(StringResponse.toString());
					returnString = (String) temp.get("jsonIn");
					if (!returnString.equals("")) {
						String s2 = new String(Encuiry.fromHex(returnString));
						String e2 = Encuiry.decrypt(Crypto.AES_KEY,
								Crypto.AES_IV, s2);
						JSONObject parent = new JSONObject(e2);
						jq.setAlertMsg(parent.getString("alertMsg"));
						jq.setAlertMsgHindi(parent.getString("alertMsgHindi"));
						// Trains is parsed only when alertMsg is empty; otherwise the train list
						// in jq stays unset.
						if (jq.getAlertMsg().equals("")) {
							JSONArray child = parent.getJSONArray("Trains");
							List<Train> train = new ArrayList<Train>();
							for (int k = 0; k < child.length(); k++) {
								JSONObject jsonObject = (JSONObject) child.get(k);

								Train t = new Train();
								t.setTrainNumber(jsonObject.getString("TrainNumber"));
								t.setTrainName(jsonObject.getString("TrainName"));
								t.setTrainHindiName(jsonObject.getString("TrainHindiName"));
								t.setSource(jsonObject.getString("Source"));
								t.setSourceName(jsonObject.getString("SourceName"));
								t.setSourceHindiName(jsonObject.getString("SourceHindi"));
								t.setDestination(jsonObject.getString("Destination"));
								t.setDestinationName(jsonObject.getString("DestinationName"));
								t.setDestinationHindiName(jsonObject.getString("DestinationHindi"));
								t.setType(jsonObject.getString("Type"));
								train.add(t);
							}
							jq.setTrains(train);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The exception is returned rather than rethrown, so onPostExecute always runs
				// with either the error or the data.
				return new AsyncTaskResult<SearchTrainClass>(e);
			}

			return new AsyncTaskResult<SearchTrainClass>(jq);
		}
	}
}
