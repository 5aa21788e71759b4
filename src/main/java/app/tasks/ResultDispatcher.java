/*
 * Passes a task's result to the state's success listener, if one is set, and reads and calls that
 * listener while holding the state's lock.
 */
package app.tasks;

final class ResultDispatcher implements Runnable {
    private final TaskState state;
    private final Task<?> result;

    ResultDispatcher(final TaskState state, final Task<?> result){
        this.state = state;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (state.lock) {
            if (state.successListener != null) {
                state.successListener.onSuccess(result.getResult());
            }
        }
    }
}
