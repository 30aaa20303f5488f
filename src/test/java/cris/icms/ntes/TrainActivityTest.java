/*
 * Drives TrainActivity under Robolectric against a local backend that is started with a fixed
 * clock before each test and stopped after it. Each test opens the activity and types or taps
 * input. Where a fetch runs asynchronously, it polls with StandInBackend.waitFor until the views
 * change or an alert shows, then reads the screen through the Screens helpers. A fetched train is
 * saved as recent in the DBHelper database, which is why a second open() in the first test lists
 * it.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.alertMessage;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.shownRow;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Fixing the clock keeps the lateness, "yet to start" and date texts asserted below the
		// same on every run.
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 12, 0));
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	private static TrainActivity open() {
		// setup() takes the activity through create, start and resume, so its views and adapters
		// exist before a test touches them.
		return Robolectric.buildActivity(TrainActivity.class).setup().get();
	}

	@Test
	public void modeNListsRunsOpensFullRunningAndKeepsTheTrain() throws Exception {
		TrainActivity activity = open();
		ListView list = activity.findViewById(R.id.instance_list);
		((EditText) activity.findViewById(R.id.train2)).setText("12302");
		// Typing five digits alone starts the fetch; the test fails if waitFor reports that the
		// list never became visible.
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));

		assertEquals("HOWRAH RAJDHANI EXPRESS", text(activity, R.id.tiname));
		assertEquals("Reached destination HOWRAH JN (HWH) at 10:10 12-Mar, 15 min late.",
				text(row(list, 1), R.id.trn_inst_item2));
		assertEquals("Yet to start from NEW DELHI (NDLS). Expected departure 16:55 12-Mar.",
				text(row(list, 2), R.id.trn_inst_item2));
		assertEquals("12-Mar", text(row(list, 2), R.id.trn_inst_item1));

		// Clicking row 1, the run that has reached its destination, starts FullRunningActivity
		// with that run's start date and train number.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullRunningActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("11-Mar-2025", started.getStringExtra("startDate"));
		assertEquals("12302", started.getStringExtra("trnNo"));

		// a cancelled run's row hides the full-running icon; reused for a running train it shows it again
		HashMap<String, String> cancelled = new HashMap<>(activity.trnInstData.get(2));
		cancelled.put(TrainActivity.KEY_POSITION, "Train is cancelled.");
		activity.trnInstData.add(cancelled);
		View reused = row(list, activity.trnInstData.size() - 1);
		assertEquals(View.GONE, reused.findViewById(R.id.fullrun).getVisibility());
		// Rebinding the recycled view with row 2's data checks that the adapter sets fullrun
		// visible again instead of leaving it GONE.
		list.getAdapter().getView(2, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.fullrun).getVisibility());

		// A fresh activity reads the saved trains, so its single entry shows that the fetch above
		// recorded 12302.
		RecyclerView recent = open().findViewById(R.id.recenttrn);
		assertEquals(1, recent.getAdapter().getItemCount());
		assertEquals("12302", text(shownRow(recent, 0), R.id.trnNum));
	}

	@Test
	public void recentTrainsKeepTheTenNewestAndTheirPanelWorks() throws Exception {
		DBHelper db = new DBHelper(context);
		// Builds 12301 to 12312, with i=10 giving "123"+"10". Keeping ten drops 12301 and 12302,
		// so the list's first element is 12303, while the recycler's row 0 is the newest, 12312.
		for (int i = 1; i <= 12; i++)
			db.AddToFavTrain("123" + (i < 10 ? "0" : "") + i, "TRAIN " + i, "TRAIN " + i);
		TrainActivity activity = open();
		RecyclerView recent = activity.findViewById(R.id.recenttrn);
		assertEquals(10, recent.getAdapter().getItemCount());
		assertEquals(10, db.getSavedTrains().size());
		assertEquals("12303", db.getSavedTrains().get(0).getTrainNumber());

		// long-press the newest, remove it
		shownRow(recent, 0).performLongClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filterLay).getVisibility());
		assertEquals("12312 ➝ TRAIN 12", text(activity, R.id.recentTrain));
		activity.remove(null);
		assertEquals(View.GONE, activity.findViewById(R.id.filterLay).getVisibility());
		assertEquals(9, db.getSavedTrains().size());
		assertEquals(9, recent.getAdapter().getItemCount());

		// long-press again and show it: the number goes into train2 and is fetched
		shownRow(recent, 0).performLongClick();
		// With 12312 removed, row 0 is now 12311. getTrains copies it into train2, and the backend
		// answers that the train does not exist.
		activity.getTrains(null);
		assertEquals("12311", ((EditText) activity.findViewById(R.id.train2)).getText().toString());
		assertTrue(StandInBackend.waitFor(() -> alertMessage().equals("Train 12311 does not exist. Please check the train number.")));

		// a tap in mode O fills train1
		activity.findViewById(R.id.opt1).performClick();
		// In mode O, row 1 is 12310. Filling train1 fetches that train's stations into spinner2,
		// five entries.
		shownRow(activity.findViewById(R.id.Train_list), 1).performClick();
		assertEquals("12310", ((EditText) activity.findViewById(R.id.train1)).getText().toString());
		Spinner stations = activity.findViewById(R.id.spinner2);
		assertTrue(StandInBackend.waitFor(() -> stations.getCount() == 5));
	}

	@Test
	public void inputErrors() throws Exception {
		TrainActivity activity = open();
		EditText train2 = activity.findViewById(R.id.train2);
		// Four digits are rejected with an alert before any request is sent.
		train2.setText("1230");
		activity.ShowTInst(null);
		assertEquals(context.getString(R.string.please_enter_five_digit_train_num), alertMessage());

		train2.setText("raj");
		// Non-numeric text opens SearchTrainActivity with the text and mode N instead of fetching.
		activity.searchTrain(null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchTrainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("raj", started.getStringExtra("trnNo"));
		assertEquals("N", started.getStringExtra("optSel"));

		train2.setText("99999");
		assertTrue(StandInBackend.waitFor(() -> alertMessage().equals("Train 99999 does not exist. Please check the train number.")));
	}
}
