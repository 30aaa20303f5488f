// Stand-in for the backend service: one area's answers (a class per area, e.g. TrainAnswers),
// each registered under the subService it answers.
package standin.backend;

public interface AnswerSet {

    void register(Registry registry);
}
