// Stand-in for the data-collection SDK's LogUtils (outside code not served by any registry): logs through android.util.Log.
package com.bralerix.datacollect.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DataCollect";

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable == null ? null : throwable.getMessage()), throwable);
    }
}
