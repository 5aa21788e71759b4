/*
 * Holds the single outcome of some work and runs the actions registered for it. complete sets the
 * outcome at most once under the lock and then runs every queued action. onComplete queues an
 * action before that point and runs it at once on the caller's thread after it. Each add method
 * wraps its listener in an action that checks the outcome and, when it matches, passes the call to
 * the given executor; continueWithTask chains a new task through the same path.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The outcome of some work: a result, a failure or a cancellation. Listeners run through their
 * executor once the task completes, at once if it already has.
 */
public class Task<TResult> {
    /**
     * Guards every field below; being private, outside code cannot synchronize on it.
     */
    private final Object lock = new Object();
    /**
     * Actions waiting for completion; emptied when complete runs and never added to afterwards,
     * because onComplete checks complete under the same lock.
     */
    private final List<Runnable> whenComplete = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    Task() {
    }

    /**
     * Only the first call takes effect; later calls return without changing the outcome or running
     * anything. The actions are copied and run after the lock is released, so an action that calls
     * getResult or adds a listener does not block, and an action added during the run sees
     * complete set and runs on its own.
     */
    void complete(TResult result, Exception exception, boolean canceled) {
        List<Runnable> actions;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            actions = new ArrayList<>(whenComplete);
            whenComplete.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    private Task<TResult> onComplete(final Runnable action) {
        synchronized (lock) {
            if (!complete) {
                whenComplete.add(action);
                return this;
            }
        }
        action.run();
        return this;
    }

    /**
     * Throws TaskException with the failure as its cause when the task failed, and
     * CancellationException when it was canceled.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (canceled) {
                throw new CancellationException("Task was canceled");
            }
            if (exception != null) {
                throw new TaskException(exception);
            }
            return result;
        }
    }

    public Task<TResult> addOnSuccessListener(@NonNull final Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        final TaskState state = new TaskState(listener);
        return onComplete(new Runnable() {
            @Override
            public void run() {
                // A null result with no exception and no cancellation still counts as success.
                if (!canceled && exception == null) {
                    executor.execute(new ResultDispatcher(state, Task.this));
                }
            }
        });
    }

    public Task<TResult> addOnFailureListener(@NonNull final Executor executor, @NonNull final OnFailureListener listener) {
        return onComplete(new Runnable() {
            @Override
            public void run() {
                if (!canceled && exception != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(exception);
                        }
                    });
                }
            }
        });
    }

    public Task<TResult> addOnCanceledListener(@NonNull final Executor executor, @NonNull final OnCanceledListener listener) {
        return onComplete(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCanceled();
                        }
                    });
                }
            }
        });
    }

    public Task<TResult> addOnCompleteListener(@NonNull final Executor executor, @NonNull final OnCompleteListener<TResult> listener) {
        return onComplete(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(Task.this);
                    }
                });
            }
        });
    }

    /**
     * Runs the continuation on this task's outcome once it completes; the returned task completes
     * with the task that the continuation returns.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        // Registered as a complete listener, so the continuation stage is reached for success,
        // failure and cancellation alike.
        addOnCompleteListener(executor, new TaskContinuation<>(executor, continuation, source));
        return source.getTask();
    }
}
