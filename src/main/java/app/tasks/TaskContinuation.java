/*
 * Chains a continuation onto a task. When the source task completes, the continuation is scheduled
 * on the given executor through ContinuationRunnable. The task that the continuation returns is
 * observed by this same object, whose success, failure and cancellation callbacks settle the
 * completion source. The completion source therefore mirrors the outcome of that second task, or
 * the continuation's own failure.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class TaskContinuation<TResult, TContinuationResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TContinuationResult>, OnCompleteListener<TResult> {

    final Continuation<TResult, TContinuationResult> continuation;
    private final Executor executor;
    private final TaskCompletionSource<TContinuationResult> completionSource;

    public TaskContinuation(@NonNull final Executor executor, @NonNull final Continuation<TResult, TContinuationResult> continuation, @NonNull final TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled() {
        completionSource.setCanceled();
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {
        completionSource.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        completionSource.setResult(result);
    }
}
