// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the result of an
// asynchronous call of the Play Games stand-in. Its work is done when it is made; a complete listener
// hears it on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result of a successful task; a failed task throws its exception, wrapped. */
    public TResult getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException for a failed task, not
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
