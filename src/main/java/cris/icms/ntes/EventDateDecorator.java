/*
 * Marks calendar days found in a list of date strings with an inset oval background and a text
 * color. The constructor builds the drawable and the color span once. The calendar then asks
 * shouldDecorate about each day, and decorate applies the same shared drawable and span to every
 * day that matches.
 */
package cris.icms.ntes;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Decorate several days with a circular background and a text color
 */
public class EventDateDecorator implements DayViewDecorator {

    /**
     * Lookup set: duplicate entries in the input list collapse, and a match needs exact string
     * equality.
     */
    private final HashSet<String> dates;
    private final Drawable drawable;
    private final ForegroundColorSpan dateColor;

    public EventDateDecorator(ArrayList<String> dates, int backgroundColor, int dateColor) {
        this.dates = new HashSet<>(dates);
        this.dateColor = new ForegroundColorSpan(dateColor);
        final GradientDrawable selector = new GradientDrawable();
        selector.setShape(GradientDrawable.OVAL);
        selector.setColor(backgroundColor);
        // Insets the oval by 5 pixels on each side, so the circle sits inside the day cell.
        this.drawable = new InsetDrawable(selector, 5);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(day.getYear(), day.getMonth(), day.getDay());
        Date cal = calendar.getTime();
        // Formats the day as a two-digit day, a three-letter English month and a four-digit year,
        // joined by hyphens. Locale.US keeps month names in English whatever the device language,
        // so the input strings must use this pattern and letter case to match.
        String currentDateDay = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(cal);
        return dates.contains(currentDateDay);

    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(drawable);

        facade.addSpan(dateColor);
    }
}
