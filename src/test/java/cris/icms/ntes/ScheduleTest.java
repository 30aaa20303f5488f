/*
 * Covers the schedule flow. ScheduleActivity takes a train number or name; SearchTrainActivity
 * turns a name into a train; TrainScheduleActivity shows the stops. StandInBackend starts at noon
 * on 10 June 2025 in each test. Expected values come from the Timetable and Replies of
 * standin.backend, so rows are compared with the same data the backend serves. open waits until
 * the schedule list has an adapter or the latest alert is no longer a ProgressDialog, which covers
 * both a loaded schedule and an error alert.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.alertMessage;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.text;
import static cris.icms.ntes.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;

import standin.backend.BackendServer;
import standin.backend.Replies;
import standin.backend.Timetable;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Before
	public void startBackend() throws Exception {
		StandInBackend.start(LocalDateTime.of(2025, 6, 10, 12, 0));
	}

	@After
	public void stopBackend() {
		StandInBackend.stop();
	}

	private static TrainScheduleActivity open(Intent intent) throws Exception {
		TrainScheduleActivity a = Robolectric.buildActivity(TrainScheduleActivity.class, intent).setup().get();
		assertTrue(StandInBackend.waitFor(() -> a.schList.getAdapter() != null
				|| !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		return a;
	}

	private static Intent typed(ScheduleActivity s, String text) {
		((EditText) s.findViewById(R.id.train2)).setText(text);
		// Typing a five-digit number is enough to start the next screen. The started intent, or
		// null if none was started, is returned.
		return shadowOf(s).getNextStartedActivity();
	}

	/** Show Schedule with a name, then the first train of SearchTrainActivity's list tapped. */
	private static Intent searched(ScheduleActivity s, String name) throws Exception {
		((EditText) s.findViewById(R.id.train2)).setText(name);
		// A name sends ShowSchedule to SearchTrainActivity with searchType "S". That activity is
		// built from the intent, the test waits for results and taps the first one, and the intent
		// it starts is returned.
		s.ShowSchedule(null);
		Intent search = shadowOf(s).getNextStartedActivity();
		assertEquals("S", search.getStringExtra("searchType"));
		SearchTrainActivity st = Robolectric.buildActivity(SearchTrainActivity.class, search).setup().get();
		ListView list = st.findViewById(R.id.train_list);
		assertTrue(StandInBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		return shadowOf(st).getNextStartedActivity();
	}

	/** ScheduleActivity with a start date three days on picked; the stand-in's clock on that day. */
	private static ScheduleActivity pickedInThreeDays() {
		// The stand-in diverts 12302's run of its own day; its clock is put on the picked day.
		Calendar pick = Calendar.getInstance();
		// The picked day is three days after the device's today. Calendar months count from zero,
		// so one is added before LocalDate.of; for example, June is Calendar month 5 and becomes
		// 6.
		pick.add(Calendar.DATE, 3);
		BackendServer.setNow(LocalDate.of(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH) + 1,
				pick.get(Calendar.DAY_OF_MONTH)).atTime(12, 0));

		ScheduleActivity s = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		// The date button opens a DatePickerDialog. updateDate followed by the positive button
		// sets the date, and idling runs the listener before the caller types a number.
		s.findViewById(R.id.dateBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void fiveDigitsShowEveryStopOfTheTimetable() throws Exception {
		Intent intent = typed(Robolectric.buildActivity(ScheduleActivity.class).setup().get(), "12593");
		assertEquals(TrainScheduleActivity.class.getName(), intent.getComponent().getClassName());
		TrainScheduleActivity a = open(intent);

		Timetable tt = Timetable.get();
		Timetable.Train train = tt.train("12593");
		assertEquals("12593 - " + train.name, a.trnName.getText().toString());
		assertEquals("Days of Run : Mon Wed Fri Sat", a.runDays.getText().toString());
		ListView list = a.schList;
		// Every timetable stop must appear as a row in order. For each row k, the serial is k + 1,
		// the first row's arrival reads "Source", the last row's departure reads "Destination",
		// and both end rows have an empty halt.
		int last = train.stops.size() - 1;
		assertEquals(train.stops.size(), list.getAdapter().getCount());
		int reversals = 0;
		for (int k = 0; k <= last; k++) {
			Timetable.Stop st = train.stops.get(k);
			View row = row(list, k);
			assertEquals(String.valueOf(k + 1), text(row, R.id.tvSr));
			assertEquals(tt.stationName(st.code), text(row, R.id.tvStnName));
			// A reversal stop's code gets a running count, for example " (Reversal- 1)". For 12593
			// exactly one reversal is expected.
			assertEquals(st.code + (st.reversal ? " (Reversal- " + ++reversals + ")" : ""), text(row, R.id.tvStnCode));
			assertEquals(k == 0 ? "Source" : Timetable.clock(st.arr), text(row, R.id.tvArr));
			assertEquals(k == last ? "Destination" : Timetable.clock(st.dep), text(row, R.id.tvDep));
			assertEquals(k == 0 || k == last ? "" : st.haltMinutes() + " min", text(row, R.id.tvHalt));
			assertEquals(String.valueOf(st.day), text(row, R.id.tvDay));
			assertEquals(String.valueOf(st.km), text(row, R.id.tvDistance));
		}
		assertEquals(1, reversals);
	}

	@Test
	public void unknownTrainShowsTheServersAlert() throws Exception {
		// Only a train number is given here, with no start date extra.
		open(new Intent().putExtra("trainNo", "99999"));
		assertEquals(Replies.unknownTrainText("99999"), alertMessage());
	}

	@Test
	public void nameGoesThroughSearchAndEmptyFieldShowsDialog() throws Exception {
		ScheduleActivity s = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		// getSchedule with the field still empty shows the prompt asking for a five-digit number
		// or a name.
		s.getSchedule(null);
		assertEquals(s.getString(R.string.please_enter_five_digit_train_num_name), alertMessage());

		Intent schedule = searched(s, "prayagraj exp");
		assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("12418", schedule.getStringExtra("trainNo"));
	}

	@Test
	public void savedScheduleIsListedOpenedAndRemoved() throws Exception {
		TrainScheduleActivity a = open(new Intent().putExtra("trainNo", "12418").putExtra("sDate", "15-Jun-2025"));
		// Saving from the menu stores the schedule, so a newly built ScheduleActivity lists it
		// through favBinder with the start date shown as 15-Jun.
		shadowOf(a).clickMenuItem(R.id.action_save_schedule);

		ScheduleActivity s = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		ListView list = s.findViewById(R.id.Trn_list);
		assertEquals(1, s.favBinder.getCount());
		View row = row(list, 0);
		assertEquals("12418", text(row, R.id.tvnum));
		assertTrue(text(row, R.id.tvname).startsWith("PRAYAGRAJ EXPRESS\nStart Date : 15-Jun |"));

		list.performItemClick(row, 0, 0);
		assertEquals("12418", shadowOf(s).getNextStartedActivity().getStringExtra("trainNo"));

		shadowOf(Looper.getMainLooper()).idle();
		// A long press on the row opens a dialog. Its item 0 removes the saved schedule from both
		// the list and the database.
		assertTrue(list.getChildAt(0).performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(0, s.favBinder.getCount());
		assertTrue(new DBHelper(s).getSavSchTrains().isEmpty());
	}

	@Test
	public void pickedDateReachesTheScheduleRequest() throws Exception {
		// The stops include JAJ only if the diverted run for the picked day was served, which
		// shows that the picked date reached the schedule request.
		TrainScheduleActivity a = open(typed(pickedInThreeDays(), "12302"));
		assertTrue(texts(a.schList, R.id.tvStnCode).contains("JAJ"));
	}

	@Test
	public void pickedDateFollowsTheNameSearch() throws Exception {
		TrainScheduleActivity a = open(searched(pickedInThreeDays(), "howrah rajdhani"));
		// The name search ends at 12302, and the picked date still reaches the request made after
		// the search.
		assertEquals("12302", a.getIntent().getStringExtra("trainNo"));
		assertTrue(texts(a.schList, R.id.tvStnCode).contains("JAJ"));
	}
}
