/*
 * Callback given the exception of a task that ended failed.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception exception);
}
