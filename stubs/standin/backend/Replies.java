// Stand-in for the backend service: pieces several answers share (alert answers, station and
// train keys, times and coaches as text, a run's position and exception texts).
package standin.backend;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Replies {

    /** a new answer map holding AlertMsg / AlertMsgHindi */
    public static Map<String, Object> alert(String english, String hindi) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AlertMsg", english);
        m.put("AlertMsgHindi", hindi);
        return m;
    }

    /** a new answer map with empty AlertMsg / AlertMsgHindi, to be filled */
    public static Map<String, Object> ok() {
        return alert("", "");
    }

    public static Map<String, Object> unknownTrain(String trainNo) {
        return alert(unknownTrainText(trainNo), unknownTrainHindi(trainNo));
    }

    public static String unknownTrainText(String trainNo) {
        return "Train " + trainNo.trim() + " does not exist. Please check the train number.";
    }

    public static String unknownTrainHindi(String trainNo) {
        return "गाड़ी संख्या " + trainNo.trim() + " उपलब्ध नहीं है। कृपया गाड़ी संख्या जाँचें।";
    }

    /** puts the station's code, English name and Hindi name under the three keys ("" for "") */
    public static void putStation(Map<String, Object> m, String code, String codeKey, String nameKey, String hindiKey) {
        Timetable tt = Timetable.get();
        m.put(codeKey, code);
        m.put(nameKey, tt.stationName(code));
        m.put(hindiKey, tt.stationHindiName(code));
    }

    /** TrainNumber, TrainName, TrainHindiName and the ends src and dst as Source* and Destination* */
    public static Map<String, Object> trainRow(Timetable.Train t, String src, String dst) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TrainNumber", t.number);
        r.put("TrainName", t.name);
        r.put("TrainHindiName", t.hindiName);
        putStation(r, src, "Source", "SourceName", "SourceHindiName");
        putStation(r, dst, "Destination", "DestinationName", "DestinationHindiName");
        return r;
    }

    /** TrainNo, TrainName, TrainNameHindi and the train's ends as Src* and Dstn* */
    public static Map<String, Object> trainHeader(Timetable.Train t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TrainNo", t.number);
        m.put("TrainName", t.name);
        m.put("TrainNameHindi", t.hindiName);
        putStation(m, t.source().code, "Src", "SrcName", "SrcNameHindi");
        putStation(m, t.destination().code, "Dstn", "DstnName", "DstnNameHindi");
        return m;
    }

    /** "21:30 12-Mar", or none for null */
    public static String hhmmDayMonth(LocalDateTime t, String none) {
        return t == null ? none : t.format(Timetable.HHMM_DAY_MONTH);
    }

    /** the coaches' ids (or classes) from the engine, joined by "-" */
    public static String coaches(List<Timetable.Coach> coaches, boolean classes) {
        StringBuilder sb = new StringBuilder();
        for (Timetable.Coach c : coaches)
            sb.append(sb.length() == 0 ? "" : "-").append(classes ? c.cls : c.id);
        return sb.toString();
    }

    /** "NEW DELHI (NDLS)" */
    public static String nameAndCode(String code) {
        return Timetable.get().stationName(code) + " (" + code + ")";
    }

    /** "On time", "15 min late", "01:30 hrs late" */
    public static String delayPhrase(int minutes) {
        if (minutes <= 0)
            return "On time";
        if (minutes < 60)
            return minutes + " min late";
        return Timetable.hhmm(minutes) + " hrs late";
    }

    /** 0 = not started or cancelled, 1 = running, 2 = reached its destination */
    public static int status(Timetable.RunState s) {
        if (s.run.isCancelled() || !s.isStarted())
            return 0;
        return s.isArrivedDestination() ? 2 : 1;
    }

    /** where the run is, as one English sentence ("... is cancelled" for a cancelled run) */
    public static String position(Timetable.RunState s) {
        Timetable.Run run = s.run;
        if (run.isCancelled())
            return "Train is cancelled.";
        if (!s.isStarted()) {
            LocalDateTime dep = run.expDep(0);
            return "Yet to start from " + nameAndCode(run.source().code) + ". Expected departure "
                    + dep.format(Timetable.HHMM_DAY_MONTH) + ".";
        }
        String code = run.stops().get(s.last).code;
        String at = s.lastTime().format(Timetable.HHMM_DAY_MONTH);
        String delay = delayPhrase(s.lastDelay());
        if (s.isArrivedDestination())
            return "Reached destination " + nameAndCode(code) + " at " + at + ", " + delay + ".";
        if (s.lastEvent().equals("DR"))
            return "Departed from " + nameAndCode(code) + " at " + at + ", " + delay + ".";
        return "Arrived at " + nameAndCode(code) + " at " + at + ", " + delay + ".";
    }

    /** the run's diversion, rescheduling and changed ends as text, "" when none */
    public static String exceptionMessage(Timetable.Run run) {
        StringBuilder sb = new StringBuilder();
        Timetable.Excp e = run.diversion();
        if (e != null)
            sb.append("Diverted from ").append(nameAndCode(e.from)).append(" to ").append(nameAndCode(e.to)).append(". ");
        if (run.rescheduledBy() > 0)
            sb.append("Rescheduled by ").append(Timetable.hhmm(run.rescheduledBy())).append(" Hrs. New departure ")
                    .append(run.expDep(0).format(Timetable.HHMM_DAY_MONTH)).append(". ");
        e = run.exception(Timetable.NEW_SOURCE);
        if (e != null)
            sb.append("Short originated from ").append(nameAndCode(e.from)).append(". ");
        e = run.exception(Timetable.NEW_DEST);
        if (e != null)
            sb.append("Short terminated at ").append(nameAndCode(e.from)).append(". ");
        return sb.toString().trim();
    }

    /** "Cancelled on 20-Dec-2026. Start date 17-Dec-2026: Diverted from ..." for the runs, "" when none */
    public static String notice(List<Timetable.Run> runs) {
        StringBuilder sb = new StringBuilder();
        for (Timetable.Run run : runs) {
            String date = run.startDate.format(Timetable.DATE);
            sb.append(run.isCancelled() ? "Cancelled on " + date + "." : "Start date " + date + ": " + exceptionMessage(run)).append(' ');
        }
        return sb.toString().trim();
    }
}
