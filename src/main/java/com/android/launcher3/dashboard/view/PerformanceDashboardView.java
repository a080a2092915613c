/*
 * A compound view that inflates its own layout in the constructor, binding two degree gauges and
 * four trigger buttons. It routes their clicks to one optional listener. The performance gauge and
 * the boost button both reach onPerformanceClick, and the battery gauge and the battery button
 * both reach onBatteryClick. Only the two gauge clicks also send a tracking event. Data comes in
 * through the setters, which write each gauge's degree and normal state.
 */
package com.android.launcher3.dashboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvonix.lib.DegreeView;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.PerformanceInfo;
import com.test.launcher.vn.R;

public class PerformanceDashboardView extends ConstraintLayout {

    /**
     * Receives the dashboard's clicks; each method stands for one action, and more than one view
     * can trigger the same action.
     */
    public interface PerformanceDashboardListener {
        public void onPerformanceClick();

        public void onJunkCleanerClick();

        public void onCpuCoolerClick();

        public void onBatteryClick();
    }

    private DegreeView performanceDegreeView;
    private DegreeView batteryDegreeView;

    private TextView btnTriggerBoost;
    private TextView btnTriggerJunkCleaner;
    private TextView btnTriggerBattery;
    private TextView btnTriggerCpuCooler;

    /**
     * Null until setPerformanceDashboardListener is called; while it is null every click is
     * ignored, including its tracking event.
     */
    private PerformanceDashboardListener listener;

    public PerformanceDashboardView(Context context) {
        this(context, null);
    }

    public PerformanceDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerformanceDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with attachToRoot true, so the new children belong to this view and the
     * findViewById calls below can see them at once. A missing id would make the next
     * setOnClickListener throw.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_performance_dashboard, this, true);

        performanceDegreeView = (DegreeView) findViewById(R.id.performance_degree);
        performanceDegreeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is sent only after the listener has run, so nothing is
                // recorded when no listener is set.
                if (listener != null) {
                    listener.onPerformanceClick();
                    LauncherTracker.trackEvent(context, "performance_dashboard", "ram_used", "click", null);
                }
            }
        });
        batteryDegreeView = (DegreeView) findViewById(R.id.battery_degree);
        batteryDegreeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBatteryClick();
                    LauncherTracker.trackEvent(context, "performance_dashboard", "battery_life", "click", null);
                }
            }
        });
        // The text buttons call the listener but send no tracking event.
        btnTriggerBoost = (TextView) findViewById(R.id.btn_trigger_boost);
        btnTriggerBoost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPerformanceClick();
            }
        });
        btnTriggerJunkCleaner = (TextView) findViewById(R.id.btn_trigger_junk_cleaner);
        btnTriggerJunkCleaner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onJunkCleanerClick();
            }
        });
        btnTriggerBattery = (TextView) findViewById(R.id.btn_trigger_battery);
        btnTriggerBattery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBatteryClick();
            }
        });

        btnTriggerCpuCooler = (TextView) findViewById(R.id.btn_trigger_cpu_cooler);
        btnTriggerCpuCooler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCpuCoolerClick();
            }
        });
    }

    /**
     * Sets the degree first and then the normal state, both taken from the same info object.
     */
    public void setPerformanceInfo(@NonNull PerformanceInfo performanceInfo) {
        setPerformanceDegree(performanceInfo.getDegree());
        setIsPerformanceNormal(performanceInfo.isNormal());
    }

    /**
     * A level above 50 counts as normal, so 51 is normal and 50 is not; the level itself is passed
     * to the gauge unchanged.
     */
    public void setBatteryLevel(int level) {
        batteryDegreeView.setDegree(level);
        batteryDegreeView.setIsNormal(level > 50 ? true : false);
    }

    public void setIsPerformanceNormal(boolean isNormal) {
        performanceDegreeView.setIsNormal(isNormal);
    }

    public void setPerformanceDegree(float degree) {
        performanceDegreeView.setDegree(degree);
    }

    public void setPerformanceDashboardListener(PerformanceDashboardListener listener) {
        this.listener = listener;
    }
}
