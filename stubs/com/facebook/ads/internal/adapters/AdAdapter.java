// Stand-in for Facebook Audience Network's internal AdAdapter (not served by any registry here):
// an ad source, asked which kind of placement it serves.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.protocol.AdPlacementType;

public interface AdAdapter {
    AdPlacementType getPlacementType();
}
