// Stand-in for the backend service's timetable data: reads stubs/ntes_timetable.txt (class-path
// resource /ntes_timetable.txt; its format is described at its top) and works out runs, their
// exceptions and a run's state at a clock time, for the stand-in server's answers.
package standin.backend;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class Timetable {

    public static final String RESOURCE = "/ntes_timetable.txt";

    /** "12-Mar-2025" */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /** "21:30" */
    public static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);
    /** "21:30 12-Mar-2025" */
    public static final DateTimeFormatter HHMM_DATE = DateTimeFormatter.ofPattern("HH:mm dd-MMM-yyyy", Locale.ENGLISH);
    /** "21:30 12-Mar" */
    public static final DateTimeFormatter HHMM_DAY_MONTH = DateTimeFormatter.ofPattern("HH:mm dd-MMM", Locale.ENGLISH);

    public static final String CANCELLED = "cancelled";
    public static final String RESCHEDULED = "rescheduled";
    public static final String DIVERTED = "diverted";
    public static final String NEW_SOURCE = "newsource";
    public static final String NEW_DEST = "newdest";

    private static Timetable instance;

    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<String, Train> trains = new LinkedHashMap<>();
    private final List<Excp> exceptions = new ArrayList<>();

    // ---------------------------------------------------------------- data classes

    public static class Station {
        public final String code, name, hindiName;

        Station(String code, String name, String hindiName) {
            this.code = code;
            this.name = name;
            this.hindiName = hindiName;
        }
    }

    public static class Coach {
        public final String id, cls;

        Coach(String id, String cls) {
            this.id = id;
            this.cls = cls;
        }
    }

    /** One call of a train; times are minutes from 00:00 of the run's start date. */
    public static class Stop {
        public final String code;
        /** null at the source */
        public final Integer arr;
        /** null at the destination */
        public final Integer dep;
        /** day of the run on which the train arrives here (departs, at the source), 1 = the start date */
        public final int day;
        public final int km;
        /** "" when not known */
        public final String platform;
        public final boolean reversal;

        Stop(String code, Integer arr, Integer dep, int km, String platform, boolean reversal) {
            this.code = code;
            this.arr = arr;
            this.dep = dep;
            this.day = Math.floorDiv(arr != null ? arr : dep, 1440) + 1;
            this.km = km;
            this.platform = platform;
            this.reversal = reversal;
        }

        /** departure, or arrival at the destination */
        public int lastMinute() {
            return dep != null ? dep : arr;
        }

        /** minutes stood here; 0 at the ends */
        public int haltMinutes() {
            return arr == null || dep == null ? 0 : dep - arr;
        }

        Stop shifted(int minutes, int kmShift) {
            return new Stop(code, arr == null ? null : arr + minutes, dep == null ? null : dep + minutes,
                    km + kmShift, platform, reversal);
        }

        Stop asSource() {
            return new Stop(code, null, dep, km, platform, reversal);
        }

        Stop asDestination() {
            return new Stop(code, arr, null, km, platform, reversal);
        }
    }

    public static class Train {
        public final String number, name, hindiName;
        public String typeCode = "", typeName = "", typeHindi = "";
        /** as in the file: "DAILY" or "MON WED FRI" */
        public String days = "DAILY";
        public String classes = "";
        public final List<Coach> rake = new ArrayList<>();
        public int[] delays = {0};
        public final List<Stop> stops = new ArrayList<>();

        Train(String number, String name, String hindiName) {
            this.number = number;
            this.name = name;
            this.hindiName = hindiName;
        }

        public Stop source() {
            return stops.get(0);
        }

        public Stop destination() {
            return stops.get(stops.size() - 1);
        }

        /** index in the regular route, -1 if the train does not call there */
        public int indexOf(String code) {
            return indexIn(stops, code);
        }

        /** the stop in the regular route, null if the train does not call there */
        public Stop stop(String code) {
            int i = indexOf(code);
            return i < 0 ? null : stops.get(i);
        }

        /** true if the train leaves its source on that date */
        public boolean runsOn(LocalDate startDate) {
            if (days.trim().equalsIgnoreCase("DAILY"))
                return true;
            String d = startDate.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH).toUpperCase();
            for (String s : days.trim().split("\\s+"))
                if (s.equalsIgnoreCase(d))
                    return true;
            return false;
        }

        /** minutes late at the destination for the run that starts on that date */
        public int runDelay(LocalDate startDate) {
            return delays[(int) Math.floorMod(startDate.toEpochDay(), (long) delays.length)];
        }

        /** minutes late km from the source for a run runDelay late at the destination: grown with the distance */
        public int delayAt(int runDelay, int km) {
            int total = destination().km;
            return (int) Math.round(runDelay * (double) Math.min(km, total) / total);
        }
    }

    /** One exception line of the file, with the dstop lines of a diversion. */
    public static class Excp {
        public final String kind, trainNo;
        public final int dayOffset;
        /** rescheduled: minutes late at the source */
        public int minutes;
        /** diverted: FROM and TO; newsource / newdest: the station */
        public String from = "", to = "";
        /** diverted: the route taken, FROM and TO included */
        public final List<Stop> route = new ArrayList<>();

        Excp(String kind, String trainNo, int dayOffset) {
            this.kind = kind;
            this.trainNo = trainNo;
            this.dayOffset = dayOffset;
        }

        /** the start date of the run it concerns, for the clock's date today */
        public LocalDate date(LocalDate today) {
            return today.plusDays(dayOffset);
        }
    }

    /** One run of a train: the train, its start date and the exceptions that apply to it. */
    public static class Run {
        public final Train train;
        public final LocalDate startDate;
        public final List<Excp> exceptions;
        private final List<Stop> stops;

        Run(Train train, LocalDate startDate, List<Excp> exceptions) {
            this.train = train;
            this.startDate = startDate;
            this.exceptions = exceptions;
            this.stops = buildStops();
        }

        public Excp exception(String kind) {
            for (Excp e : exceptions)
                if (e.kind.equals(kind))
                    return e;
            return null;
        }

        public boolean isCancelled() {
            return exception(CANCELLED) != null;
        }

        public Excp diversion() {
            return exception(DIVERTED);
        }

        /** the diversion if its route replaces a part of the regular route (FROM before TO), else null */
        public Excp routeDiversion() {
            Excp div = diversion();
            if (div == null || div.route.isEmpty())
                return null;
            int from = train.indexOf(div.from);
            return from >= 0 && train.indexOf(div.to) > from ? div : null;
        }

        /** minutes the run leaves its source late by a rescheduling, else 0 */
        public int rescheduledBy() {
            Excp e = exception(RESCHEDULED);
            return e == null ? 0 : e.minutes;
        }

        /** the stops this run makes: the regular route, with its diversion and new ends */
        public List<Stop> stops() {
            return stops;
        }

        private List<Stop> buildStops() {
            List<Stop> list = new ArrayList<>(train.stops);
            Excp div = routeDiversion();
            if (div != null) {
                int from = train.indexOf(div.from), to = train.indexOf(div.to);
                Stop oldTo = train.stops.get(to);
                Stop newTo = div.route.get(div.route.size() - 1);
                int shift = newTo.lastMinute() - oldTo.lastMinute();
                int kmShift = newTo.km - oldTo.km;
                list = new ArrayList<>(train.stops.subList(0, from));
                list.addAll(div.route);
                for (Stop s : train.stops.subList(to + 1, train.stops.size()))
                    list.add(s.shifted(shift, kmShift));
            }
            Excp ns = exception(NEW_SOURCE);
            if (ns != null) {
                int i = indexIn(list, ns.from);
                if (i > 0) {
                    list = new ArrayList<>(list.subList(i, list.size()));
                    list.set(0, list.get(0).asSource());
                }
            }
            Excp nd = exception(NEW_DEST);
            if (nd != null) {
                int i = indexIn(list, nd.from);
                if (i >= 0 && i < list.size() - 1) {
                    list = new ArrayList<>(list.subList(0, i + 1));
                    list.set(i, list.get(i).asDestination());
                }
            }
            return Collections.unmodifiableList(list);
        }

        /** index in this run's stops, -1 if it does not call there */
        public int indexOf(String code) {
            return indexIn(stops, code);
        }

        /** the first stop of this run (its new source, if any) */
        public Stop source() {
            return stops.get(0);
        }

        /** the last stop of this run (its new destination, if any) */
        public Stop destination() {
            return stops.get(stops.size() - 1);
        }

        /** minutes late at stop i: the rescheduling plus the run's delay grown with the distance */
        public int delayAt(int i) {
            return rescheduledBy() + train.delayAt(train.runDelay(startDate), stops.get(i).km);
        }

        /** the clock time of a minute of this run (a Stop's arr or dep), null for null */
        public LocalDateTime at(Integer minute) {
            return minute == null ? null : startDate.atStartOfDay().plusMinutes(minute);
        }

        /** scheduled arrival at stop i, null at the source */
        public LocalDateTime schArr(int i) {
            return at(stops.get(i).arr);
        }

        /** scheduled departure from stop i, null at the destination */
        public LocalDateTime schDep(int i) {
            return at(stops.get(i).dep);
        }

        /** expected (or actual) arrival: schedule + delay; null at the source */
        public LocalDateTime expArr(int i) {
            LocalDateTime t = schArr(i);
            return t == null ? null : t.plusMinutes(delayAt(i));
        }

        /** expected (or actual) departure: schedule + delay; null at the destination */
        public LocalDateTime expDep(int i) {
            LocalDateTime t = schDep(i);
            return t == null ? null : t.plusMinutes(delayAt(i));
        }

        /** coaches as the train arrives at stop i (empty at the source) */
        public List<Coach> arrivalComposition(int i) {
            if (stops.get(i).arr == null)
                return new ArrayList<>();
            return composition(reversalsBefore(i));
        }

        /** coaches as the train leaves stop i (empty at the destination) */
        public List<Coach> departureComposition(int i) {
            if (stops.get(i).dep == null)
                return new ArrayList<>();
            return composition(reversalsBefore(i) + (stops.get(i).reversal ? 1 : 0));
        }

        /** the number of this stop's reversal counted along the route (1, 2, ...), 0 if none here */
        public int reversalNumber(int i) {
            return stops.get(i).reversal ? reversalsBefore(i) + 1 : 0;
        }

        private int reversalsBefore(int i) {
            int n = 0;
            for (int k = 0; k < i; k++)
                if (stops.get(k).reversal)
                    n++;
            return n;
        }

        /** the rake from the engine: after an odd number of reversals the coaches run the other way */
        private List<Coach> composition(int reversals) {
            List<Coach> list = new ArrayList<>();
            List<Coach> coaches = new ArrayList<>();
            Coach eng = null;
            for (Coach c : train.rake) {
                if (eng == null && c.cls.equals("ENG"))
                    eng = c;
                else
                    coaches.add(c);
            }
            if (reversals % 2 == 1)
                Collections.reverse(coaches);
            if (eng != null)
                list.add(eng);
            list.addAll(coaches);
            return list;
        }

        /** where the run is at that clock time */
        public RunState stateAt(LocalDateTime now) {
            return new RunState(this, now);
        }
    }

    /** A run at one clock time. */
    public static class RunState {
        public final Run run;
        /** per stop of run.stops() */
        public final boolean[] arrived, departed;
        /** index of the last stop reached, -1 before the start (and for a cancelled run) */
        public final int last;

        RunState(Run run, LocalDateTime now) {
            this.run = run;
            int n = run.stops().size();
            arrived = new boolean[n];
            departed = new boolean[n];
            int l = -1;
            if (!run.isCancelled()) {
                for (int i = 0; i < n; i++) {
                    LocalDateTime a = run.expArr(i), d = run.expDep(i);
                    departed[i] = d != null && !d.isAfter(now);
                    arrived[i] = a == null ? departed[i] : !a.isAfter(now);
                    if (arrived[i])
                        l = i;
                }
            }
            last = l;
        }

        public boolean isStarted() {
            return last >= 0;
        }

        public boolean isArrivedDestination() {
            return last == arrived.length - 1 && arrived[last];
        }

        /** index of the next stop (0 before the start), -1 once at the destination */
        public int next() {
            return last + 1 < arrived.length ? last + 1 : -1;
        }

        /** "DR" if the train has left its last stop, else "AR" */
        public String lastEvent() {
            return last >= 0 && departed[last] ? "DR" : "AR";
        }

        /** when it arrived at or left its last stop; null before the start */
        public LocalDateTime lastTime() {
            if (last < 0)
                return null;
            return departed[last] ? run.expDep(last) : run.expArr(last);
        }

        /** km run from the source as of the last stop */
        public int kmFromSource() {
            return last < 0 ? 0 : run.stops().get(last).km;
        }

        /** minutes late at the last stop */
        public int lastDelay() {
            return last < 0 ? 0 : run.delayAt(last);
        }
    }

    // ---------------------------------------------------------------- access

    /** the timetable read once from the class path */
    public static synchronized Timetable get() {
        if (instance == null) {
            try (InputStream in = Timetable.class.getResourceAsStream(RESOURCE)) {
                if (in == null)
                    throw new IllegalStateException(RESOURCE + " not on the class path");
                instance = new Timetable(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Station station(String code) {
        return code == null ? null : stations.get(code.trim().toUpperCase());
    }

    public String stationName(String code) {
        Station s = station(code);
        return s == null ? code : s.name;
    }

    public String stationHindiName(String code) {
        Station s = station(code);
        return s == null ? code : s.hindiName;
    }

    public Train train(String number) {
        return number == null ? null : trains.get(number.trim());
    }

    public List<Train> trains() {
        return new ArrayList<>(trains.values());
    }

    /** trains whose number contains the text or whose English or Hindi name contains it, ignoring case */
    public List<Train> findTrains(String text) {
        List<Train> list = new ArrayList<>();
        String q = text == null ? "" : text.trim().toUpperCase();
        if (q.isEmpty())
            return list;
        for (Train t : trains.values())
            if (t.number.contains(q) || t.name.toUpperCase().contains(q) || t.hindiName.contains(text.trim()))
                list.add(t);
        return list;
    }

    /** trains whose regular route calls at the station */
    public List<Train> trainsAt(String code) {
        List<Train> list = new ArrayList<>();
        for (Train t : trains.values())
            if (t.indexOf(code) >= 0)
                list.add(t);
        return list;
    }

    /** trains that call at from and later at to */
    public List<Train> trainsBetween(String from, String to) {
        List<Train> list = new ArrayList<>();
        for (Train t : trains.values()) {
            int f = t.indexOf(from), k = t.indexOf(to);
            if (f >= 0 && k > f)
                list.add(t);
        }
        return list;
    }

    /** the exceptions of that kind whose runs start on startDate (today = the clock's date) */
    public List<Excp> exceptions(String kind, LocalDate startDate, LocalDate today) {
        List<Excp> list = new ArrayList<>();
        for (Excp e : exceptions) {
            Train t = train(e.trainNo);
            if (e.kind.equals(kind) && e.date(today).equals(startDate) && t != null && t.runsOn(startDate))
                list.add(e);
        }
        return list;
    }

    /** the run of the train that starts on startDate, or null if it does not run that day */
    public Run run(String trainNo, LocalDate startDate, LocalDate today) {
        Train t = train(trainNo);
        if (t == null || !t.runsOn(startDate))
            return null;
        List<Excp> list = new ArrayList<>();
        for (Excp e : exceptions)
            if (e.trainNo.equals(t.number) && e.date(today).equals(startDate))
                list.add(e);
        return new Run(t, startDate, list);
    }

    /** the runs of the train from today on that have an exception, in date order */
    public List<Run> exceptionalRuns(String trainNo, LocalDate today) {
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (Excp e : exceptions)
            if (e.trainNo.equals(trainNo) && !e.date(today).isBefore(today))
                dates.add(e.date(today));
        List<Run> list = new ArrayList<>();
        for (LocalDate d : dates) {
            Run r = run(trainNo, d, today);
            if (r != null)
                list.add(r);
        }
        return list;
    }

    /** the runs that start from the date first to the date last, in date order */
    public List<Run> runs(String trainNo, LocalDate first, LocalDate last, LocalDate today) {
        List<Run> list = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            Run r = run(trainNo, d, today);
            if (r != null)
                list.add(r);
        }
        return list;
    }

    // ---------------------------------------------------------------- formatting helpers

    /** "dd-MMM-yyyy" to a date, null if it is not one */
    public static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** minutes as "HH:MM" */
    public static String hhmm(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** minutes of the day as "HH:MM" */
    public static String clock(int minute) {
        return hhmm(Math.floorMod(minute, 1440));
    }

    // ---------------------------------------------------------------- parsing

    Timetable(BufferedReader in) throws java.io.IOException {
        Train train = null;
        Excp excp = null;
        String line;
        int no = 0;
        while ((line = in.readLine()) != null) {
            no++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String word = line.split("\\s+", 2)[0];
            String rest = line.substring(word.length()).trim();
            String[] bar = rest.split("\\|");
            String[] col = rest.split("\\s+");
            try {
                switch (word) {
                    case "station":
                        stations.put(bar[0].trim(), new Station(bar[0].trim(), bar[1].trim(), bar[2].trim()));
                        break;
                    case "train":
                        train = new Train(bar[0].trim(), bar[1].trim(), bar[2].trim());
                        trains.put(train.number, train);
                        excp = null;
                        break;
                    case "type":
                        train.typeCode = bar[0].trim();
                        train.typeName = bar[1].trim();
                        train.typeHindi = bar[2].trim();
                        break;
                    case "days":
                        train.days = rest.toUpperCase();
                        break;
                    case "classes":
                        train.classes = rest;
                        break;
                    case "rake":
                        for (String c : col) {
                            String[] p = c.split(":");
                            train.rake.add(new Coach(p[0], p[1]));
                        }
                        break;
                    case "delays":
                        train.delays = new int[col.length];
                        for (int i = 0; i < col.length; i++)
                            train.delays[i] = Integer.parseInt(col[i]);
                        break;
                    case "stop":
                        train.stops.add(parseStop(col));
                        break;
                    case CANCELLED:
                    case RESCHEDULED:
                    case DIVERTED:
                    case NEW_SOURCE:
                    case NEW_DEST:
                        train = null;
                        excp = new Excp(word, col[0], parseOffset(col[1]));
                        if (word.equals(RESCHEDULED))
                            excp.minutes = Integer.parseInt(col[2]);
                        if (word.equals(DIVERTED)) {
                            excp.from = col[2];
                            excp.to = col[3];
                        }
                        if (word.equals(NEW_SOURCE) || word.equals(NEW_DEST))
                            excp.from = col[2];
                        exceptions.add(excp);
                        break;
                    case "dstop":
                        excp.route.add(parseStop(col));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown record " + word);
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException(RESOURCE + " line " + no + ": " + line, e);
            }
        }
    }

    private static Stop parseStop(String[] c) {
        int day = Integer.parseInt(c[3]);
        int base = (day - 1) * 1440;
        Integer arr = c[1].equals("--") ? null : base + minuteOf(c[1]);
        Integer dep = null;
        if (!c[2].equals("--")) {
            dep = base + minuteOf(c[2]);
            if (arr != null && dep < arr)
                dep += 1440;
        }
        String pf = c[5].equals("-") ? "" : c[5];
        boolean rev = c.length > 6 && c[6].equalsIgnoreCase("rev");
        return new Stop(c[0], arr, dep, Integer.parseInt(c[4]), pf, rev);
    }

    private static int minuteOf(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static int parseOffset(String s) {
        String t = s.trim().toLowerCase();
        if (!t.startsWith("today"))
            throw new IllegalArgumentException("run date must be today+N or today-N: " + s);
        String n = t.substring(5);
        return n.isEmpty() ? 0 : Integer.parseInt(n.startsWith("+") ? n.substring(1) : n);
    }

    /** index of the stop at code in the list, -1 if none */
    static int indexIn(List<Stop> list, String code) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).code.equalsIgnoreCase(code))
                return i;
        return -1;
    }
}
