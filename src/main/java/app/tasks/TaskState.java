package app.tasks;

/**
 * One success listener of a task, guarded by its lock.
 */
final class TaskState {
    final Object lock = new Object();
    OnSuccessListener successListener;

    TaskState(final OnSuccessListener successListener) {
        this.successListener = successListener;
    }
}
