/*
 * Runs the diverted, rescheduled and train-exception screens under Robolectric against
 * StandInBackend, which is started before each test and stopped after it. Each test builds an
 * activity and uses StandInBackend.waitFor to wait until a list or the calendar becomes visible,
 * or until the progress dialog closes. It then reads rows through the Screens helpers. chooseDate
 * and lookUp pick a spinner entry or type a train number, then press the button beside that view
 * to start a fresh load. assertMarked moves the calendar to a date, lays it out, and compares that
 * day's circle and number colours with a legend row's badge; dayView finds the day by a recursive
 * search.
 */
package cris.icms.ntes;

import static cris.icms.ntes.Screens.answerAlert;
import static cris.icms.ntes.Screens.count;
import static cris.icms.ntes.Screens.pressButtonBeside;
import static cris.icms.ntes.Screens.row;
import static cris.icms.ntes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {

	// The screens date their spinners and the calendar's passed days by the device clock, which a
	// test cannot fix, so the stand-in's clock is fixed at 10:00 of the device's date.
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * Formats days the way the screens print them, for example 05-Mar-2025. Locale.ENGLISH keeps
	 * the month abbreviation in English whatever the JVM's default locale is.
	 */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

	@Before
	public void setUp() throws Exception {
		StandInBackend.start(TODAY.atTime(10, 0));
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	@Test
	public void divertedTodayFiltersAndOpensTheTappedTrain() throws Exception {
		DivertedActivity activity = Robolectric.buildActivity(DivertedActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.ExcpTrn_list);
		// Waiting for the list to become visible lets the load finish before any row is read.
		// assertTrue fails the test if waitFor reports that the condition never held.
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));
		assertEquals("Diverted on " + TODAY.format(DATE) + " from its route", text(activity, R.id.header));
		View row = onlyRow(list);
		assertEquals("12302", text(row, R.id.div_num));
		assertEquals("Pt Deen Dayal Upadhyaya Jn-DDU", text(row, R.id.div_from));
		assertEquals("Asansol Jn-ASN", text(row, R.id.div_to));

		EditText search = activity.findViewById(R.id.search_str);
		// The filter works on the loaded rows: "mail" matches nothing, and clearing the box brings
		// back the single row that is tapped next.
		search.setText("mail");
		assertEquals(0, count(list));
		search.setText("");
		// The tap is made with position 0. The started intent must carry 12302 and today's
		// formatted date as the start date for FullRunningActivity.
		list.performItemClick(onlyRow(list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FullRunningActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("12302", started.getStringExtra("trnNo"));
		assertEquals(TODAY.format(DATE), started.getStringExtra("startDate"));

		((ViewGroup) activity.findViewById(R.id.spStDtType).getParent()).getChildAt(2).performClick();
		assertEquals(NtesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchAfterAnEmptyDateFindsNoStaleTrain() throws Exception {
		DivertedActivity activity = Robolectric.buildActivity(DivertedActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.ExcpTrn_list);
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));
		// Spinner entry 0 reloads for a date with no diverted trains. Once the dialog closes,
		// searching "12", which matched 12302 before, must find nothing left over from the first
		// load.
		chooseDate(activity, 0);
		assertTrue(StandInBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		((EditText) activity.findViewById(R.id.search_str)).setText("12");
		assertEquals(0, count(list));
	}

	@Test
	public void searchWhileReloadingOrAfterAFailedLoadFindsNoTrain() throws Exception {
		// The controller is kept so that recreate can rebuild the activity as a device rotation
		// would.
		ActivityController<DivertedActivity> screen = Robolectric.buildActivity(DivertedActivity.class).setup();
		ListView list = screen.get().findViewById(R.id.ExcpTrn_list);
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));
		((EditText) screen.get().findViewById(R.id.search_str)).setText("12");
		// the device turns: the box gets its text back while the screen loads again
		DivertedActivity activity = screen.recreate().get();
		ListView reloaded = activity.findViewById(R.id.ExcpTrn_list);
		assertTrue(StandInBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// Stopping the backend makes the next reload fail, so the search for "1230" runs over a
		// failed load and must not find 12302.
		StandInBackend.stop();
		chooseDate(activity, 2);
		assertTrue(StandInBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		((EditText) activity.findViewById(R.id.search_str)).setText("1230");
		assertEquals(0, count(reloaded));
	}

	@Test
	public void rescheduledTomorrowShowsNewTimes() throws Exception {
		RescheduledActivity activity = Robolectric.buildActivity(RescheduledActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.ExcpTrn_list);
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));
		// Entry 2 selects tomorrow, as the expected times dated TODAY plus one day show. The
		// second visibility wait covers the reload.
		chooseDate(activity, 2);
		assertTrue(StandInBackend.waitFor(() -> list.getVisibility() == View.VISIBLE));
		// Both rescheduled trains are listed, 12952 first and then 12302. Each row has a start
		// time with tomorrow's date and a separate hh:mm value.
		assertEquals(2, count(list));
		String tomorrow = TODAY.plusDays(1).format(DATE);
		View row = row(list, 0);
		assertEquals("12952", text(row, R.id.tvtnum));
		assertEquals("19:05 " + tomorrow, text(row, R.id.tvtrst));
		assertEquals("02:30", text(row, R.id.tvtrsb));
		row = row(list, 1);
		assertEquals("12302", text(row, R.id.tvtnum));
		assertEquals("18:25 " + tomorrow, text(row, R.id.tvtrst));
		assertEquals("01:30", text(row, R.id.tvtrsb));
	}

	@Test
	public void calendarMarksDaysAsTheLegendSays() throws Exception {
		TrainExceptionActivity activity = Robolectric.buildActivity(TrainExceptionActivity.class).setup().get();
		NTESCalendarView calendar = activity.findViewById(R.id.calendar1);
		ListView legend = activity.findViewById(R.id.legendList);
		lookUp(activity, "12302");
		assertTrue(StandInBackend.waitFor(() -> calendar.getVisibility() == View.VISIBLE));
		// For 12302, legend rows 4, 1 and 6 give the expected marks for today, three days ahead
		// and two days ahead.
		assertEquals("Daily", text(activity, R.id.daysofrun));
		assertMarked(calendar, legend, TODAY, 4);
		assertMarked(calendar, legend, TODAY.plusDays(3), 1);
		assertMarked(calendar, legend, TODAY.plusDays(2), 6);

		lookUp(activity, "12310");
		assertTrue(StandInBackend.waitFor(() -> calendar.getVisibility() == View.VISIBLE));
		// Steps forward from today to the next Monday, or stays on today if it is a Monday.
		// DayOfWeek.toString gives upper-case names such as MONDAY.
		LocalDate day = TODAY;
		while (!day.getDayOfWeek().toString().startsWith("MON"))
			day = day.plusDays(1);
		assertMarked(calendar, legend, day, 0);
		assertMarked(calendar, legend, day.plusDays(1), 6);

		lookUp(activity, "99999");
		// An unknown number raises an alert, and answerAlert returns its text.
		assertEquals("Train 99999 does not exist. Please check the train number.", answerAlert());
	}

	/**
	 * Selects the entry, then presses the button next to the spinner through
	 * Screens.pressButtonBeside; in these tests the press is what starts the reload.
	 */
	private static void chooseDate(android.app.Activity activity, int index) {
		Spinner spinner = activity.findViewById(R.id.spStDtType);
		spinner.setSelection(index);
		pressButtonBeside(spinner);
	}

	/**
	 * Puts the number in the tnum box and presses the button beside it.
	 */
	private static void lookUp(TrainExceptionActivity activity, String trainNo) {
		EditText tnum = activity.findViewById(R.id.tnum);
		tnum.setText(trainNo);
		pressButtonBeside(tnum);
	}

	/**
	 * Asserts exactly one row before returning it, so a stale extra row fails here.
	 */
	private static View onlyRow(ListView list) {
		assertEquals(1, count(list));
		return row(list, 0);
	}

	/** the day's circle and number have the colours of the legend's badge in that row */
	private static void assertMarked(NTESCalendarView calendar, ListView legend, LocalDate date, int legendRow)
			throws Exception {
		TextView badge = row(legend, legendRow).findViewById(R.id.tvlegend);
		// The month is reduced by one before CalendarDay.from; for example, 12 March is passed as
		// month 2.
		CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		calendar.setCurrentDate(day, false);
		// Measuring at an exact width of 1080 and at most 1500 high, then laying out, makes the
		// month pages build their day views. Idling the looper for 100 ms lets posted work run
		// before the search.
		calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
		calendar.layout(0, 0, 1080, calendar.getMeasuredHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView dayView = dayView(calendar, day);
		// customBackground is a private field of the day view read by reflection. Its
		// InsetDrawable wraps the GradientDrawable circle, whose fill must equal the badge's
		// background colour.
		Field background = dayView.getClass().getDeclaredField("customBackground");
		background.setAccessible(true);
		GradientDrawable circle = (GradientDrawable) ((InsetDrawable) background.get(dayView)).getDrawable();
		assertEquals(date + " circle", ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor(),
				circle.getColor().getDefaultColor());
		// The last ForegroundColorSpan over the day's text is the one compared with the badge's
		// text colour.
		ForegroundColorSpan[] spans = ((Spanned) dayView.getText()).getSpans(0, dayView.length(), ForegroundColorSpan.class);
		assertEquals(date + " number", badge.getCurrentTextColor(), spans[spans.length - 1].getForegroundColor());
	}

	/** the shown day view of that date in the calendar's month pages */
	private static TextView dayView(View view, CalendarDay day) throws Exception {
		// A view counts only if its simple class name is DayView and it is visible. Its getDate is
		// called by reflection, and a day view of another date returns null so the search moves on
		// to siblings.
		if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
			Method getDate = view.getClass().getMethod("getDate");
			getDate.setAccessible(true);
			return day.equals(getDate.invoke(view)) ? (TextView) view : null;
		}
		// Searches depth-first through each child of a group and returns the first match. A view
		// that is neither a visible DayView nor a group gives null.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = dayView(((ViewGroup) view).getChildAt(i), day);
				if (found != null)
					return found;
			}
		return null;
	}
}
