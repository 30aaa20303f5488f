// Stand-in for the backend service's station answers: TrainBtwStnJson (TBSResultActivity),
// GetStationTimeTable (TimeTableActivity) and TrainsAtStationJson (LiveStationActivity), computed
// from the timetable, the request and the clock.
package standin.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StationAnswers implements AnswerSet {

    private static final String[] WEEK = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    @Override
    public void register(Registry registry) {
        registry.add("TrainBtwStnJson", this::trainsBetween);
        registry.add("GetStationTimeTable", this::timeTable);
        registry.add("TrainsAtStationJson", this::trainsAtStation);
    }

    /**
     * The trains that call at jFromStation and later at jToStation, by departure time; keys are the
     * field names of TrainBtwStationClass and TBSClass (lower-case alertMsg).
     */
    Object trainsBetween(Request req) {
        Timetable tt = req.timetable();
        String from = req.param("jFromStation").trim().toUpperCase();
        String to = req.param("jToStation").trim().toUpperCase();
        List<Timetable.Train> trains = tt.trainsBetween(from, to);
        trains.sort(Comparator.comparingInt(t -> Math.floorMod(t.stops.get(t.indexOf(from)).dep, 1440)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stationFrom", from);
        m.put("stationFromName", tt.stationName(from));
        m.put("stationFromHindiName", tt.stationHindiName(from));
        m.put("stationTo", to);
        m.put("stationToName", tt.stationName(to));
        m.put("stationToHindiName", tt.stationHindiName(to));
        if (trains.isEmpty()) {
            m.put("alertMsg", "No direct trains run from " + Replies.nameAndCode(from) + " to "
                    + Replies.nameAndCode(to) + ".");
            m.put("alertMsgHindi", tt.stationHindiName(from) + " (" + from + ") से " + tt.stationHindiName(to)
                    + " (" + to + ") के लिए कोई सीधी गाड़ी नहीं है।");
        } else {
            m.put("alertMsg", "");
            m.put("alertMsgHindi", "");
        }
        m.put("RecordCount", String.valueOf(trains.size()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Timetable.Train t : trains) {
            Timetable.Stop f = t.stops.get(t.indexOf(from)), k = t.stops.get(t.indexOf(to));
            String src = t.source().code, dst = t.destination().code;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Sr", String.valueOf(list.size() + 1));
            r.put("trainNumber", t.number);
            r.put("TrainName", t.name);
            r.put("TrainHindiName", t.hindiName);
            r.put("Source", src);
            r.put("SourceName", tt.stationName(src));
            r.put("SourceHindiName", tt.stationHindiName(src));
            r.put("Destination", dst);
            r.put("DestinationName", tt.stationName(dst));
            r.put("DestinationHindiName", tt.stationHindiName(dst));
            r.put("FromStation", from);
            r.put("FromStationName", tt.stationName(from));
            r.put("FromStationHindiName", tt.stationHindiName(from));
            r.put("ToStation", to);
            r.put("ToStationName", tt.stationName(to));
            r.put("ToStationHindiName", tt.stationHindiName(to));
            r.put("DayOfRun", daysAt(t, f.dep));
            r.put("TrainType", t.typeCode);
            r.put("TrainTypeDesc", t.typeName);
            r.put("TrainTypeDescHindi", t.typeHindi);
            r.put("DepTimeFrom", Timetable.clock(f.dep));
            r.put("ArrTimeTo", Timetable.clock(k.arr));
            r.put("TravelTime", Timetable.hhmm(k.arr - f.dep));
            r.put("ClassOfTravel", t.classes);
            list.add(r);
        }
        m.put("trainsBtwStns", list);
        return m;
    }

    /**
     * The trains that call at jStation, by the time they leave it; with startDate "dd-MMM-yyyy" only
     * those there on that date, a run cancelled there (or not calling there) marked cancelled. Keys
     * are the field names of TrainsAtStationOut and TrainsAtStation.
     */
    Object timeTable(Request req) {
        Timetable tt = req.timetable();
        String code = req.param("jStation").trim().toUpperCase();
        if (tt.station(code) == null)
            return Replies.alert("Invalid station code " + code + ".", "अमान्य स्टेशन कोड " + code + "।");
        LocalDate date = Timetable.parseDate(req.param("startDate"));
        List<Timetable.Train> trains = tt.trainsAt(code);
        trains.sort(Comparator.comparingInt(t -> Math.floorMod(t.stops.get(t.indexOf(code)).lastMinute(), 1440)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Timetable.Train t : trains) {
            Timetable.Stop s = t.stops.get(t.indexOf(code));
            boolean cancelled = false;
            if (date != null) {
                Timetable.Run run = tt.run(t.number, date.minusDays(Math.floorDiv(s.lastMinute(), 1440)), req.today());
                if (run == null)
                    continue;
                cancelled = run.isCancelled() || run.indexOf(code) < 0;
            }
            String src = t.source().code, dst = t.destination().code;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("TrainNumber", t.number);
            r.put("TrainName", t.name);
            r.put("TrainHindiName", t.hindiName);
            r.put("Source", src);
            r.put("SourceName", tt.stationName(src));
            r.put("SourceHindiName", tt.stationHindiName(src));
            r.put("Destination", dst);
            r.put("DestinationName", tt.stationName(dst));
            r.put("DestinationHindiName", tt.stationHindiName(dst));
            r.put("TrainTypeDesc", t.typeName);
            r.put("TrainTypeDescHindi", t.typeHindi);
            r.put("Platform", s.platform);
            r.put("STA", s.arr == null ? "SRC" : Timetable.clock(s.arr));
            r.put("STD", s.dep == null ? "DSTN" : Timetable.clock(s.dep));
            r.put("DaysOfDep", cancelled ? "" : daysAt(t, s.lastMinute()));
            r.put("ArrCancel", cancelled);
            r.put("DepCancel", cancelled);
            r.put("ClassOfTravel", t.classes);
            list.add(r);
        }
        Map<String, Object> m;
        String on = date == null ? "" : " on " + date.format(Timetable.DATE);
        if (list.isEmpty())
            m = Replies.alert("No trains are scheduled at " + Replies.nameAndCode(code) + on + ".",
                    tt.stationHindiName(code) + " (" + code + ") पर" + (date == null ? "" : " " + date.format(Timetable.DATE) + " को")
                            + " कोई गाड़ी निर्धारित नहीं है।");
        else
            m = Replies.ok();
        m.put("Station", code);
        m.put("StationName", tt.stationName(code));
        m.put("StationHindiName", tt.stationHindiName(code));
        m.put("vTrains", list);
        return m;
    }

    /**
     * The runs due at jStation from the clock to nHr hours on (expected times: schedule plus delay;
     * a train standing there counts), with jToStation only those calling there later; by expected
     * time. A run cancelled, diverted away or cut short before the station shows at its scheduled
     * time with its cancel flags. Keys as LiveStationActivity reads them.
     */
    Object trainsAtStation(Request req) {
        Timetable tt = req.timetable();
        String code = req.param("jStation").trim().toUpperCase();
        String to = req.param("jToStation").trim().toUpperCase();
        String nHr = req.param("nHr").trim();
        LocalDateTime now = req.now(), end = now.plusHours(Integer.parseInt(nHr));
        Map<String, Object> m;
        List<Map<String, Object>> list = new ArrayList<>();
        List<LocalDateTime> times = new ArrayList<>();
        if (tt.station(code) == null || (!to.isEmpty() && tt.station(to) == null)) {
            m = Replies.alert("Invalid station code.", "अमान्य स्टेशन कोड।");
        } else {
            for (Timetable.Train t : to.isEmpty() ? tt.trainsAt(code) : tt.trainsBetween(code, to)) {
                int ti = t.indexOf(code);
                int daysAfter = 1 + Integer.parseInt(nHr) / 24;
                for (Timetable.Run run : tt.runsAround(t.number, req.today(), t.destination().day + 1, daysAfter, req.today())) {
                    int i = run.indexOf(code);
                    boolean skipped = run.isCancelled() || i < 0;
                    LocalDateTime arr, dep;
                    if (skipped) {
                        Timetable.Stop s = t.stops.get(ti);
                        arr = s.arr == null ? null : run.at(s.arr);
                        dep = s.dep == null ? null : run.at(s.dep);
                    } else {
                        arr = run.expArr(i);
                        dep = run.expDep(i);
                    }
                    LocalDateTime first = arr != null ? arr : dep, last = dep != null ? dep : arr;
                    if (last.isBefore(now) || first.isAfter(end))
                        continue;
                    int k = 0;
                    while (k < list.size() && !times.get(k).isAfter(first))
                        k++;
                    list.add(k, liveRow(tt, run, skipped ? -1 : i, t.stops.get(ti), arr, dep, now));
                    times.add(k, first);
                }
            }
            if (list.isEmpty())
                m = Replies.alert("No trains are due at " + Replies.nameAndCode(code)
                                + (to.isEmpty() ? "" : " going to " + Replies.nameAndCode(to)) + " in the next " + nHr + " hours.",
                        "अगले " + nHr + " घंटों में " + tt.stationHindiName(code) + " (" + code + ") पर"
                                + (to.isEmpty() ? "" : " " + tt.stationHindiName(to) + " (" + to + ") जाने वाली")
                                + " कोई गाड़ी नहीं है।");
            else
                m = Replies.ok();
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Station", code);
        out.put("StationName", tt.stationName(code));
        out.put("StationHindiName", tt.stationHindiName(code));
        out.put("ToStation", to);
        out.put("ToStationName", to.isEmpty() ? "" : tt.stationName(to));
        out.put("ToStationHindiName", to.isEmpty() ? "" : tt.stationHindiName(to));
        out.put("NextHr", nHr);
        out.putAll(m);
        out.put("TrainsAtStation", list);
        return out;
    }

    /** one train of the live station; i = the stop in the run's route, -1 when the run does not call there */
    private Map<String, Object> liveRow(Timetable tt, Timetable.Run run, int i, Timetable.Stop stop,
                                        LocalDateTime arr, LocalDateTime dep, LocalDateTime now) {
        Timetable.Train t = run.train;
        boolean calls = i >= 0;
        Timetable.Stop s = calls ? run.stops().get(i) : stop;
        String src = t.source().code, dst = t.destination().code;
        int delay = calls ? run.delayAt(i) : 0;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TrainNumber", t.number);
        r.put("TrainName", t.name);
        r.put("TrainHindiName", t.hindiName);
        r.put("Source", src);
        r.put("Destination", dst);
        r.put("SourceName", tt.stationName(src));
        r.put("DestinationName", tt.stationName(dst));
        r.put("SourceHindiName", tt.stationHindiName(src));
        r.put("DestinationHindiName", tt.stationHindiName(dst));
        r.put("STA", s.arr == null ? "SRC" : run.at(s.arr).format(Timetable.HHMM_DAY_MONTH));
        r.put("ETA", arr == null ? "SRC" : arr.format(Timetable.HHMM));
        r.put("DelayArr", delay == 0 ? "RT" : Timetable.hhmm(delay));
        r.put("STD", s.dep == null ? "DSTN" : run.at(s.dep).format(Timetable.HHMM_DAY_MONTH));
        r.put("ETD", dep == null ? "DSTN" : dep.format(Timetable.HHMM));
        r.put("DelayDep", delay == 0 ? "RT" : Timetable.hhmm(delay));
        r.put("Platform", s.platform.isEmpty() ? "NA" : s.platform);
        r.put("ETAFlag", calls);
        r.put("ArrFlag", calls && arr != null && !arr.isAfter(now) ? "1" : "0");
        r.put("DepFlag", calls && dep != null && !dep.isAfter(now) ? "1" : "0");
        r.put("StartDate", run.startDate.format(Timetable.DATE));
        if (calls) {
            r.put("reversalFlag", s.reversal);
            r.put("arrivalCoachPosition", join(run.arrivalComposition(i), false));
            r.put("departureCoachPosition", join(run.departureComposition(i), false));
            r.put("arrivalCoachClass", join(run.arrivalComposition(i), true));
            r.put("departureCoachClass", join(run.departureComposition(i), true));
        }
        boolean cancelled = run.isCancelled();
        r.put("Cancel", cancelled ? 1 : 0);
        r.put("Diverted", !cancelled && run.diversion() != null ? 1 : 0);
        r.put("SrcChange", !cancelled && run.exception(Timetable.NEW_SOURCE) != null ? 1 : 0);
        r.put("DstnChange", !cancelled && run.exception(Timetable.NEW_DEST) != null ? 1 : 0);
        r.put("Reschedule", run.rescheduledBy() > 0 ? 1 : 0);
        r.put("ArrCancelFlag", calls ? 0 : 1);
        r.put("DepCancelFlag", calls ? 0 : 1);
        return r;
    }

    /** the coaches' ids (or classes) joined by "-" */
    private static String join(List<Timetable.Coach> coaches, boolean classes) {
        StringBuilder sb = new StringBuilder();
        for (Timetable.Coach c : coaches)
            sb.append(sb.length() == 0 ? "" : "-").append(classes ? c.cls : c.id);
        return sb.toString();
    }

    /** the days the train is at a stop it leaves at that minute of its run: "DAILY", or its source days moved on, in week order */
    static String daysAt(Timetable.Train t, int minute) {
        if (t.days.trim().equalsIgnoreCase("DAILY"))
            return "DAILY";
        int shift = Math.floorDiv(minute, 1440);
        boolean[] on = new boolean[7];
        for (String d : t.days.trim().split("\\s+"))
            for (int w = 0; w < 7; w++)
                if (WEEK[w].equalsIgnoreCase(d))
                    on[(w + shift) % 7] = true;
        StringBuilder sb = new StringBuilder();
        for (int w = 0; w < 7; w++)
            if (on[w])
                sb.append(sb.length() == 0 ? "" : " ").append(WEEK[w]);
        return sb.toString();
    }
}
