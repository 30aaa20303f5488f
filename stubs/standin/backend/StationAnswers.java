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
        trains.sort(byTimeOfDayAt(from));
        Map<String, Object> m = new LinkedHashMap<>();
        Replies.putStation(m, from, "stationFrom", "stationFromName", "stationFromHindiName");
        Replies.putStation(m, to, "stationTo", "stationToName", "stationToHindiName");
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
            Timetable.Stop f = t.stop(from), k = t.stop(to);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Sr", String.valueOf(list.size() + 1));
            r.put("trainNumber", t.number);
            r.put("TrainName", t.name);
            r.put("TrainHindiName", t.hindiName);
            Replies.putStation(r, t.source().code, "Source", "SourceName", "SourceHindiName");
            Replies.putStation(r, t.destination().code, "Destination", "DestinationName", "DestinationHindiName");
            Replies.putStation(r, from, "FromStation", "FromStationName", "FromStationHindiName");
            Replies.putStation(r, to, "ToStation", "ToStationName", "ToStationHindiName");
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
        trains.sort(byTimeOfDayAt(code));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Timetable.Train t : trains) {
            Timetable.Stop s = t.stop(code);
            boolean cancelled = false;
            if (date != null) {
                Timetable.Run run = tt.run(t.number, date.minusDays(Math.floorDiv(s.lastMinute(), 1440)), req.today());
                if (run == null)
                    continue;
                cancelled = run.isCancelled() || run.indexOf(code) < 0;
            }
            Map<String, Object> r = Replies.trainRow(t, t.source().code, t.destination().code);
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
        Replies.putStation(m, code, "Station", "StationName", "StationHindiName");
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
        int hours = Integer.parseInt(nHr);
        LocalDateTime now = req.now(), end = now.plusHours(hours);
        LocalDate today = req.today();
        Map<String, Object> out = new LinkedHashMap<>();
        Replies.putStation(out, code, "Station", "StationName", "StationHindiName");
        Replies.putStation(out, to, "ToStation", "ToStationName", "ToStationHindiName");
        out.put("NextHr", nHr);
        List<Map<String, Object>> list = new ArrayList<>();
        List<LocalDateTime> times = new ArrayList<>();
        if (tt.station(code) == null || (!to.isEmpty() && tt.station(to) == null)) {
            out.putAll(Replies.alert("Invalid station code.", "अमान्य स्टेशन कोड।"));
        } else {
            for (Timetable.Train t : to.isEmpty() ? tt.trainsAt(code) : tt.trainsBetween(code, to)) {
                Timetable.Stop regular = t.stop(code);
                for (Timetable.Run run : tt.runs(t.number, today.minusDays(t.destination().day + 1), today.plusDays(1 + hours / 24), today)) {
                    // expected times where the run calls here, else the scheduled ones
                    int i = run.isCancelled() ? -1 : run.indexOf(code);
                    LocalDateTime arr = i < 0 ? run.at(regular.arr) : run.expArr(i);
                    LocalDateTime dep = i < 0 ? run.at(regular.dep) : run.expDep(i);
                    LocalDateTime first = arr != null ? arr : dep, last = dep != null ? dep : arr;
                    if (last.isBefore(now) || first.isAfter(end))
                        continue;
                    int k = 0;
                    while (k < list.size() && !times.get(k).isAfter(first))
                        k++;
                    list.add(k, liveRow(tt, run, i, regular, arr, dep, now));
                    times.add(k, first);
                }
            }
            if (list.isEmpty())
                out.putAll(Replies.alert("No trains are due at " + Replies.nameAndCode(code)
                                + (to.isEmpty() ? "" : " going to " + Replies.nameAndCode(to)) + " in the next " + nHr + " hours.",
                        "अगले " + nHr + " घंटों में " + tt.stationHindiName(code) + " (" + code + ") पर"
                                + (to.isEmpty() ? "" : " " + tt.stationHindiName(to) + " (" + to + ") जाने वाली")
                                + " कोई गाड़ी नहीं है।"));
            else
                out.putAll(Replies.ok());
        }
        out.put("TrainsAtStation", list);
        return out;
    }

    /**
     * one train of the live station; i = the stop in the run's route, -1 when the run does not call
     * there (then the stop of the regular route stands in), arr and dep its times there
     */
    private Map<String, Object> liveRow(Timetable tt, Timetable.Run run, int i, Timetable.Stop regular,
                                        LocalDateTime arr, LocalDateTime dep, LocalDateTime now) {
        Timetable.Train t = run.train;
        boolean calls = i >= 0;
        Timetable.Stop s = calls ? run.stops().get(i) : regular;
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
        r.put("STA", Replies.hhmmDayMonth(run.at(s.arr), "SRC"));
        r.put("ETA", arr == null ? "SRC" : arr.format(Timetable.HHMM));
        r.put("DelayArr", delay == 0 ? "RT" : Timetable.hhmm(delay));
        r.put("STD", Replies.hhmmDayMonth(run.at(s.dep), "DSTN"));
        r.put("ETD", dep == null ? "DSTN" : dep.format(Timetable.HHMM));
        r.put("DelayDep", delay == 0 ? "RT" : Timetable.hhmm(delay));
        r.put("Platform", s.platform.isEmpty() ? "NA" : s.platform);
        r.put("ETAFlag", calls);
        r.put("ArrFlag", calls && arr != null && !arr.isAfter(now) ? "1" : "0");
        r.put("DepFlag", calls && dep != null && !dep.isAfter(now) ? "1" : "0");
        r.put("StartDate", run.startDate.format(Timetable.DATE));
        if (calls) {
            r.put("reversalFlag", s.reversal);
            r.put("arrivalCoachPosition", Replies.coaches(run.arrivalComposition(i), false));
            r.put("departureCoachPosition", Replies.coaches(run.departureComposition(i), false));
            r.put("arrivalCoachClass", Replies.coaches(run.arrivalComposition(i), true));
            r.put("departureCoachClass", Replies.coaches(run.departureComposition(i), true));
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

    /** trains by the time of day they leave the station (reach it, at their destination) */
    private static Comparator<Timetable.Train> byTimeOfDayAt(String code) {
        return Comparator.comparingInt(t -> Math.floorMod(t.stop(code).lastMinute(), 1440));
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
