// Stand-in for the backend service's train answers: FindTrainJson (SearchTrainActivity),
// GetScheduleJson, GetTrainInstance, GetTrainStnInstance (TrainActivity) and GetFullScheduleJson
// (OnMapsActivity and the schedule screen), computed from the timetable, the request and the clock.
package standin.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrainAnswers implements AnswerSet {

    @Override
    public void register(Registry registry) {
        registry.add("FindTrainJson", this::findTrain);
        registry.add("GetScheduleJson", this::schedule);
        registry.add("GetTrainInstance", this::trainInstances);
        registry.add("GetTrainStnInstance", this::stationInstances);
        registry.add("GetFullScheduleJson", this::fullSchedule);
    }

    /** trainNo: a number or a name fragment; lower-case alertMsg keys, as SearchTrainActivity reads */
    Object findTrain(Request req) {
        Timetable tt = req.timetable();
        String q = req.param("trainNo").trim();
        Map<String, Object> m = new LinkedHashMap<>();
        List<Map<String, Object>> trains = new ArrayList<>();
        for (Timetable.Train t : tt.findTrains(q)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("TrainNumber", t.number);
            r.put("TrainName", t.name);
            r.put("TrainHindiName", t.hindiName);
            Replies.putStation(r, t.source().code, "Source", "SourceName", "SourceHindi");
            Replies.putStation(r, t.destination().code, "Destination", "DestinationName", "DestinationHindi");
            r.put("Type", t.typeCode);
            trains.add(r);
        }
        if (trains.isEmpty()) {
            m.put("alertMsg", "No train found with number or name '" + q.toUpperCase() + "'.");
            m.put("alertMsgHindi", "'" + q.toUpperCase() + "' संख्या या नाम की कोई गाड़ी नहीं मिली।");
        } else {
            m.put("alertMsg", "");
            m.put("alertMsgHindi", "");
        }
        m.put("Trains", trains);
        return m;
    }

    /** the stops of the train for TrainActivity's station spinner, and a Notice of its exceptions from today on */
    Object schedule(Request req) {
        Timetable tt = req.timetable();
        Timetable.Train t = tt.train(req.param("trainNo"));
        if (t == null)
            return Replies.unknownTrain(req.param("trainNo"));
        Map<String, Object> m = Replies.ok();
        m.put("TrainName", t.name);
        m.put("TrainHindiName", t.hindiName);
        List<Map<String, Object>> stations = new ArrayList<>();
        for (Timetable.Stop s : t.stops) {
            Map<String, Object> r = new LinkedHashMap<>();
            Replies.putStation(r, s.code, "StationCode", "StationName", "StationHindiName");
            r.put("ArrDepFlag", true);
            stations.add(r);
        }
        m.put("stations", stations);
        m.put("Notice", Replies.notice(tt.exceptionalRuns(t.number, req.today())));
        return m;
    }

    /** the runs from (journey days) before today to tomorrow, each with its position at the clock */
    Object trainInstances(Request req) {
        Timetable tt = req.timetable();
        Timetable.Train t = tt.train(req.param("trainNo"));
        if (t == null)
            return Replies.unknownTrain(req.param("trainNo"));
        Map<String, Object> m = Replies.trainHeader(t);
        m.put("AlertMsg", "");
        m.put("AlertMsgHindi", "");
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate today = req.today();
        for (Timetable.Run run : tt.runs(t.number, today.minusDays(t.destination().day), today.plusDays(1), today)) {
            Timetable.RunState s = run.stateAt(req.now());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("startDate", run.startDate.format(Timetable.DATE));
            r.put("trainStatus", Replies.status(s));
            r.put("trainPosition", Replies.position(s));
            r.put("excpMsg", Replies.exceptionMessage(run));
            list.add(r);
        }
        m.put("vInstanceList", list);
        return m;
    }

    /** the runs that call at jStation yesterday, today or tomorrow, with the scheduled times there */
    Object stationInstances(Request req) {
        Timetable tt = req.timetable();
        String no = req.param("trainNo");
        String code = req.param("jStation").trim().toUpperCase();
        Timetable.Train t = tt.train(no);
        if (t == null)
            return Replies.unknownTrain(no);
        int i = t.indexOf(code);
        if (i < 0)
            return Replies.alert("Train " + t.number + " does not stop at " + code + ".",
                    "गाड़ी संख्या " + t.number + " " + code + " पर नहीं रुकती है।");
        Timetable.Stop stop = t.stops.get(i);
        Map<String, Object> m = Replies.ok();
        List<Map<String, Object>> stations = new ArrayList<>();
        LocalDate today = req.today();
        LocalDate firstStart = today.minusDays(stop.day - 1);
        for (Timetable.Run run : tt.runs(t.number, firstStart.minusDays(1), firstStart.plusDays(1), today)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("StartDate", run.startDate.format(Timetable.DATE));
            r.put("sr", String.valueOf(i + 1));
            r.put("STA", stop.arr == null ? "" : run.at(stop.arr).format(Timetable.HHMM_DATE));
            r.put("STD", stop.dep == null ? "" : run.at(stop.dep).format(Timetable.HHMM_DATE));
            r.put("STA_HHMM", stop.arr == null ? "" : Timetable.clock(stop.arr));
            r.put("STD_HHMM", stop.dep == null ? "" : Timetable.clock(stop.dep));
            stations.add(r);
        }
        m.put("stations", stations);
        return m;
    }

    /**
     * The run's route (its diversion and changed ends included; the regular route when the train
     * does not run on startDate): "sr!code!name!hindiName!arrival!departure!halt!day!distance!reversal",
     * with the train's TrainName, TrainHindiName and DaysOfRun ("DAILY" or "MON WED ...").
     */
    Object fullSchedule(Request req) {
        Timetable tt = req.timetable();
        String no = req.param("trainNo");
        Timetable.Train t = tt.train(no);
        if (t == null)
            return Replies.unknownTrain(no);
        LocalDate date = Timetable.parseDate(req.param("startDate"));
        Timetable.Run run = date == null ? null : tt.run(t.number, date, req.today());
        if (run == null)
            run = new Timetable.Run(t, req.today(), new ArrayList<>());
        Map<String, Object> m = Replies.ok();
        m.put("TrainName", t.name);
        m.put("TrainHindiName", t.hindiName);
        m.put("DaysOfRun", t.days);
        List<String> stations = new ArrayList<>();
        List<Timetable.Stop> stops = run.stops();
        for (int k = 0; k < stops.size(); k++) {
            Timetable.Stop s = stops.get(k);
            stations.add((k + 1) + "!" + s.code + "!" + tt.stationName(s.code) + "!" + tt.stationHindiName(s.code)
                    + "!" + (s.arr == null ? "Source" : Timetable.clock(s.arr))
                    + "!" + (s.dep == null ? "Destination" : Timetable.clock(s.dep))
                    + "!" + (s.arr == null || s.dep == null ? "" : s.haltMinutes() + " min")
                    + "!" + s.day + "!" + s.km + "!" + run.reversalNumber(k));
        }
        m.put("stations", stations);
        return m;
    }
}
