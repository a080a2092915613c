/*
 * Settings row holding one switch. Every constructor inflates the switch layout into this
 * FrameLayout and looks up the SwitchCompat, whose change listener forwards to a listener that
 * callers can set or replace at any time. The title and checked state are set through small
 * wrappers that do nothing when the switch was not found.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.test.launcher.vn.R;

public class SwitchSettingItemView extends FrameLayout {
    @Nullable
    private SwitchCompat switchView = null;

    @Nullable
    private CompoundButton.OnCheckedChangeListener checkedChangedListener = null;

    public SwitchSettingItemView(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    public SwitchSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SwitchSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public SwitchSettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_settings_switch_item_view, this);
        switchView = (SwitchCompat) findViewById(R.id.switch_compat);
        bindSwitchListener();
    }

    /**
     * The switch keeps one fixed inner listener, so setCheckedChangedListener can swap or clear
     * the outer one without touching the switch; while none is set, changes are ignored.
     */
    private void bindSwitchListener() {
        if (switchView == null) {
            return;
        }
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedChangedListener != null) {
                    checkedChangedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public void setCheckedChangedListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangedListener = listener;
    }

    public void setSwitchTitle(@StringRes int resId) {
        if (switchView == null) {
            return;
        }
        switchView.setText(resId);
    }

    /**
     * setChecked notifies the listener only when the state actually changes. Calling turnOn on an
     * already checked switch reports nothing, while a real change is reported like a user tap.
     */
    public void turnOn() {
        if (switchView == null) {
            return;
        }
        switchView.setChecked(true);
    }

    public void turnOff() {
        if (switchView == null) {
            return;
        }
        switchView.setChecked(false);
    }
}
