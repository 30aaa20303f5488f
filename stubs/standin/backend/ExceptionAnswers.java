// Stand-in for the backend service's exception answers: ExceptionalTrains (the trains diverted or
// rescheduled yesterday, today or tomorrow; DivertedActivity, RescheduledActivity) and
// TrainExcpInfo (a train's runs in this month and the next with their exceptions;
// TrainExceptionActivity), computed from the timetable's exceptions and the clock.
package standin.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExceptionAnswers implements AnswerSet {

    /** "Dec-2026", the months of TrainExcpInfo's excpMonths, comma-separated */
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH);

    @Override
    public void register(Registry registry) {
        registry.add("ExceptionalTrains", this::exceptionalTrains);
        registry.add("TrainExcpInfo", this::trainExcpInfo);
    }

    /** excpType ED (diverted) or ER (rescheduled); excpDateType YS, TD or TM; keys as the two screens read them */
    Object exceptionalTrains(Request req) {
        Timetable tt = req.timetable();
        String type = req.param("excpType");
        String dateType = req.param("excpDateType");
        LocalDate date = req.today().plusDays(dateType.equals("YS") ? -1 : dateType.equals("TM") ? 1 : 0);
        boolean rescheduled = type.equals("ER");
        Map<String, Object> m = Replies.ok();
        m.put("ExcpStartDate", date.format(Timetable.DATE));
        m.put("ExcpType", type);
        m.put("ExcpDateType", dateType);
        List<Map<String, Object>> trains = new ArrayList<>();
        for (Timetable.Excp e : tt.exceptions(rescheduled ? Timetable.RESCHEDULED : Timetable.DIVERTED, date, req.today())) {
            Timetable.Run run = tt.run(e.trainNo, date, req.today());
            Map<String, Object> r = Replies.trainRow(run.train, run.source().code, run.destination().code);
            r.put("StartDate", date.format(Timetable.DATE));
            r.put("DepTimeSource", Timetable.clock(run.source().dep));
            if (rescheduled) {
                r.put("RescheduledByTime", Timetable.hhmm(e.minutes));
                r.put("RescheduledDate", run.expDep(0).format(Timetable.HHMM_DATE));
            } else {
                Replies.putStation(r, e.from, "CancelFrom", "CancelFromName", "CancelFromHindiName");
                Replies.putStation(r, e.to, "CancelTo", "CancelToName", "CancelToHindiName");
            }
            trains.add(r);
        }
        m.put("ExcpTrains", trains);
        return m;
    }

    /** every run of the train in the clock's month and the next, each with its exception flags */
    Object trainExcpInfo(Request req) {
        Timetable tt = req.timetable();
        String no = req.param("trainNo");
        Timetable.Train t = tt.train(no);
        if (t == null)
            return Replies.unknownTrain(no);
        LocalDate first = req.today().withDayOfMonth(1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TrainNumber", t.number);
        m.put("TrainName", t.name);
        m.put("TrainNameHindi", t.hindiName);
        Replies.putStation(m, t.source().code, "Source", "SourceName", "SourceNameHindi");
        Replies.putStation(m, t.destination().code, "Destination", "DestinationName", "DestinationNameHindi");
        m.put("DaysOfRun", daysOfRun(t.days));
        m.put("excpMonths", first.format(MONTH) + "," + first.plusMonths(1).format(MONTH));
        m.put("AlertMsg", "");
        m.put("AlertMsgHindi", "");
        List<Map<String, Object>> runs = new ArrayList<>();
        for (Timetable.Run run : tt.runs(t.number, first, first.plusMonths(2).minusDays(1), req.today())) {
            String d = run.startDate.format(Timetable.DATE);
            boolean excp = !run.exceptions.isEmpty();
            String msg = run.isCancelled() ? ("Cancelled. " + Replies.exceptionMessage(run)).trim() : Replies.exceptionMessage(run);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("SchDate", d);
            r.put("ExcpDate", excp ? d : "");
            r.put("ExcpFlag", excp);
            r.put("ExcpMsg", msg);
            r.put("EC", run.isCancelled());
            r.put("SC", run.exception(Timetable.NEW_SOURCE) != null);
            r.put("DC", run.exception(Timetable.NEW_DEST) != null);
            r.put("DV", run.diversion() != null);
            r.put("RS", run.rescheduledBy() > 0);
            runs.add(r);
        }
        m.put("SchArr", runs);
        return m;
    }

    /** "DAILY" to "Daily", "TUE THU SUN" to "Tue Thu Sun": the words TrainExceptionActivity translates */
    static String daysOfRun(String days) {
        StringBuilder sb = new StringBuilder();
        for (String d : days.trim().split("\\s+"))
            sb.append(sb.length() > 0 ? " " : "").append(d.charAt(0)).append(d.substring(1).toLowerCase(Locale.ENGLISH));
        return sb.toString();
    }
}
