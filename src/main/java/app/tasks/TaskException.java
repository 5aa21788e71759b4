package app.tasks;

/**
 * Thrown by Task.getResult() when the task failed; the failure is its cause.
 */
public class TaskException extends RuntimeException {
    TaskException(final Throwable cause) {
        super(cause);
    }
}
