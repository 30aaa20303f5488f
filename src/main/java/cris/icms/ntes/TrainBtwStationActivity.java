/*
 * Lets the user pick a from-station and a to-station, then starts a trains-between-stations
 * search. On start it restores the last searched codes from activity preferences and looks up
 * their names in the station database. On each resume it reloads saved recent pairs into a list: a
 * tap fills both stations, and a long press opens a bar that can reuse or delete that pair. Picks
 * made on the station selection screen come back through request codes 5 and 6. Every handler
 * keeps the Station objects stationFrom and stationTo in step with the code fields, because a
 * search saves those objects as a recent pair.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainBtwStationActivity extends BaseActivity {

	/**
	 * stnF and stnT hold the station codes that are validated and sent with a search; stnNameF and
	 * stnNameT show the matching names.
	 */
	TextView stnF, stnT;
	TextView recentHead;
	RecyclerView recenttbs;
	TextView stnNameF, stnNameT;
	ArrayList<Station> recentList;
	RecentTrainAdapter recentAdapter;
	LinearLayout lay;
	TextView srcDstn;
	/**
	 * stationFrom and stationTo are the Station records behind the two code fields; recentStn is
	 * the recent pair chosen by a long press, or null when none is chosen.
	 */
	Station stationFrom, stationTo, recentStn;
	List<HashMap<String, String>> stnTrnDataCollection;
	String recentFrom, recentTo;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is passed through LocaleHelper.onAttach, so resource lookups such as
		// R.string.locale use the context it returns.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll turns off StrictMode checks for this thread, so disk and network work on the
		// main thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.activity_train_btw_station);
		setTitle(R.string.title_activity_train_btw_station);
		AdHelper.initializeAds(TrainBtwStationActivity.this, null,
				R.id.multiple_ad_sizes_view);
		stnF = (TextView) findViewById(R.id.stnCodeF);
		stnT = (TextView) findViewById(R.id.stnCodeT);
		stnNameF = (TextView) findViewById(R.id.stnNameF);
		stnNameT = (TextView) findViewById(R.id.stnNameT);
		recentHead = (TextView) findViewById(R.id.recentHead);
		recenttbs = (RecyclerView) findViewById(R.id.recenttbs);
		recentList = new ArrayList<>();
		lay = (LinearLayout) findViewById(R.id.filterLay);
		srcDstn = (TextView) findViewById(R.id.tbs_stn);

		// FStn and TStn are written by getTrainsBtwStn after a valid search; on first run both
		// default to empty, which skips the name lookups below.
		SharedPreferences setting = getPreferences(MODE_PRIVATE);
		stnF.setText(setting.getString("FStn", ""));
		stnT.setText(setting.getString("TStn", ""));
		DataBaseHelper dbHelper = new DataBaseHelper(this);
		// Station code
		if (!stnF.getText().toString().equals("")) {
			stationFrom = dbHelper.getStnDetail(stnF.getText().toString());
			if (stationFrom != null) {
				// When the locale string is "hi", the Hindi name is passed through Html.fromHtml
				// so any markup or entities in it are rendered, not shown as raw text.
				if (getString(R.string.locale).equals("hi"))
					stnNameF.setText(Html.fromHtml(stationFrom
							.getStationHindiName()));
				else
					stnNameF.setText(stationFrom.getStationName());
			}
		}

		if (!stnT.getText().toString().equals("")) {
			stationTo = dbHelper.getStnDetail(stnT.getText().toString());
			if (stationTo != null) {
				if (getString(R.string.locale).equals("hi"))
					stnNameT.setText(Html.fromHtml(stationTo
							.getStationHindiName()));
				else
					stnNameT.setText(stationTo.getStationName());
			}
		}
		dbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadRecentSearches();
	}

	/**
	 * Reads the saved pairs from DBHelper and rebuilds the adapter. It runs again after a delete,
	 * so the list reflects the database after every change.
	 */
	public void LoadRecentSearches() {
		DBHelper dbHelper = new DBHelper(this);
		recentList = dbHelper.getSavedTBS();
		if (recentList.size() > 0) {
			recentHead.setVisibility(View.VISIBLE);
			// The list is shown in the reverse of the order getSavedTBS returns, and the header is
			// hidden when there are no saved pairs.
			Collections.reverse(recentList);
		} else {
			recentHead.setVisibility(View.GONE);
		}
		recentAdapter = new RecentTrainAdapter(
				TrainBtwStationActivity.this, recentList,
				new RecentTrainAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(Station stn) {
						DataBaseHelper dbHelper = new DataBaseHelper(
								TrainBtwStationActivity.this);
						stationFrom = dbHelper.getStnDetail(stn
								.getStationCode());
						stnF.setText(stationFrom.getStationCode());
						if (getString(R.string.locale).equals("hi"))
							stnNameF.setText(Html.fromHtml(stationFrom
									.getStationHindiName()));
						else
							stnNameF.setText(stationFrom.getStationName());

						stationTo = dbHelper.getStnDetail(stn
								.getToStationCode());
						stnT.setText(stationTo.getStationCode());
						if (getString(R.string.locale).equals("hi"))
							stnNameT.setText(Html.fromHtml(stationTo
									.getStationHindiName()));
						else
							stnNameT.setText(stationTo.getStationName());
					}
				},new RecentTrainAdapter.OnLongClickListener() {
					@Override
					public void onLongClick(Station stn) {
						lay.setVisibility(View.VISIBLE);
						recentFrom = stn.getStationCode();
						recentTo = stn.getToStationCode();
						recentStn = stn;
						srcDstn.setText(stn.getStationCode() + " ➝ " + stn.getToStationCode());
					}
				});
		recenttbs.setAdapter(recentAdapter);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected;
	 * getActiveNetworkInfo gives null when there is no network at all.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		} else
			return false; // you are not connected

	}

	/**
	 * Clears the long-press selection and hides the bar; after this, remove only hides the bar and
	 * reloads the list.
	 */
	public void CancelFilter(View v) {
		recentFrom = "";
		recentTo = "";
		recentStn = null;
		lay.setVisibility(View.GONE);
	}

	/**
	 * Deletes the selected pair, shows a toast with both station names in the current locale, then
	 * hides the bar and reloads the list so the row disappears.
	 */
	public void remove(View v) {
		DBHelper dbHelper = new DBHelper(TrainBtwStationActivity.this);
		if (recentStn != null) {
			dbHelper.deleteFromTBS(recentStn);
			if (getString(R.string.locale).equals("hi"))
				Toast.makeText(
						TrainBtwStationActivity.this,
						Html.fromHtml(recentStn.getStationHindiName()) + " - "
								+ Html.fromHtml(recentStn.getToStationHindiName())
								+ getString(R.string.stn_removed_from_fav),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(
						TrainBtwStationActivity.this,
						recentStn.getStationName() + " - " + recentStn.getToStationName()
								+ getString(R.string.stn_removed_from_fav),
						Toast.LENGTH_SHORT).show();
		}
		lay.setVisibility(View.GONE);
		LoadRecentSearches();
	}

	/**
	 * Copies the selected pair into the search fields without starting a search. Station objects
	 * are reloaded by code so that stationFrom and stationTo match the fields, while the names
	 * come from the stored recent entry.
	 */
	public void getTrains(View v) {
		DataBaseHelper dbHelper = new DataBaseHelper(this);
		stationFrom = dbHelper.getStnDetail(recentStn.getStationCode());
		stationTo = dbHelper.getStnDetail(recentStn.getToStationCode());
		dbHelper.close();
		stnF.setText(recentStn.getStationCode());
		stnT.setText(recentStn.getToStationCode());
		if (getString(R.string.locale).equals("hi")) {
			stnNameF.setText(Html.fromHtml(recentStn.getStationHindiName()));
			stnNameT.setText(Html.fromHtml(recentStn.getToStationHindiName()));
		}
		else{
			stnNameF.setText(recentStn.getStationName());
			stnNameT.setText(recentStn.getToStationName());
		}
		lay.setVisibility(View.GONE);
	}

	/**
	 * Swaps codes, shown names and Station objects together; for example From NDLS / To BCT
	 * becomes From BCT / To NDLS, and a later save stores the swapped pair.
	 */
	public void Swap(View v) {
		String stnCodeF = stnF.getText().toString();
		String stnCodeT = stnT.getText().toString();
		String stnNameFrom = stnNameF.getText().toString();
		String stnNameTo = stnNameT.getText().toString();
		stnF.setText(stnCodeT);
		stnNameF.setText(stnNameTo);
		stnT.setText(stnCodeF);
		stnNameT.setText(stnNameFrom);
		Station temp = stationFrom;
		stationFrom = stationTo;
		stationTo = temp;
	}

	/**
	 * A code is rejected if it is empty, all digits, or contains any character outside A-Z, a-z
	 * and 0-9. For example "NDLS" passes, "1234" fails \d+, and "ND LS" fails on the space. The
	 * from code is checked first, so only one dialog appears.
	 */
	public void getTrainsBtwStn(View v) {
		String stnCodeF = stnF.getText().toString();
		String stnCodeT = stnT.getText().toString();
		Pattern aNumberAlphaPattern = Pattern.compile("[^A-Za-z0-9]");
		Matcher matcherF = aNumberAlphaPattern.matcher(stnCodeF);
		Matcher matcherT = aNumberAlphaPattern.matcher(stnCodeT);
		boolean containspecialCharF = matcherF.find();
		boolean containspecialCharT = matcherT.find();
		if (stnCodeF.equals("") || stnCodeF.matches("\\d+") || containspecialCharF) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TrainBtwStationActivity.this);
			builder.setMessage(getString(R.string.invalid_from_stn))
					.setTitle(getString(R.string.message));
			builder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (stnCodeT.equals("") || stnCodeT.matches("\\d+") || containspecialCharT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TrainBtwStationActivity.this);
			builder.setMessage(getString(R.string.invalid_to_stn))
					.setTitle(getString(R.string.message));
			builder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (stnCodeF.equals("") || stnCodeT.equals("")
				|| stnCodeF.matches("\\d+") || stnCodeT.matches("\\d+") || containspecialCharF || containspecialCharT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TrainBtwStationActivity.this);
			builder.setMessage(getString(R.string.check_stn_values)).setTitle(
					getString(R.string.message));
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			// Storing values in local preferences
			SharedPreferences.Editor preferences = getPreferences(MODE_PRIVATE).edit();
			preferences.putString("FStn", stnCodeF);
			preferences.putString("TStn", stnCodeT);
			preferences.commit();
			DBHelper dbHelper = new DBHelper(TrainBtwStationActivity.this);
			// An existing pair is deleted and then saved again, and a new pair is just saved, so
			// each pair is stored once. The stored values come from the Station objects, not from
			// the text fields.
			ArrayList<Station> stnPair = dbHelper.CheckTBS(stationFrom, stationTo);
			if (stnPair.size() == 0) {
				dbHelper.SaveTBS(stationFrom.getStationCode(),stationFrom.getStationName(),stationFrom.getStationHindiName(),
						stationTo.getStationCode(),stationTo.getStationName(),stationTo.getStationHindiName());
			} else {
				Station oldStnPair = new Station();
				oldStnPair.setStationCode(stationFrom.getStationCode());
				oldStnPair.setToStationCode(stationTo.getStationCode());
				dbHelper.deleteFromTBS(oldStnPair);
				dbHelper.SaveTBS(stationFrom.getStationCode(),stationFrom.getStationName(),stationFrom.getStationHindiName(),
						stationTo.getStationCode(),stationTo.getStationName(),stationTo.getStationHindiName());
			}
			dbHelper.close();
			// The result screen receives both codes and the names as currently displayed, which
			// may be Hindi text.
			Intent i = new Intent();
			i.setClass(this,TBSResultActivity.class);
			i.putExtra("stnF", stnCodeF);
			i.putExtra("stnT", stnCodeT);
			i.putExtra("stnNameF", stnNameF.getText().toString());
			i.putExtra("stnNameT", stnNameT.getText().toString());
			startActivity(i);
		}
	}

	/**
	 * Clears the fields and the Station objects together so a later search cannot reuse a stale
	 * station.
	 */
	public void Clear(View v) {
		stnF.setText("");
		stnNameF.setText("");
		stnT.setText("");
		stnNameT.setText("");
		stationFrom = null;
		stationTo = null;
	}

	/**
	 * Request code 5 marks a from-station pick in onActivityResult; SelectTo uses 6 for the
	 * to-station.
	 */
	public void SelectFrom(View v) {
		Intent i = new Intent(TrainBtwStationActivity.this, SelectStationActivity.class);
		startActivityForResult(i, 5);
	}

	public void SelectTo(View v) {
		Intent i = new Intent(TrainBtwStationActivity.this, SelectStationActivity.class);
		startActivityForResult(i, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If no Intent comes back, both fields stay as they were.
		if (data != null) {
			Station stn;
			switch (requestCode) {
			case 5:
				// The selection screen returns the chosen Station as the Serializable extra
				// "STATION", and it replaces stationFrom directly.
				stn = (Station) data.getSerializableExtra("STATION");
				stationFrom = stn;
				stnF.setText(stn.getStationCode());
				if (getString(R.string.locale).equals("hi"))
					stnNameF.setText(Html.fromHtml(stn.getStationHindiName()));
				else
					stnNameF.setText(stn.getStationName());
				// Keeps the soft keyboard hidden when the screen comes back from the selection
				// screen.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				break;
			case 6:
				stn = (Station) data.getSerializableExtra("STATION");
				stationTo = stn;
				stnT.setText(stn.getStationCode());
				if (getString(R.string.locale).equals("hi"))
					stnNameT.setText(Html.fromHtml(stn.getStationHindiName()));
				else
					stnNameT.setText(stn.getStationName());
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				break;
			}
		}
	}

	/**
	 * Holds a train type code with its English and Hindi descriptions; MyAdapter reads the
	 * description fields for display.
	 */
	private class TrainTypeClass implements Serializable {
		private final String typeDesc, type, typeDescHindi;

		public TrainTypeClass(String typeDesc, String type, String typeDescHindi) {
			this.typeDesc = typeDesc;
			this.type = type;
			this.typeDescHindi = typeDescHindi;
		}

	}

	/**
	 * Wraps a list of train types as one Serializable object; the list is stored as given.
	 */
	private class TrainTypeClassOut implements Serializable {
		private ArrayList<TrainTypeClass> vTrainTypes;

		public TrainTypeClassOut(ArrayList<TrainTypeClass> vector) {
			vTrainTypes = vector;
		}

	}

	/**
	 * Spinner adapter over train types. getView reuses a recycled view when one is offered, while
	 * getDropDownView inflates a new view on every call. Both apply dark colour, size 14, the Open
	 * Sans asset font and the description for the current locale.
	 */
	private class MyAdapter extends BaseAdapter implements SpinnerAdapter {
		private final List<TrainTypeClass> data;

		public MyAdapter(List<TrainTypeClass> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// An item's id is its position, so ids change if the list is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView != null) {
				view = (TextView) convertView;
			} else {
				view = (TextView) getLayoutInflater().inflate(
						R.layout.spinner_item, parent, false);
			}

			view.setTextColor(getResources().getColor(R.color.dark));
			view.setTextSize(14);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/open_sans_regular.ttf");
			view.setTypeface(tf);
			if (getString(R.string.locale).equals("hi"))
				view.setText(Html.fromHtml(data.get(position).typeDescHindi));
			else
				view.setText(data.get(position).typeDesc);
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			TextView view;
			view = (TextView) getLayoutInflater().inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,false);

			view.setTextColor(getResources().getColor(R.color.dark));
			view.setTextSize(14);
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/open_sans_regular.ttf");
			view.setTypeface(tf);
			if (getString(R.string.locale).equals("hi"))
				view.setText(Html.fromHtml(data.get(position).typeDescHindi));
			else
				view.setText(data.get(position).typeDesc);
			return view;
		}
	}

}
