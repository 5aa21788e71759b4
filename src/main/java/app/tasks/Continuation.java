/*
 * Turns a task's result into the next task of a chain.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
