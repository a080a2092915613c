// Stand-in for Facebook Audience Network's internal AdPlacementType (not served by any registry
// here): the kinds of placement the code asks for.
package com.facebook.ads.internal.protocol;

public enum AdPlacementType {
    NATIVE
}
