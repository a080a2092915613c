/*
 * Holds the type and zone of one ad request; built only through onBuild, which stores just those
 * two strings.
 */
package kk.octopusx;

import android.content.Context;

/**
 * An OctopusX ad request: the ad type asked for ("banner") and the zone the ad shows in.
 */
public class OXRequest {
    public final String type;
    public final String zoneId;

    private OXRequest(String type, String zoneId) {
        this.type = type;
        this.zoneId = zoneId;
    }

    public static OXRequest onBuild(Context context, String type, String zoneId) {
        return new OXRequest(type, zoneId);
    }
}
