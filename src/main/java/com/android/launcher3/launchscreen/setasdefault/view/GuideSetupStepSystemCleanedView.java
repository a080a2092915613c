/*
 * A card view that forwards taps on its confirm and cancel buttons to one listener. When flagged,
 * it also shows how much space the first boost freed. The buttons are wired in onFinishInflate, so
 * the layout must contain both IDs. The host sets the flag and the listener, then calls
 * applyFirstBoostMode.
 */
package com.android.launcher3.launchscreen.setasdefault.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.FormattedSize;
import com.test.launcher.vn.R;

/**
 * The customize window's card: asks to set the launcher as default home, and after the first
 * boost also tells how much the boost cleaned.
 */
public class GuideSetupStepSystemCleanedView extends LinearLayout {
    /**
     * Both callbacks get the clicked view's context, so the host needs no context reference of its
     * own.
     */
    public interface OnButtonClickedListener {
        void onConfirmClicked(@NonNull Context context);

        void onCancelClicked(@NonNull Context context);
    }

    /**
     * False by default, which makes applyFirstBoostMode do nothing until setByFirstBoost(true) is
     * called.
     */
    private boolean byFirstBoost;
    private OnButtonClickedListener listener;

    public GuideSetupStepSystemCleanedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.guide_setup_confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are dropped without any effect; the same holds for
                // the cancel button.
                if (listener != null) {
                    listener.onConfirmClicked(v.getContext());
                }
            }
        });
        findViewById(R.id.guide_setup_cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v.getContext());
                }
            }
        });
    }

    public void setByFirstBoost(boolean byFirstBoost) {
        this.byFirstBoost = byFirstBoost;
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    /** Shows the "system cleaned" line with the size the first boost freed. */
    public void applyFirstBoostMode() {
        if (!byFirstBoost) {
            return;
        }
        TextView cleaned = (TextView) findViewById(R.id.guide_setup_cleaned_text);
        // When FormattedSize gives null, the generic line without a size is shown. Otherwise value
        // and unit are joined with no space, so a value of 12.5 and a unit of MB read as 12.5MB.
        FormattedSize size = FormattedSize.fromBytes(BoostStats.takeCachedFreeSize());
        cleaned.setText(size != null
                ? getContext().getString(R.string.guide_setup_system_cleaned_size, size.value + size.unit)
                : getContext().getString(R.string.guide_setup_system_cleaned));
        // The line is made visible only here, so it keeps its layout state whenever the flag is
        // false.
        cleaned.setVisibility(VISIBLE);
    }
}
