// Stand-in for Play Games' AnnotatedData (com.google.android.gms.games): a loaded value.
package com.google.android.gms.games;

public class AnnotatedData<T> {

    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    /** The loaded value; null when there is none (a player with no score). */
    public T get() {
        return data;
    }
}
