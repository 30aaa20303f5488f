/*
 * Collects a station, an optional going-to station and an hours value, then starts the
 * live-station screen. Each station button opens the picker with its own request code.
 * onActivityResult stores the returned code in stnCode or stnCodeT and relabels the button. The go
 * button will not start the next screen until stnCode is set.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/**
 * The home screen's live-station entry: a station, an optional going-to station (both picked
 * through SelectStationActivity) and the hours ahead, then LiveStationActivity with the extras
 * "stnCode", "stnCodeT" ("" for none) and "nHr".
 */
public class LiveStationFormActivity extends BaseActivity {

	/**
	 * Shown in the spinner and sent as the "nHr" extra as text; the spinner starts on "2".
	 */
	static final String[] HOURS = {"2", "4", "6", "8"};
	Button liveFrom, liveTo;
	Spinner liveHours;
	/**
	 * An empty code means nothing has been picked; stnCodeT may stay empty and is sent that way.
	 */
	String stnCode = "", stnCodeT = "";

	/**
	 * Wraps the base context in the saved language before the activity's resources are read.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_station_form);
		setTitle(R.string.title_activity_live_station);
		liveFrom = (Button) findViewById(R.id.live_from);
		liveTo = (Button) findViewById(R.id.live_to);
		liveHours = (Spinner) findViewById(R.id.live_hours);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, HOURS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		liveHours.setAdapter(adapter);
		// Request 1 picks the station, request 2 the going-to station.
		liveFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(LiveStationFormActivity.this, SelectStationActivity.class), 1);
			}
		});
		liveTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(LiveStationFormActivity.this, SelectStationActivity.class), 2);
			}
		});
		findViewById(R.id.live_go).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the station is required; the dialog's button just closes the dialog,
				// leaving the form to be completed.
				if (stnCode.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LiveStationFormActivity.this);
					builder.setMessage(getString(R.string.please_select_stn)).setTitle(getString(R.string.message));
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create().show();
					return;
				}
				Intent i = new Intent(LiveStationFormActivity.this, LiveStationActivity.class);
				i.putExtra("stnCode", stnCode);
				i.putExtra("stnCodeT", stnCodeT);
				// The adapter holds Strings, so the selected item casts to String.
				i.putExtra("nHr", (String) liveHours.getSelectedItem());
				startActivity(i);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the picker without a station leaves the form as it was.
		if (data != null && (requestCode == 1 || requestCode == 2)) {
			// The picker returns the choice as a Serializable Station under "STATION".
			Station st = (Station) data.getSerializableExtra("STATION");
			// Hindi names are decoded from HTML to plain text; the button label reads "Name -
			// CODE".
			String name = getString(R.string.locale).equals("hi") ? Html.fromHtml(st.getStationHindiName()).toString() : st.getStationName();
			if (requestCode == 1) {
				stnCode = st.getStationCode();
				liveFrom.setText(name + " - " + stnCode);
			} else {
				stnCodeT = st.getStationCode();
				liveTo.setText(name + " - " + stnCodeT);
			}
		}
	}
}
