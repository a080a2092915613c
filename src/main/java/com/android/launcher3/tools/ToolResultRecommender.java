/*
 * Supplies the recommendation card for the four cleaner result pages. A page is matched by its
 * exact class against PAGES, and the tool after it in that order, wrapping from the battery page
 * back to the junk cleaner, gives the card's icon, title and text from the parallel arrays at the
 * same index. The tap callback then starts that tool the way its desktop entry would. A page whose
 * class is not in PAGES gets no card: it is not checked, and its data and callback are null.
 */
package com.android.launcher3.tools;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.kikawidget.AliasBatteryActivity;
import com.android.launcher3.kikawidget.AliasCPUCoolerActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.ixvonix.lib.RecommendActivity;
import com.ixvonix.lib.ResultRecommender;
import com.ixvonix.lib.StringCallback;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
import com.obtetix.lib.mc.activities.MCBoostResultActivity;
import com.obtetix.lib.mc.activities.MCCoolerResultActivity;
import com.obtetix.lib.mc.activities.MCResultActivity;
import com.obtetix.lib.mc.provider.MCResultRecommendData;
import com.test.launcher.vn.R;

import java.util.Arrays;
import java.util.List;

/**
 * The recommend card of the cleaner's result pages: each of the four tools' result page offers the
 * next tool (junk cleaner, boost, cooler, battery saver, then round again), and a tap opens it.
 */
public class ToolResultRecommender implements ResultRecommender {
    /**
     * The order of this list sets the index used by every array below, so ICONS, TITLES, TEXTS and
     * DESKTOP_ICONS must keep four entries in this same order.
     */
    private static final List<Class<?>> PAGES = Arrays.<Class<?>>asList(MCResultActivity.class,
            MCBoostResultActivity.class, MCCoolerResultActivity.class, MCBatteryResultActivity.class);
    private static final int[] ICONS = {R.drawable.icon_junk_cleaner, R.drawable.kika_widget_list_icon_booster,
            R.drawable.icon_cpu_cooler, R.drawable.icon_battery};
    private static final int[] TITLES = {R.string.mc_junk_cleaner, R.string.mc_boost, R.string.mc_cpu_cooler,
            R.string.mc_battery_saver};
    private static final int[] TEXTS = {R.string.mc_recommend_junk_cleaner, R.string.mc_recommend_boost,
            R.string.mc_recommend_cpu_cooler, R.string.mc_recommend_battery_saver};
    /** Each tool's desktop icon; the boost has none. */
    private static final Class<?>[] DESKTOP_ICONS = {AliasJunkCleanerActivity.class, null,
            AliasCPUCoolerActivity.class, AliasBatteryActivity.class};

    /** The tool offered on this page, or -1 on a page that offers none. */
    private static int nextTool(RecommendActivity page) {
        // indexOf compares exact classes, so a subclass of a listed page gets -1 and no card.
        int index = PAGES.indexOf(page.getClass());
        // For example, on MCCoolerResultActivity the index is 2, so the card offers index 3, the
        // battery saver. On MCBatteryResultActivity (3 + 1) % 4 = 0, so it offers the junk
        // cleaner.
        return index < 0 ? -1 : (index + 1) % PAGES.size();
    }

    @Override
    public void handleItemAction(@NonNull RecommendActivity activityClass) {
        // Nothing to prepare before the page's views exist.
    }

    @Override
    public boolean isItemChecked(@NonNull RecommendActivity activityClass) {
        // Checked exactly when getRecommendData and getItemCallback return non-null, since all
        // three use nextTool.
        return nextTool(activityClass) >= 0;
    }

    @Nullable
    @Override
    public MCResultRecommendData getRecommendData(@NonNull RecommendActivity activityClass) {
        int tool = nextTool(activityClass);
        // The strings are resolved through the page, so they follow its current resources.
        return tool < 0 ? null : new MCResultRecommendData(ICONS[tool], activityClass.getString(TITLES[tool]),
                activityClass.getString(TEXTS[tool]));
    }

    @Nullable
    @Override
    public StringCallback getItemCallback(@NonNull RecommendActivity activityClass) {
        int tool = nextTool(activityClass);
        // Each call makes a new callback holding only the tool index; nothing about the page is
        // kept.
        return tool < 0 ? null : new OpenTool(tool);
    }

    /**
     * Opens a tool as its desktop icon does.
     */
    private static class OpenTool implements StringCallback {
        private final int tool;

        OpenTool(int tool) {
            this.tool = tool;
        }

        /**
         * pageName is not read; the tool comes from the index fixed at construction.
         */
        @Override
        public void onValueReady(@NonNull String pageName) {
            // The application context is used because no page is held, which is why NEW_TASK is
            // added below.
            Context context = LauncherApplication.getInstance();
            // The boost: its page, or its result straight away without usage access.
            Intent intent = DESKTOP_ICONS[tool] != null ? new Intent(context, DESKTOP_ICONS[tool])
                    : new BaseActivity.IntentBuilder(BoostActivityChooser.getActivityClass(context, false))
                            .setSilenceMode(BoostActivityChooser.needsFallback(context)).build(context);
            // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
