// Stand-in for the backend service: one decoded request (its parameters) with the clock time it
// is answered at.
package standin.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final LocalDateTime now;

    /** plain = "service=X&subService=Y&name=value..." with URL-encoded values */
    public Request(String plain, LocalDateTime now) {
        this.now = now;
        for (String pair : plain.trim().split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a value the app sent without encoding (e.g. a lone '%') stays as it is
            }
            params.put(name, value);
        }
    }

    public String subService() {
        return param("subService");
    }

    /** the parameter's decoded value, "" if absent */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** the server's clock when the request came in */
    public LocalDateTime now() {
        return now;
    }

    public LocalDate today() {
        return now.toLocalDate();
    }

    public Timetable timetable() {
        return Timetable.get();
    }
}
