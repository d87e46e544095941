// Push SDK stand-in (the push service can't be had here): a task that already holds its result.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Calls the listener at once on the caller's thread; the real Task calls it on the main
        // thread.
        listener.onSuccess(result);
        return this;
    }
}
