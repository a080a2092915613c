// Stand-in for Google Play services Tasks (not served by any registry here): the success
// callback of a Task, as com.ixvonix.lib.ConfigManager registers it on a Remote Config fetch.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
