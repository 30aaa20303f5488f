/*
 * Exercises Spot at Station from TrainActivity: choose a train, a station and a run date, open
 * SpotTrainActivity, check its status rows, save the journey, reopen it and remove it. A second
 * test checks the notice posted for a train's exceptions. Each test runs a backend server with its
 * clock fixed at noon, so delays and run dates repeat. spot() is the shared entry point: it picks
 * the spot option, types the number and waits until both spinners have loaded from the backend.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.shownRow;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
public class SpotTrainTest {

	@Before
	public void setUp() throws Exception {
		// The expected delays, run dates and exception notice depend on this clock.
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 12, 0));
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	/** Spot at Station with the train number typed, once its stations and dates are shown */
	private static TrainActivity spot(String trainNo) throws Exception {
		TrainActivity activity = Robolectric.buildActivity(TrainActivity.class).setup().get();
		// The wait below depends on typing the number alone starting the station load, with no
		// button pressed.
		activity.findViewById(R.id.opt1).performClick();
		((EditText) activity.findViewById(R.id.train1)).setText(trainNo);
		Spinner stations = activity.findViewById(R.id.spinner2);
		Spinner dates = activity.findViewById(R.id.spinner3);
		// Both must hold: stations have arrived, and the date spinner's adapter has been replaced
		// by the StnInstanceBinder that holds a station's run dates.
		assertTrue(StandInBackend.waitFor(() -> stations.getCount() > 0 && dates.getAdapter() instanceof StnInstanceBinder));
		return activity;
	}

	@Test
	public void stationThenDateOpensTheSpotWhichSavesTheJourney() throws Exception {
		TrainActivity activity = spot("12302");
		Spinner stations = activity.findViewById(R.id.spinner2);
		Spinner dates = activity.findViewById(R.id.spinner3);
		assertEquals(6, stations.getCount());
		assertEquals("HOWRAH RAJDHANI EXPRESS", text(activity, R.id.tName));
		// Station items read "Name - CODE"; position 1 is the first stop after the source.
		assertEquals("Kanpur Central - CNB", stations.getItemAtPosition(1));

		stations.setSelection(1);
		// Waiting for a 21:30 arrival makes sure the dates shown belong to Kanpur and not to the
		// station that was selected before.
		assertTrue(StandInBackend.waitFor(() -> dates.getSelectedItem() instanceof Station
				&& ((Station) dates.getSelectedItem()).getSTA().startsWith("21:30")));
		dates.setSelection(0);
		// The date row is built straight from the adapter, so its texts can be read without laying
		// out the spinner.
		View date = dates.getAdapter().getView(0, null, dates);
		assertEquals("11-Mar", text(date, R.id.stn_inst_date));
		assertEquals("21:30", text(date, R.id.stn_inst_arr));
		assertEquals("21:35", text(date, R.id.stn_inst_dep));

		// Calls the button handler directly; it does not use the view, so null is passed.
		activity.ShowTR(null);
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpotTrainActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("CNB", spot.getStringExtra("jStn"));
		assertEquals("11-Mar-2025", spot.getStringExtra("startDate"));
		// jdt is the run date followed by the arrival and departure times in brackets, and it
		// comes back in the spot header and the saved journey.
		assertEquals("11-Mar (21:30 - 21:35)", spot.getStringExtra("jdt"));

		// the 11-Mar run reached Howrah 15 min late, so it was 5 min late at Kanpur (440 of 1447 km)
		SpotTrainActivity spotTrain = Robolectric.buildActivity(SpotTrainActivity.class, spot).setup().get();
		ListView rows = spotTrain.findViewById(R.id.status_list);
		// More than one row means the running status has arrived.
		assertTrue(StandInBackend.waitFor(() -> rows.getAdapter().getCount() > 1));
		assertEquals("Kanpur Central (CNB) | 11-Mar (21:30 - 21:35)", text(spotTrain, R.id.spotStation));
		assertEquals("Scheduled Arrival", text(row(rows, 0), R.id.tvVar));
		assertEquals("21:30 11-Mar", text(row(rows, 0), R.id.tvVal));
		assertEquals("21:35 11-Mar", text(row(rows, 1), R.id.tvVal));
		assertEquals("Delay in Arrival", text(row(rows, 2), R.id.tvVar));
		assertEquals("5m", text(row(rows, 2), R.id.tvVal));
		assertEquals(Color.RED, ((TextView) row(rows, 2).findViewById(R.id.tvVal)).getCurrentTextColor());
		// 21:40 is the 21:35 scheduled departure plus the 5 min delay shown in row 2.
		assertEquals("21:40 11-Mar", text(row(rows, 4), R.id.tvVal));
		assertEquals("1", text(row(rows, 6), R.id.tvVal));
		assertEquals("Reached destination HOWRAH JN (HWH) at 10:10 12-Mar, 15 min late.", text(row(rows, 7), R.id.tvVal));

		// Saving goes through the options menu and stores the journey in the database that the
		// next screen reads.
		shadowOf(spotTrain).clickMenuItem(R.id.action_save_journey);
		TrainActivity again = Robolectric.buildActivity(TrainActivity.class).setup().get();
		// A new TrainActivity reads the saved journeys; clicking fHead2 shows their list.
		again.findViewById(R.id.fHead2).performClick();
		RecyclerView journeys = again.findViewById(R.id.Journey_list);
		assertEquals(1, journeys.getAdapter().getItemCount());
		// shownRow lays the list out, because the row's click handler needs its adapter position.
		View row = shownRow(journeys, 0);
		// The saved journey shows the station code, not its name.
		assertEquals("CNB | 11-Mar (21:30 - 21:35)", text(row, R.id.trnJrn));
		row.performClick();
		Intent reopened = shadowOf(again).getNextStartedActivity();
		assertEquals(SpotTrainActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("11-Mar-2025", reopened.getStringExtra("startDate"));
		assertEquals("CNB", reopened.getStringExtra("jStn"));

		// The long press selects the row first; removeJrn then removes it, so this order is
		// needed.
		row.performLongClick();
		again.removeJrn(null);
		assertEquals(0, journeys.getAdapter().getItemCount());
		// Both the adapter and the database must be empty.
		assertEquals(0, new DBHelper(again).getSavedJourney().size());
	}

	@Test
	public void exceptionsFromTodayOnArePostedAsANotice() throws Exception {
		ShadowNotificationManager notifications = shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		spot("12002");
		// 12002 posts no notice.
		assertEquals(0, notifications.size());

		spot("12302");
		// Reads the notice posted under id 2.
		Notification notice = notifications.getNotification(2);
		// Each exception is named by its start date, and a diversion shows both stations by name
		// and code.
		assertEquals("Start date 12-Mar-2025: Diverted from PT DEEN DAYAL UPADHYAYA JN (DDU) to ASANSOL JN (ASN)."
				+ " Start date 13-Mar-2025: Rescheduled by 01:30 Hrs. New departure 18:25 13-Mar."
				+ " Cancelled on 15-Mar-2025.", shadowOf(notice).getContentText());
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
	}
}
