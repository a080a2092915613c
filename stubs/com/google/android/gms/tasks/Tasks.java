// Stand-in for Google Play services Tasks (not served by any registry here): makes the finished
// tasks that the other stand-ins (Firebase Remote Config) return.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
