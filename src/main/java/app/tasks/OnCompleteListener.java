/*
 * Callback that is handed a task once the task has finished.
 */
package app.tasks;

import androidx.annotation.NonNull;

interface OnCompleteListener<TResult> {
    void onComplete(@NonNull final Task<TResult> task);
}
