package cris.icms.ntes;

/**
 * Carries either a task's value (the screens read the field result) or the exception that ended it.
 */
public class AsyncTaskResult<T> {

    T result;
    private Exception error;

    public AsyncTaskResult(T result) {
        this.result = result;
    }

    public AsyncTaskResult(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
