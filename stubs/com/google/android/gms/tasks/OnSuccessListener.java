// Push SDK stand-in (the push service can't be had here): the task success listener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
