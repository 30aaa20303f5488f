// Stand-in for the backend service: which Answer answers which subService.
package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registry {

    private final Map<String, Answer> answers = new LinkedHashMap<>();

    public void add(String subService, Answer answer) {
        answers.put(subService, answer);
    }

    /** null if nothing answers that subService */
    public Answer find(String subService) {
        return answers.get(subService);
    }
}
