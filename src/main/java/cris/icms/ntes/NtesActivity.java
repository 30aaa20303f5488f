/*
 * Builds the home screen's list from two parallel arrays, so a tapped row's position picks the
 * screen class to open. The menu changes the language or the dark mode flag, then recreates the
 * activity so it is built again with the new setting. At the end of onCreate the activity
 * registers itself with ForceUpdateChecker and starts the check. The listener methods below
 * receive the results: an update dialog, an information dialog and the stored app link.
 */
package cris.icms.ntes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: one entry for each of the app's screens, and the language and dark mode
 * choices in its menu. At start it reads the remote settings through ForceUpdateChecker.
 */
public class NtesActivity extends BaseActivity implements ForceUpdateChecker.OnUpdateNeededListener {

	// Each entry's text and the screen it opens, in the order they show.
	static final int[] ENTRY_TEXTS = {R.string.home_spot_train, R.string.home_train_schedule,
			R.string.home_trains_btw_stations, R.string.home_live_station, R.string.home_station_time_table,
			R.string.home_diverted_trains, R.string.home_rescheduled_trains, R.string.home_train_exceptions,
			R.string.home_fav_trains, R.string.home_fav_stations, R.string.home_saved_schedules};
	/**
	 * Must keep the same length and order as ENTRY_TEXTS, because the click listener indexes this
	 * array by the row position of the text. For example, position 7 (home_train_exceptions) opens
	 * TrainExceptionActivity.
	 */
	static final Class<?>[] ENTRY_SCREENS = {TrainActivity.class, ScheduleActivity.class,
			TrainBtwStationActivity.class, LiveStationFormActivity.class, TimeTableActivity.class,
			DivertedActivity.class, RescheduledActivity.class, TrainExceptionActivity.class,
			FavTrainActivity.class, FavStationActivity.class, FavScheduleActivity.class};

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context through LocaleHelper before anything is inflated, so every getString
		// in onCreate resolves in the chosen language.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ntes);
		setTitle(R.string.app_name);

		// The texts are resolved here, after attachBaseContext, so a recreate after a language
		// change shows them in the new language.
		String[] entries = new String[ENTRY_TEXTS.length];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = getString(ENTRY_TEXTS[i]);
		}
		ListView homeList = findViewById(R.id.home_list);
		homeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as the index into ENTRY_SCREENS, one row per
				// entry.
				startActivity(new Intent(NtesActivity.this, ENTRY_SCREENS[position]));
			}
		});

		// This activity is both the update listener and the receiver of the other callbacks below,
		// so all results of the check come back to this screen.
		ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_english || item.getItemId() == R.id.action_hindi) {
			// Stores "hi" or "en" through LocaleHelper; recreate runs attachBaseContext and
			// onCreate again, so the new language applies to the whole screen.
			LocaleHelper.setLocale(this, item.getItemId() == R.id.action_hindi ? "hi" : "en");
			recreate();
			return true;
		} else if (item.getItemId() == R.id.action_dark_mode) {
			SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
			// Flips the stored flag in "prefs", which defaults to false, so the first toggle turns
			// it on; recreate then builds the screen again.
			prefs.edit().putBoolean("dark_mode", !prefs.getBoolean("dark_mode", false)).apply();
			recreate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onUpdateNeeded(final String updateUrl, Boolean updateRequired) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// When updateRequired is true, the dialog cannot be cancelled and gets no "later" button,
		// so the update button, which opens updateUrl, is its only button.
		builder.setTitle(getString(R.string.home_update_title)).setMessage(getString(R.string.home_update_message))
				.setCancelable(!updateRequired)
				.setPositiveButton(getString(R.string.home_update), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
					}
				});
		if (!updateRequired) {
			builder.setNegativeButton(getString(R.string.home_later), null);
		}
		builder.create().show();
	}

	@Override
	public void onImpInfo(String infoMessage, Boolean infoActive) {
		// The message shows only when the flag is set and the text is non-empty.
		if (infoActive && !infoMessage.equals("")) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.message)).setMessage(infoMessage)
					.setNeutralButton(getString(R.string.ok), null).create().show();
		}
	}

	@Override
	public void trnTypeUpdate(Boolean typeFlag) {
	}

	@Override
	public void setAppUrl(String androidUrl, Boolean liveFlag) {
		// Only a non-empty link is stored under "appUrl" in "ask_prefs", so an empty answer keeps
		// the link saved earlier.
		if (androidUrl != null && !androidUrl.equals("")) {
			getSharedPreferences("ask_prefs", MODE_PRIVATE).edit().putString("appUrl", androidUrl).apply();
		}
	}

	@Override
	public void setAppS(Boolean appS) {
	}
}
