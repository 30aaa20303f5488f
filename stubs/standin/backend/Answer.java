// Stand-in for the backend service: the answer to one subService, computed from the request,
// the timetable and the clock.
package standin.backend;

public interface Answer {

    /** the JSON answer: a String of JSON, or a Map / List / object that Gson writes */
    Object answer(Request request) throws Exception;
}
