// Stand-in for Facebook Audience Network's AdView (not served by any registry here): a banner
// view that shows a plain placeholder, a solid colour taken from the placement id with a label
// naming that id, at the height of the given AdSize. Nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round(adSize.getHeight() * density));
        // Shows a placeholder at once, while the library's view stays empty until loadAd gets an
        // ad.
        setBackgroundColor(0xFF000000 | (placementId.hashCode() & 0xFFFFFF));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText("Ad: " + placementId);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }
}
