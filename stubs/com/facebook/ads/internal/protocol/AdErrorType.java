// Stand-in for Facebook Audience Network's internal AdErrorType (not served by any registry here):
// the load errors the code reports.
package com.facebook.ads.internal.protocol;

public enum AdErrorType {
    NO_FILL
}
