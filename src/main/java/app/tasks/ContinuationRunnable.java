/*
 * Runs the owner's continuation on a finished task's result and feeds the outcome back to that
 * owner. A thrown exception or a cancellation settles the owner at once. A returned task is
 * watched instead, so its own success, failure or cancellation reaches the owner on the background
 * executor.
 */
package app.tasks;

import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {
    private final TaskContinuation owner;
    private final Task task;

    ContinuationRunnable(final TaskContinuation owner, final Task task){
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task nextTask;
        try {
            nextTask = owner.continuation.then(task.getResult());
        } catch (TaskException e) {
            // Reports the wrapped Exception rather than the wrapper; a cause that is not an
            // Exception, or no cause, reports the TaskException itself.
            if(e.getCause() instanceof Exception) {
                owner.onFailure((Exception) e.getCause());
            } else {
                owner.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            owner.onCanceled();
            return;
        } catch (Exception e) {
            owner.onFailure(e);
            return;
        }
        if(nextTask == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        nextTask.addOnSuccessListener(TaskExecutors.background, owner);
        nextTask.addOnFailureListener(TaskExecutors.background, owner);
        nextTask.addOnCanceledListener(TaskExecutors.background, owner);
    }
}
