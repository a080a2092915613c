/*
 * Turns the referrer extra of an install broadcast into name-value pairs, then passes both the raw
 * text and the pairs to InstallChannelManager.
 */
package com.ixvonix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the install referrer ("utm_source=...&utm_medium=...") and has InstallChannelManager
 * resolve the install channel from it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        // The leading ? lets Uri parse the text as a query: a=1&b=2 gives {a=1, b=2}, and a
        // repeated name keeps its first value.
        Uri uri = Uri.parse("?" + referrer);
        Map<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        InstallChannelManager.getInstance().resolveChannel(referrer, values);
    }
}
