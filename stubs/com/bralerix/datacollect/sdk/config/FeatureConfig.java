// Stand-in for the data-collection SDK's FeatureConfig (outside code not served by any registry): feature values read from SharedPreferences.
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    /** True when the feature's value is "1", "true" or "open" (any case). */
    public boolean ifFeatureOpen(String featureName) {
        String value = getFeatureValue(featureName);
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "open".equalsIgnoreCase(value);
    }

    /** The value kept under preference "feature_" + name, or null when absent or before init. */
    public String getFeatureValue(String featureName) {
        Context context = AgentData.getContext();
        if (context == null || featureName == null) {
            return null;
        }
        return CommonUtil.prefs(context).getString("feature_" + featureName, null);
    }
}
