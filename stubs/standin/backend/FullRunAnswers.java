// Stand-in for the backend service's full running answers: ShowFullRunJson (FullRunningActivity:
// one run of a train, stop by stop, where it is at the clock, its exceptions and coach
// compositions) and GetAvgDelayJson (AvgDelayActivity: per-stop average delays over the runs the
// timetable keeps), computed from the timetable, the request and the clock.
package standin.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FullRunAnswers implements AnswerSet {

    /** "12-Mar 21:30", the banner's update time */
    static final DateTimeFormatter DAY_MONTH_HHMM = DateTimeFormatter.ofPattern("dd-MMM HH:mm", Locale.ENGLISH);

    @Override
    public void register(Registry registry) {
        registry.add("ShowFullRunJson", this::fullRun);
        registry.add("GetAvgDelayJson", this::avgDelay);
    }

    /**
     * The run of trainNo that starts on startDate ("dd-MMM-yyyy"). STNS holds the regular route,
     * a stop the run does not make (cancelled run, diversion, changed ends) as "CANCEL"; STNSDISP
     * the diverted route from where the run leaves its route to where it rejoins it.
     */
    Object fullRun(Request req) {
        Timetable tt = req.timetable();
        String no = req.param("trainNo");
        Timetable.Train t = tt.train(no);
        if (t == null)
            return Replies.unknownTrain(no);
        LocalDate date = Timetable.parseDate(req.param("startDate"));
        Timetable.Run run = date == null ? null : tt.run(t.number, date, req.today());
        if (run == null)
            return Replies.alert("Train " + t.number + " does not run on " + req.param("startDate").trim() + ".",
                    "गाड़ी संख्या " + t.number + " " + req.param("startDate").trim() + " को नहीं चलती है।");
        Timetable.RunState s = run.stateAt(req.now());
        List<Timetable.Stop> stops = run.stops();

        Map<String, Object> m = Replies.ok();
        m.put("TN", t.number);
        m.put("TNM", t.name);
        m.put("TNH", t.hindiName);
        m.put("STD", run.startDate.format(Timetable.DATE));
        Replies.putStation(m, run.source().code, "SRC", "SRCN", "SRCHN");
        Replies.putStation(m, run.destination().code, "DSTN", "DSTNN", "DSTNHN");

        // where the run is: its last stop, its next stop and the next one on the regular route ("" for none)
        String last = s.last < 0 ? "" : stops.get(s.last).code;
        int next = s.next();
        String nextCode = "", nextStop = "";
        if (next >= 0 && !run.isCancelled()) {
            nextCode = stops.get(next).code;
            for (int k = next; k < stops.size() && nextStop.isEmpty(); k++)
                if (t.indexOf(stops.get(k).code) >= 0)
                    nextStop = stops.get(k).code;
        }
        Timetable.Excp div = run.routeDiversion();
        boolean diverted = div != null;
        m.put("isArrDSTN", s.isArrivedDestination());
        m.put("LSTNSR", t.indexOf(last) + 1);
        m.put("LSTNRT", last.isEmpty() || t.indexOf(last) >= 0);
        m.put("LSTNDSR", diverted ? Timetable.indexIn(div.route, last) + 1 : 0);
        Replies.putStation(m, last, "LSTN", "LSTNN", "LSTNNH");
        m.put("LEVNT", s.lastEvent());
        m.put("LUPDT", req.now().format(DAY_MONTH_HHMM));
        m.put("LDEL", String.valueOf(s.lastDelay()));
        m.put("LTIME", Replies.hhmmDayMonth(s.lastTime(), ""));
        m.put("LDSRC", s.kmFromSource());
        m.put("TRUNST", Replies.status(s));
        m.put("TTLDIST", run.destination().km);
        m.put("ISPTT", s.isStarted());
        m.put("NSTNSR", t.indexOf(nextCode) + 1);
        Replies.putStation(m, nextCode, "NSTN", "NSTNN", "NSTNNH");
        m.put("NPSTNSR", t.indexOf(nextStop) + 1);
        Replies.putStation(m, nextStop, "NPSTN", "NPSTNN", "NPSTNNH");
        String position = Replies.position(s);
        m.put("LASTUPD", position);
        m.put("LUPDFULL", position + (s.isStarted() && !nextCode.isEmpty()
                ? " Next stop " + Replies.nameAndCode(nextCode) + "." : ""));

        // exceptions
        m.put("EXCP", run.isCancelled() ? "Train is Cancelled." : Replies.exceptionMessage(run));
        m.put("ISCANCEL", run.isCancelled() ? 1 : 0);
        m.put("ISDIVERT", diverted ? 1 : 0);
        m.put("DFROMSR", diverted ? t.indexOf(div.from) + 1 : 0);
        m.put("DTOSR", diverted ? t.indexOf(div.to) + 1 : 0);
        m.put("DFROM", diverted ? div.from : "");
        m.put("DTO", diverted ? div.to : "");
        m.put("showCoachPositionFlag", !t.rake.isEmpty());
        m.put("coachPositionFlag", !t.rake.isEmpty());

        // the regular route, stop by stop
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int r = 0; r < t.stops.size(); r++) {
            Timetable.Stop reg = t.stops.get(r);
            int k = run.isCancelled() ? -1 : run.indexOf(reg.code);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Sr", String.valueOf(r + 1));
            row.put("SrWTT", r + 1);
            Replies.putStation(row, reg.code, "SC", "SN", "SHN");
            if (k < 0) {
                row.put("STA", Replies.hhmmDayMonth(run.at(reg.arr), "Source"));
                row.put("ETA", "CANCEL");
                row.put("DARR", "");
                row.put("ISA", false);
                row.put("STD", Replies.hhmmDayMonth(run.at(reg.dep), "Destination"));
                row.put("ETD", "CANCEL");
                row.put("DDEP", "");
                row.put("ISD", false);
                row.put("DIST", reg.km);
                row.put("PF", reg.platform);
                rows.add(row);
                continue;
            }
            Timetable.Stop st = stops.get(k);
            String delay = delayText(run.delayAt(k));
            row.put("STA", Replies.hhmmDayMonth(run.schArr(k), "Source"));
            row.put("ETA", Replies.hhmmDayMonth(run.expArr(k), "Source"));
            row.put("DARR", st.arr == null ? "Source" : delay);
            row.put("ISA", s.arrived[k]);
            row.put("STD", Replies.hhmmDayMonth(run.schDep(k), "Destination"));
            row.put("ETD", Replies.hhmmDayMonth(run.expDep(k), "Destination"));
            row.put("DDEP", st.dep == null ? "Destination" : delay);
            row.put("ISD", s.departed[k]);
            row.put("DIST", st.km);
            row.put("PF", st.platform);
            row.put("reversalNumber", run.reversalNumber(k));
            row.put("DF", 0);
            // departure composition at the source, arrival at the destination, both at a reversal
            List<Timetable.Coach> arr = k == stops.size() - 1 || st.reversal ? run.arrivalComposition(k) : new ArrayList<>();
            List<Timetable.Coach> dep = k == 0 || st.reversal ? run.departureComposition(k) : new ArrayList<>();
            row.put("arrivalCoachPosition", Replies.coaches(arr, false));
            row.put("departureCoachPosition", Replies.coaches(dep, false));
            row.put("arrivalCoachClass", Replies.coaches(arr, true));
            row.put("departureCoachClass", Replies.coaches(dep, true));
            row.put("ETA_UA_FLAG", 0);
            row.put("ETD_UA_FLAG", 0);
            rows.add(row);
        }
        m.put("STNS", rows);

        // the diverted route
        List<Map<String, Object>> divRows = new ArrayList<>();
        List<Map<String, Object>> divDisp = new ArrayList<>();
        if (diverted) {
            for (int d = 0; d < div.route.size(); d++) {
                int k = run.indexOf(div.route.get(d).code);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("Sr", String.valueOf(d + 1));
                Replies.putStation(row, stops.get(k).code, "SC", "SN", "SHN");
                row.put("STA", Replies.hhmmDayMonth(run.schArr(k), ""));
                row.put("ETA", Replies.hhmmDayMonth(run.expArr(k), ""));
                row.put("STD", Replies.hhmmDayMonth(run.schDep(k), ""));
                row.put("ETD", Replies.hhmmDayMonth(run.expDep(k), ""));
                divRows.add(new LinkedHashMap<>(row));
                row.put("ISPTT", 1);
                row.put("ISARR", s.arrived[k]);
                row.put("ISDEP", s.departed[k]);
                divDisp.add(row);
            }
        }
        m.put("STNSD", divRows);
        m.put("STNSDISP", divDisp);
        return m;
    }

    /** per stop of the regular route, the delay averaged over the runs of the timetable's delays list */
    Object avgDelay(Request req) {
        Timetable tt = req.timetable();
        String no = req.param("trainNo");
        Timetable.Train t = tt.train(no);
        if (t == null)
            return Replies.unknownTrain(no);
        Map<String, Object> m = Replies.trainHeader(t);
        m.put("Type", t.typeCode);
        m.put("TypeName", t.typeName);
        m.put("TypeNameHindi", t.typeHindi);
        m.put("DaysOfRun", t.days);
        m.put("AlertMsg", "");
        m.put("AlertMsgHindi", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < t.stops.size(); i++) {
            Timetable.Stop st = t.stops.get(i);
            double sum = 0;
            for (int d : t.delays)
                sum += t.delayAt(d, st.km);
            String avg = delayText((int) Math.round(sum / t.delays.length));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("sr", i + 1);
            Replies.putStation(r, st.code, "stn", "stnName", "stnNameHindi");
            r.put("stnArrDelay", st.arr == null ? "--" : avg);
            r.put("stnDepDelay", st.dep == null ? "--" : avg);
            list.add(r);
        }
        m.put("vAvgDelayList", list);
        return m;
    }

    /** "On Time", else the minutes late as "HH:MM" */
    static String delayText(int minutes) {
        return minutes <= 0 ? "On Time" : Timetable.hhmm(minutes);
    }
}
