/*
 * Checks FullRunningActivity's running status, station rows, coach positions, diversion view and
 * unknown-train alert against StandInBackend, whose clock starts at 03:00 on 12 March 2025 in each
 * test. Screens.fullRunning opens the screen for a train number and start date, and assertions
 * then read the activity's own view fields. A test can move the clock with BackendServer.setNow
 * before a load or refresh, which changes the progress the reply reports. coaches turns a coach
 * list into one string so that a whole composition is compared in a single assertion.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.alertMessage;
import static cris.icms.ntes.Screens.click;
import static cris.icms.ntes.Screens.fullRunning;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.text;
import static cris.icms.ntes.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.util.Arrays;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FullRunningTest {

	@Before
	public void setUp() throws Exception {
		StandInBackend.start(LocalDateTime.of(2025, 3, 12, 3, 0));
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	/** the coaches a CoachAdapter list shows, "id:position" joined by blanks */
	private static String coaches(FullRunningActivity a, int listId) {
		RecyclerView list = a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View v = row(list, i);
			sb.append(i == 0 ? "" : " ").append(text(v, R.id.coach_id)).append(':').append(text(v, R.id.coach_pos));
		}
		return sb.toString();
	}

	@Test
	public void runUnderWay() throws Exception {
		// At 03:00 on 12 March, the run that started on 11 March is under way. Its last report is
		// the departure from DDU, and the progress shows 54%.
		FullRunningActivity a = fullRunning("12302", "11-Mar-2025");
		assertEquals("12302", text(a, R.id.tvnum));
		assertEquals(a.getString(R.string.start_date) + " : 11-Mar-2025", a.startDate.getText().toString());
		String status = "Departed from PT DEEN DAYAL UPADHYAYA JN (DDU) at 02:03 12-Mar, 8 min late.";
		assertEquals(status, a.currStat.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.jrnLayout).getVisibility());
		assertEquals("54%", text(a.findViewById(R.id.jrnLayout), R.id.progressText));

		RecyclerView list = a.fullRunningList;
		assertEquals(6, list.getAdapter().getItemCount());
		assertEquals("DDU", text(list.getChildAt(0), R.id.stn_code));
		View cnb = row(list, 1);
		assertEquals("21:30", text(cnb, R.id.sta));
		assertEquals("21:35", text(cnb, R.id.eta));
		assertEquals("5m", text(cnb, R.id.dela));
		// Row 3, DDU, is the last reported station, so only that row shows the lastLay block with
		// the departure time and delay.
		View ddu = row(list, 3);
		assertEquals(View.VISIBLE, ddu.findViewById(R.id.lastLay).getVisibility());
		assertEquals("Departed from Pt Deen Dayal Upadhyaya Jn (DDU) at ", text(ddu, R.id.lastStn));
		assertEquals("02:03 12-Mar Delayed by 8 Minutes.", text(ddu, R.id.lastUpd));
		// ASN comes after the last report, so its lastLay stays hidden and its time carries a
		// trailing asterisk.
		View asn = row(list, 4);
		assertEquals(View.GONE, asn.findViewById(R.id.lastLay).getVisibility());
		assertEquals("07:13*", text(asn, R.id.eta));

		// The sound button speaks the current status, and the TextToSpeech shadow records the last
		// spoken text.
		a.btnSound.performClick();
		assertEquals(status, shadowOf(a.textToSpeech).getLastSpokenText());

		// The schedule menu item passes on the same train number and start date, under the extras
		// trainNo and sDate.
		shadowOf(a).clickMenuItem(R.id.action_schedule);
		Intent schedule = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("12302", schedule.getStringExtra("trainNo"));
		assertEquals("11-Mar-2025", schedule.getStringExtra("sDate"));

		// After the clock moves to 08:00, a refresh reports the departure from ASN. The waitFor
		// result is not asserted; the assertEquals that follows does the check.
		BackendServer.setNow(LocalDateTime.of(2025, 3, 12, 8, 0));
		shadowOf(a).clickMenuItem(R.id.action_refresh);
		StandInBackend.waitFor(() -> a.currStat.getText().toString().contains("ASN"));
		assertEquals("Departed from ASANSOL JN (ASN) at 07:15 12-Mar, 13 min late.", a.currStat.getText().toString());
	}

	@Test
	public void runNotStartedAndArrived() throws Exception {
		// At 10:00 on 12 March, 12952's run of that day has not started, while the previous day's
		// run has already reached BCT. One clock therefore covers both states, and the progress
		// layout is hidden in each.
		BackendServer.setNow(LocalDateTime.of(2025, 3, 12, 10, 0));
		FullRunningActivity a = fullRunning("12952", "12-Mar-2025");
		assertEquals("Yet to start from NEW DELHI (NDLS). Expected departure 16:35 12-Mar.", a.currStat.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.jrnLayout).getVisibility());
		assertEquals("16:35*", text(row(a.fullRunningList, 0), R.id.etd));

		a = fullRunning("12952", "11-Mar-2025");
		assertEquals("Reached destination MUMBAI CENTRAL (BCT) at 08:45 12-Mar, 10 min late.", a.currStat.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.jrnLayout).getVisibility());
		View bct = row(a.fullRunningList, 5);
		assertEquals("08:45", text(bct, R.id.eta));
		assertEquals(View.GONE, bct.findViewById(R.id.lastLay).getVisibility());
	}

	@Test
	public void coachPositionAtSourceReversalAndDestination() throws Exception {
		FullRunningActivity a = fullRunning("12593", "12-Mar-2025");
		View src = row(a.fullRunningList, 0);
		// Only some rows have a coach position button. Row 1 of 12593 does not, while source,
		// reversal and destination rows do.
		assertEquals(View.GONE, row(a.fullRunningList, 1).findViewById(R.id.chPosBtn).getVisibility());
		src.findViewById(R.id.chPosBtn).performClick();
		assertEquals(View.VISIBLE, a.filterLay.getVisibility());
		assertEquals(a.getString(R.string.coach_position) + " | PRYJ", text(a.filterLay, R.id.header));
		assertEquals(View.GONE, a.layArr.getVisibility());
		// At the source there is only a departure composition, so layArr stays hidden and
		// recyclerViewDep holds the order from the engine.
		assertEquals("ENG:0 GS1:1 S1:2 S2:3 S3:4 B1:5 B2:6 A1:7 GS2:8 SLRD:9", coaches(a, R.id.recyclerViewDep));
		assertEquals("9", text(a.filterLay, R.id.cdivyad));
		click(a.filterLay, a.getString(R.string.running_close));
		assertEquals(View.GONE, a.filterLay.getVisibility());

		// the destination has only its arrival composition
		row(a.fullRunningList, 4).findViewById(R.id.chPosBtn).performClick();
		assertEquals(View.VISIBLE, a.filterLay.getVisibility());
		assertEquals(a.getString(R.string.coach_position) + " | ET", text(a.filterLay, R.id.header));
		assertEquals("ENG:0 SLRD:1 GS2:2 A1:3 B2:4 B1:5 S3:6 S2:7 S1:8 GS1:9", coaches(a, R.id.recyclerViewDep));

		// At the reversal point, row 2 (JHS), both lists show: the arrival order in
		// recyclerViewArr and the reversed order in recyclerViewDep. The header adds the reversal
		// label.
		row(a.fullRunningList, 2).findViewById(R.id.chPosBtn).performClick();
		assertEquals(a.getString(R.string.coach_position) + " (" + a.getString(R.string.reversal_point) + ") | JHS",
				text(a.filterLay, R.id.header));
		assertEquals(View.VISIBLE, a.layArr.getVisibility());
		assertEquals("ENG:0 GS1:1 S1:2 S2:3 S3:4 B1:5 B2:6 A1:7 GS2:8 SLRD:9", coaches(a, R.id.recyclerViewArr));
		assertEquals("ENG:0 SLRD:1 GS2:2 A1:3 B2:4 B1:5 S3:6 S2:7 S1:8 GS1:9", coaches(a, R.id.recyclerViewDep));
		assertEquals("1", text(a.filterLay, R.id.cdivyad));
	}

	@Test
	public void divertedRunShowsDivertedRoute() throws Exception {
		// 12302's run of 12 March is diverted from DDU to ASN. Rows 3 and 4 show the layouts
		// marking where the diversion starts and ends.
		FullRunningActivity a = fullRunning("12302", "12-Mar-2025");
		String excp = "Diverted from PT DEEN DAYAL UPADHYAYA JN (DDU) to ASANSOL JN (ASN).";
		assertEquals(excp, a.excpmsg.getText().toString());
		View ddu = row(a.fullRunningList, 3);
		assertEquals(View.VISIBLE, ddu.findViewById(R.id.divStnFromLay).getVisibility());
		assertEquals(View.VISIBLE, row(a.fullRunningList, 4).findViewById(R.id.divStnToLay).getVisibility());

		assertEquals(View.VISIBLE, a.divBtn.getVisibility());
		// divBtn swaps the running list for dlout, which lists the stations of the diverted route.
		// The close button swaps them back.
		a.divBtn.performClick();
		assertEquals(View.VISIBLE, a.dlout.getVisibility());
		assertEquals(View.GONE, a.fullRunningList.getVisibility());
		assertEquals(Arrays.asList("DDU (Stoppage)", "PNBE (Stoppage)", "JAJ (Stoppage)", "ASN (Stoppage)"),
				texts(a.dstnlist, R.id.tvStnCode));
		click(a.dlout, a.getString(R.string.running_close));
		assertEquals(View.VISIBLE, a.fullRunningList.getVisibility());
		assertEquals(View.GONE, a.dlout.getVisibility());
	}

	@Test
	public void unknownTrainShowsAlertAndCloses() throws Exception {
		// An unknown number shows the server's alert. Pressing its neutral button finishes the
		// activity, and waitFor polls isFinishing until that happens.
		FullRunningActivity a = fullRunning("99999", "12-Mar-2025");
		assertEquals("Train 99999 does not exist. Please check the train number.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(StandInBackend.waitFor(a::isFinishing));
	}
}
