/*
 * Exercises the screens backed by the app's local database: favourite trains, favourite stations,
 * saved schedules and the station picker. Each test writes rows through DBHelper on the
 * Robolectric application, opens the screen, deletes rows with deleteRows, and then checks both
 * the list and the database. When the last row goes, assertNoMore expects an alert with the
 * screen's empty message, and the header stays hidden until the alert's neutral button is pressed.
 * No backend is started in these tests.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.count;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Writes to the same database the screens read, because it is built on the same application
	 * context.
	 */
	private final DBHelper db = new DBHelper(context);

	/** long-presses the first row, checks the others given, and taps the action bar's delete */
	private static void deleteRows(ListView list, int first, int... more) {
		// Idling first lets the list lay out its children. The child index is the adapter position
		// minus the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(first - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A down event, one second of looper time and then an up event at the row's centre make a
		// long press, which starts the multiple-choice action mode. Each further position is then
		// tapped to join the selection.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		for (int p : more)
			list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
		// The mode is read from ListView's private mChoiceActionMode field. Its title must be the
		// count of selected rows, for example "2 selected" for deleteRows(list, 0, 2).
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		assertEquals((more.length + 1) + " " + list.getContext().getString(R.string.selected), mode.getTitle());
		assertTrue(mode.getMenu().performIdentifierAction(R.id.delete, 0));
	}

	/**
	 * Checks the alert the screen shows after its last row is deleted, and that the header
	 * reappears only after the alert's neutral button is pressed and the looper runs.
	 */
	private static void assertNoMore(Activity activity, int messageId) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
		View header = activity.findViewById(R.id.header);
		assertEquals(View.GONE, header.getVisibility());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	private static ArrayList<String> numbers(ArrayList<Train> trains) {
		ArrayList<String> nos = new ArrayList<String>();
		for (Train t : trains)
			nos.add(t.getTrainNumber());
		return nos;
	}

	@Test
	public void favouriteTrainsShowAndDelete() {
		db.AddToFavTrain("12301", "HOWRAH RAJDHANI", "हावड़ा राजधानी");
		db.AddToFavTrain("12002", "SHATABDI EXP", "शताब्दी एक्स");
		db.AddToFavTrain("12951", "MUMBAI RAJDHANI", "मुंबई राजधानी");
		FavTrainActivity activity = Robolectric.buildActivity(FavTrainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.favtrain_List);
		assertEquals(3, count(list));
		assertEquals("12002", text(row(list, 1), R.id.tvnum));
		assertEquals("SHATABDI EXP", text(row(list, 1), R.id.tvname));

		// Deleting rows 0 and 2 leaves only 12002. No alert may appear while a row remains.
		deleteRows(list, 0, 2);
		assertEquals(1, count(list));
		assertEquals("12002", text(row(list, 0), R.id.tvnum));
		assertEquals(Arrays.asList("12002"), numbers(db.getFavTrains()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		deleteRows(list, 0);
		assertEquals(0, db.getFavTrains().size());
		assertNoMore(activity, R.string.no_more_fav_train);
	}

	@Test
	public void favouriteStationsShowAndDeleteThePairOnly() {
		// Two saved pairs share NDLS: one goes to CNB and one has no destination, stored as empty
		// strings. The pair with no destination shows an empty tvliveto.
		db.SaveLiveStation("NDLS", "NEW DELHI", "नई दिल्ली", "CNB", "KANPUR CENTRAL", "कानपुर सेंट्रल");
		db.SaveLiveStation("NDLS", "NEW DELHI", "नई दिल्ली", "", "", "");
		FavStationActivity activity = Robolectric.buildActivity(FavStationActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.favtrain_List);
		assertEquals(2, count(list));
		assertEquals("NEW DELHI\nNDLS", text(row(list, 0), R.id.tvlive));
		assertEquals("KANPUR CENTRAL\nCNB", text(row(list, 0), R.id.tvliveto));
		assertEquals("NEW DELHI\nNDLS", text(row(list, 1), R.id.tvlive));
		assertEquals("", text(row(list, 1), R.id.tvliveto));

		// Deleting row 0 must remove only the NDLS–CNB pair. CheckSavedStation still finds the
		// NDLS entry with the empty destination, and that row hides its to_image arrow.
		deleteRows(list, 0);
		assertEquals(1, count(list));
		// The list rebinds after its adapter changes, so the looper is idled before getChildAt
		// reads the new first row.
		shadowOf(Looper.getMainLooper()).idle();
		View shown = list.getChildAt(0);
		assertEquals("NEW DELHI\nNDLS", text(shown, R.id.tvlive));
		assertEquals(View.GONE, shown.findViewById(R.id.to_image).getVisibility());
		assertEquals(0, db.CheckSavedStation("NDLS", "CNB").size());
		assertEquals(1, db.CheckSavedStation("NDLS", "").size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		deleteRows(list, 0);
		assertEquals(0, db.getFavStations().size());
		assertNoMore(activity, R.string.no_more_fav_stn);
	}

	@Test
	public void savedSchedulesShowAndDelete() {
		db.SaveSchedule("12301", "HOWRAH RAJDHANI", "हावड़ा राजधानी", "17-Dec-2025", "17-Dec-2025");
		db.SaveSchedule("12002", "SHATABDI EXP", "शताब्दी एक्स", "17-Dec-2025", "17-Dec-2025");
		FavScheduleActivity activity = Robolectric.buildActivity(FavScheduleActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.savSch_List);
		assertEquals(2, count(list));
		assertEquals("HOWRAH RAJDHANI", text(row(list, 0), R.id.tvname));

		deleteRows(list, 0, 1);
		assertEquals(0, count(list));
		assertEquals(0, db.getSavSchTrains().size());
		assertNoMore(activity, R.string.no_more_saved_schedule);
	}

	@Test
	public void stationPickerPutsTheExactCodeFirst() {
		SelectStationActivity activity = Robolectric.buildActivity(SelectStationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.search_str)).setText("et");
		ListView list = activity.findViewById(R.id.list_view);
		ArrayList<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			codes.add(((HashMap<String, String>) list.getAdapter().getItem(i)).get("code"));
		assertEquals(Arrays.asList("ET", "", "ETW"), codes);

		// The picker reads only the position, so a null view is enough. Choosing position 2
		// finishes the activity with the Station for ETW in the STATION extra.
		list.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		Station stn = (Station) result.getSerializableExtra("STATION");
		assertEquals("ETW", stn.getStationCode());
		assertEquals("ETAWAH", stn.getStationName());
	}
}
