/*
 * Covers the station screens: trains between two stations with their stored recent pairs, a
 * station's timetable with and without a date, the live station board with its coach panel and
 * favourites, recovery after a failed load, and the home form that opens the live board. Each test
 * runs a backend server with a fixed evening clock, which the expected delays and weekday rows
 * rely on. No station picker is ever run: pick() answers the request the screen just made with a
 * Station read from the local database, as if the user had chosen it.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.alertMessage;
import static cris.icms.ntes.Screens.answerAlert;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.shownRow;
import static cris.icms.ntes.Screens.text;
import static cris.icms.ntes.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	/**
	 * The application, used for string resources and for the local databases.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startBackend() throws Exception {
		// a Wednesday evening
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 21, 40));
	}

	@After
	public void stopBackend() {
		StandInBackend.stop();
	}

	/** answers the picker the activity just opened with that station */
	private static void pick(Activity activity, String code) {
		// Consumes the pending request, so each click on a station field needs exactly one pick.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectStationActivity.class.getName(), asked.getComponent().getClassName());
		// The Station comes from the local database, so the result carries real names in English
		// and Hindi.
		Station stn = new DataBaseHelper(activity).getStnDetail(code);
		shadowOf(activity).receiveResult(asked, 420, new Intent().putExtra("STATION", stn));
	}

	@Test
	public void trainsBetweenStationsListsTheTimetableTrainsAndStoresThePair() throws Exception {
		TrainBtwStationActivity form = Robolectric.buildActivity(TrainBtwStationActivity.class).setup().get();
		form.findViewById(R.id.stnCodeF).performClick();
		pick(form, "NDLS");
		form.findViewById(R.id.stnCodeT).performClick();
		pick(form, "CNB");
		// The search starts the result screen and stores the chosen pair.
		form.getTrainsBtwStn(null);
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals("NDLS", started.getStringExtra("stnF"));
		// The names passed on are the database's upper-case ones.
		assertEquals("KANPUR CENTRAL", started.getStringExtra("stnNameT"));
		ArrayList<Station> saved = new DBHelper(context).getSavedTBS();
		assertEquals(1, saved.size());
		assertEquals("NDLS CNB", saved.get(0).getStationCode() + " " + saved.get(0).getToStationCode());

		// The result screen is built from the intent the form started, so it gets the same extras.
		TBSResultActivity result = Robolectric.buildActivity(TBSResultActivity.class, started).setup().get();
		assertTrue(StandInBackend.waitFor(() -> result.tbsList.getAdapter() != null));
		// NDLS before CNB, by departure: 12302 (HWH), 12310 (PNBE), 12418 (PRYJ); not 12952/12002 (no CNB)
		assertEquals(Arrays.asList("12302 16:55 21:30 - 04:35 Hrs - DAILY",
				"12310 19:30 00:40 - 05:10 Hrs - TUE THU SUN",
				"12418 22:10 04:05 - 05:55 Hrs - DAILY"),
				texts(result.tbsList, R.id.tvtnum, R.id.tvtdepf, R.id.tvtarrt, R.id.tvtjtime, R.id.tvtdor));
		assertEquals(3, result.tbsList.getAdapter().getCount());
		// The button in row 1 must open TrainActivity for that row's train, 12310.
		row(result.tbsList, 1).findViewById(R.id.runTxtBtn).performClick();
		Intent running = shadowOf(result).getNextStartedActivity();
		assertEquals(TrainActivity.class.getName(), running.getComponent().getClassName());
		assertEquals("12310", running.getStringExtra("trainNo"));
	}

	@Test
	public void aPairWithNoTrainShowsTheServersAlert() throws Exception {
		// The pair is the reverse direction, CNB to NDLS.
		Intent i = new Intent(context, TBSResultActivity.class).putExtra("stnF", "CNB").putExtra("stnT", "NDLS")
				.putExtra("stnNameF", "KANPUR CENTRAL").putExtra("stnNameT", "NEW DELHI");
		TBSResultActivity result = Robolectric.buildActivity(TBSResultActivity.class, i).setup().get();
		// answerAlert waits past the progress dialog to the alert that carries the message.
		assertEquals("No direct trains run from KANPUR CENTRAL (CNB) to NEW DELHI (NDLS).", answerAlert());
		// With no trains the list never gets an adapter.
		assertEquals(null, result.tbsList.getAdapter());
	}

	@Test
	public void aLongPressedRecentPairIsTheOneSearchedAndStored() throws Exception {
		DBHelper db = new DBHelper(context);
		db.SaveTBS("NDLS", "NEW DELHI", "नई दिल्ली", "CNB", "KANPUR CENTRAL", "कानपुर सेंट्रल");
		// Saved after NDLS-CNB, so this pair is shown first in the recent list.
		db.SaveTBS("BCT", "MUMBAI CENTRAL", "मुंबई सेंट्रल", "ST", "SURAT", "सूरत");
		// a fresh form: nothing chosen before
		TrainBtwStationActivity form = Robolectric.buildActivity(TrainBtwStationActivity.class).setup().get();
		RecyclerView recent = form.findViewById(R.id.recenttbs);
		assertEquals(2, recent.getAdapter().getItemCount());
		// newest first: BCT-ST, then NDLS-CNB
		shownRow(recent, 1).performLongClick();
		form.getTrains(null);
		// The pair is searched only after both calls, in this order.
		form.getTrainsBtwStn(null);
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals("NDLS CNB", started.getStringExtra("stnF") + " " + started.getStringExtra("stnT"));
		ArrayList<Station> saved = new DBHelper(context).getSavedTBS();
		// The count stays at two, so searching a stored pair adds no duplicate row.
		assertEquals(2, saved.size());
		assertEquals("NDLS CNB", saved.get(1).getStationCode() + " " + saved.get(1).getToStationCode());
	}

	/**
	 * Binds every item through the adapter, not only those a layout would show.
	 */
	private static List<String> timeTableRows(TimeTableActivity activity) {
		RecyclerView list = activity.stnTrnlist;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			rows.add(text(row(list, i), R.id.tvtnum, R.id.tvtarr, R.id.tvtdep, R.id.tvtdor));
		return rows;
	}

	@Test
	public void stationTimeTableWithAndWithoutADate() throws Exception {
		TimeTableActivity activity = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
		activity.findViewById(R.id.stnCode).performClick();
		pick(activity, "JHS");
		// No date is chosen, so the header has no " on " part.
		activity.getTrains(null);
		TextView head = activity.findViewById(R.id.fhead);
		assertTrue(StandInBackend.waitFor(() -> head.getText().toString().startsWith("Trains scheduled at")));
		assertEquals("Trains scheduled at JHANSI JN", head.getText().toString());
		// by departure there; 12593 reaches JHS the day after it leaves PRYJ (Mon Wed Fri Sat)
		assertEquals(Arrays.asList("12593 02:35 02:55 Tue Thu Sat Sun", "12002 10:45 10:53 Mon Tue Wed Thu Fri Sat"),
				timeTableRows(activity));
		row(activity.stnTrnlist, 1).findViewById(R.id.schBtn).performClick();
		Intent schedule = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("12002", schedule.getStringExtra("trainNo"));
		// a row recycled from a train with days for one the answer gives no days and no cancel flag
		TTStationBinder binder = (TTStationBinder) activity.stnTrnlist.getAdapter();
		TTStationBinder.ViewHolder holder = binder.createViewHolder(activity.stnTrnlist, 0);
		// Binding position 0 first leaves the holder with running-day text that the second bind
		// must clear.
		binder.bindViewHolder(holder, 0);
		binder.stnTrnList.add(new TrainsAtStation());
		// Position 2 is the empty TrainsAtStation just appended.
		binder.bindViewHolder(holder, 2);
		assertEquals("", text(holder.itemView, R.id.tvtdor));

		// the app's own "today" (device clock): only the trains at JHS on that weekday
		((Spinner) activity.findViewById(R.id.startDate)).setSelection(2);
		// The date is read from the same index as the spinner selection, so it matches the
		// device's dates.
		String date = activity.vStartDateList.get(2);
		activity.getTrains(null);
		assertTrue(StandInBackend.waitFor(() -> head.getText().toString().contains(" on ")));
		// The date is parsed with an English locale to match the dd-MMM-yyyy form.
		DayOfWeek day = LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)).getDayOfWeek();
		List<String> expected = new ArrayList<>();
		// The expected rows depend on the device's weekday: 12593 reaches JHS on Tue, Thu, Sat and
		// Sun, and 12002 every day but Sunday.
		if (Arrays.asList(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY).contains(day))
			expected.add("12593 02:35 02:55 Tue Thu Sat Sun");
		if (day != DayOfWeek.SUNDAY)
			expected.add("12002 10:45 10:53 Mon Tue Wed Thu Fri Sat");
		assertEquals(expected, timeTableRows(activity));
	}

	private static LiveStationActivity liveStation(String code, String codeT, String hours) throws Exception {
		// An empty stnCodeT applies no destination filter, and nHr is the window in hours.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveStationActivity.class)
				.putExtra("stnCode", code).putExtra("stnCodeT", codeT).putExtra("nHr", hours);
		LiveStationActivity activity = Robolectric.buildActivity(LiveStationActivity.class, i).setup().get();
		// stnTrnDataCollection stays null until the answer has been handled.
		assertTrue(StandInBackend.waitFor(() -> activity.stnTrnDataCollection != null));
		return activity;
	}

	private static List<String> liveRows(LiveStationActivity activity) {
		// Columns: train number, scheduled arrival, expected arrival.
		return texts(activity.stnTrnlist, R.id.tvtnum, R.id.tvtsarr, R.id.tvtearr);
	}

	@Test
	public void liveStationListsTheTrainsDueAndSavesAFavourite() throws Exception {
		// 21:40: 12302 was due 21:30 but runs 27 min late (in); 12593 is due 22:30 but runs 15 min late (out)
		assertEquals(Arrays.asList("12302 21:30 12-Mar 21:57*"), liveRows(liveStation("CNB", "", "1")));
		assertEquals(Arrays.asList("12302 21:30 12-Mar 21:57*", "12593 22:30 12-Mar 22:45*"),
				liveRows(liveStation("CNB", "", "4")));
		// going on to PRYJ: 12593 runs CNB-JHS, so only 12302
		LiveStationActivity toPryj = liveStation("CNB", "PRYJ", "4");
		assertEquals(Arrays.asList("12302 21:30 12-Mar 21:57*"), liveRows(toPryj));
		TextView header = toPryj.findViewById(R.id.header);
		// The header shows the destination as "Name-CODE".
		assertTrue(header.getText().toString().contains("Prayagraj Jn-PRYJ"));
		View row = row(toPryj.stnTrnlist, 0);
		row.findViewById(R.id.runBtn).performClick();
		Intent running = shadowOf(toPryj).getNextStartedActivity();
		assertEquals(FullRunningActivity.class.getName(), running.getComponent().getClassName());
		// The running screen gets the train and the start date of its current run.
		assertEquals("12302 12-Mar-2025", running.getStringExtra("trnNo") + " " + running.getStringExtra("startDate"));
		row.findViewById(R.id.coachPosBtn).performClick();
		// The coach button opens the filter panel, which here lists 11 coaches.
		assertEquals(View.VISIBLE, toPryj.filterLay.getVisibility());
		RecyclerView coaches = toPryj.findViewById(R.id.recyclerViewDep);
		assertEquals(11, coaches.getAdapter().getItemCount());

		// PopupMenu only supplies an empty Menu; the options are created and the save item is
		// chosen by calling the activity's handlers directly.
		Menu menu = new PopupMenu(toPryj, header).getMenu();
		toPryj.onCreateOptionsMenu(menu);
		toPryj.onOptionsItemSelected(menu.findItem(R.id.action_save));
		assertEquals(context.getString(R.string.added_to_fav), ShadowToast.getTextOfLatestToast());
		ArrayList<Train> favourites = new DBHelper(context).getFavStations();
		assertEquals(1, favourites.size());
		// A favourite is stored as "From,To", each "Name - CODE", in the trainName field.
		assertEquals("Kanpur Central - CNB,Prayagraj Jn - PRYJ", favourites.get(0).getTrainName());
	}

	@Test
	public void theCoachPanelMarksCoachesOnlyForATrainThatHasThem() throws Exception {
		// 12302's rake has an SLRD coach, 12418's none
		LiveStationActivity activity = liveStation("CNB", "", "8");
		// With an 8-hour window all three trains are listed, in this order.
		assertEquals(Arrays.asList("12302", "12593", "12418"), texts(activity.stnTrnlist, R.id.tvtnum));
		row(activity.stnTrnlist, 0).findViewById(R.id.coachPosBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ldivyad).getVisibility());
		assertEquals("10", text(activity, R.id.cdivyad));
		// Closing the panel before the next train keeps the second check from seeing the first
		// train's state.
		activity.CancelFilter(null);
		row(activity.stnTrnlist, 2).findViewById(R.id.coachPosBtn).performClick();
		// The row is GONE, not only invisible, for a rake without that coach.
		assertEquals(View.GONE, activity.findViewById(R.id.ldivyad).getVisibility());
	}

	@Test
	public void afterAFailedLoadSaveRefusesAndReloadTriesAgain() throws Exception {
		// the backend is down for the first load, and up again for the reload
		StandInBackend.stop();
		Intent i = new Intent(context, LiveStationActivity.class)
				.putExtra("stnCode", "CNB").putExtra("stnCodeT", "").putExtra("nHr", "1");
		LiveStationActivity activity = Robolectric.buildActivity(LiveStationActivity.class, i).setup().get();
		String failed = context.getString(R.string.some_problem_try_later);
		// The load failure is reported with a toast.
		assertTrue(StandInBackend.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		activity.findViewById(R.id.action_save).performClick();
		// Saving after a failed load shows the invalid_stn alert instead of a favourite toast.
		assertEquals(context.getString(R.string.invalid_stn), alertMessage());
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// The save button stays enabled after the refusal.
		assertTrue(activity.findViewById(R.id.action_save).isEnabled());

		// The restarted server may have a new port, and start writes its url to appUrl again so
		// the reload reaches it.
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 21, 40));
		View reload = activity.findViewById(R.id.action_reload);
		assertTrue(reload.isEnabled());
		reload.performClick();
		// A successful reload sets the collection, and the rows match those of a first load.
		assertTrue(StandInBackend.waitFor(() -> activity.stnTrnDataCollection != null));
		assertEquals(Arrays.asList("12302 21:30 12-Mar 21:57*"), liveRows(activity));
	}

	@Test
	public void homeFormStartsTheLiveStation() {
		LiveStationFormActivity form = Robolectric.buildActivity(LiveStationFormActivity.class).setup().get();
		form.findViewById(R.id.live_from).performClick();
		pick(form, "CNB");
		form.findViewById(R.id.live_to).performClick();
		pick(form, "PRYJ");
		((Spinner) form.findViewById(R.id.live_hours)).setSelection(1);
		// Both stations must already be chosen for the form to start the live board.
		form.findViewById(R.id.live_go).performClick();
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(LiveStationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("CNB PRYJ 4", started.getStringExtra("stnCode") + " " + started.getStringExtra("stnCodeT")
				+ " " + started.getStringExtra("nHr"));
	}
}
