package cris.icms.ntes;

import android.content.Context;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Exception calendar of one train. updateCalendar limits the calendar to the months given and
 * colours every day of them as the legend rows of TrainExceptionActivity say, one
 * EventDateDecorator per legend row.
 */
public class NTESCalendarView extends MaterialCalendarView {

    public NTESCalendarView(Context context) {
        super(context);
    }

    public NTESCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * excpMap is keyed by "dd-MMM-yyyy" dates (English months). excpMonths lists the months to
     * show as "MMM-yyyy" separated by commas, e.g. "Dec-2025,Jan-2026". daysOfRun is "Daily" or
     * day names such as "Mon Wed Fri", in any case; it decides the days that have no exception.
     */
    public void updateCalendar(HashMap<String, ExceptionDtl> excpMap, String excpMonths, String daysOfRun) {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM-yyyy", Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.US);

        // The first and the last month given bound the calendar.
        String[] months = excpMonths.split(",");
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        try {
            first.setTime(monthFormat.parse(months[0].trim()));
            last.setTime(monthFormat.parse(months[months.length - 1].trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        first.set(Calendar.DAY_OF_MONTH, 1);
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Legend order: not running or passed, cancelled, new source, new destination, diverted,
        // rescheduled, running.
        ArrayList<String> notRunning = new ArrayList<String>();
        ArrayList<String> cancelled = new ArrayList<String>();
        ArrayList<String> newSource = new ArrayList<String>();
        ArrayList<String> newDestination = new ArrayList<String>();
        ArrayList<String> diverted = new ArrayList<String>();
        ArrayList<String> rescheduled = new ArrayList<String>();
        ArrayList<String> running = new ArrayList<String>();

        String dor = daysOfRun == null ? "" : daysOfRun.toUpperCase(Locale.US);
        Calendar today = Calendar.getInstance();
        String todayStr = dayFormat.format(today.getTime());
        Calendar day = (Calendar) first.clone();
        while (!day.after(last)) {
            String date = dayFormat.format(day.getTime());
            ExceptionDtl ed = excpMap.get(date);
            if (day.before(today) && !date.equals(todayStr)) {
                notRunning.add(date);
            } else if (ed != null && Boolean.TRUE.equals(ed.getEC())) {
                cancelled.add(date);
            } else if (ed != null && Boolean.TRUE.equals(ed.getSC())) {
                newSource.add(date);
            } else if (ed != null && Boolean.TRUE.equals(ed.getDC())) {
                newDestination.add(date);
            } else if (ed != null && Boolean.TRUE.equals(ed.getDV())) {
                diverted.add(date);
            } else if (ed != null && Boolean.TRUE.equals(ed.getRS())) {
                rescheduled.add(date);
            } else if (ed != null || dor.contains("DAILY") || dor.contains(weekDayFormat.format(day.getTime()).toUpperCase(Locale.US))) {
                running.add(date);
            } else {
                notRunning.add(date);
            }
            day.add(Calendar.DATE, 1);
        }

        state().edit()
                .setMinimumDate(CalendarDay.from(first))
                .setMaximumDate(CalendarDay.from(last))
                .commit();
        setCurrentDate(CalendarDay.from(first));

        // The colours are those of the legend badges (LegendBinder).
        removeDecorators();
        addDecorator(new EventDateDecorator(notRunning, getResources().getColor(R.color.exceptions_light), getResources().getColor(R.color.grey)));
        addDecorator(new EventDateDecorator(cancelled, getResources().getColor(R.color.red), getResources().getColor(R.color.white)));
        addDecorator(new EventDateDecorator(newSource, getResources().getColor(R.color.ntes_yellow), getResources().getColor(R.color.dark_green)));
        addDecorator(new EventDateDecorator(newDestination, getResources().getColor(R.color.red), getResources().getColor(R.color.ntes_yellow)));
        addDecorator(new EventDateDecorator(diverted, getResources().getColor(R.color.ORANGE), getResources().getColor(R.color.white)));
        addDecorator(new EventDateDecorator(rescheduled, getResources().getColor(R.color.blue), getResources().getColor(R.color.white)));
        addDecorator(new EventDateDecorator(running, getResources().getColor(R.color.exceptions_light), getResources().getColor(R.color.dark_green)));
    }
}
