/*
 * Checks the launcher's own widgets end to end. A boost widget and a weather clock are added
 * through the model's addAndBindWorkspaceItems, then found on the workspace, read back from
 * storage through LauncherDbHelper, and tapped. The widget list activity is started from the
 * recommend center's add-widgets button, and its result is handed back to the launcher by hand.
 * Memory figures come from the shadowed ActivityManager, set before the launcher is built. The
 * KikaWidgetsModel singleton carries which list items are already on the workspace from one pick
 * to the next.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.kikawidget.JunkCleanerIconView;
import com.android.launcher3.kikawidget.KikaWidgetListActivity;
import com.android.launcher3.kikawidget.LuckyBoxIconView;
import com.android.launcher3.widget.boost.BoostWidgetIcon;
import com.android.launcher3.widget.boost.BoostWidgetView;
import com.ixvonix.lib.BoostWidgetInfo;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.KikaWidgetItem;
import com.ixvonix.lib.KikaWidgetsModel;
import com.ixvonix.lib.LauncherDbHelper;
import com.ixvonix.lib.LauncherModel;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.WeatherClockWidgetInfo;
import com.android.launcher3.weatherclock.WeatherActivity;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OwnWidgetsTest {

    @Test
    public void addedBoostWidgetShowsMemoryInUseIsStoredAndBoostsWhenTapped() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Worked numbers: 1000 MiB total and 300 MiB available leave 700 MiB in use, 70 percent,
        // which is the "70" the widget must show below.
        memory.totalMem = 1000L << 20;
        memory.availMem = 300L << 20;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        BoostWidgetInfo info = new BoostWidgetInfo();
        info.title = context.getString(R.string.boost_widget_title);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        // One buffer records the add callback and, later, the boost listener's calls, so the final
        // assertion checks their order across both phases.
        final StringBuilder events = new StringBuilder();
        LauncherState.getInstance().getModel().addAndBindWorkspaceItems(context, items,
                new LauncherModel.EditWorkspaceItemsCallback() {
                    public void onSuccess() { events.append("added "); }
                    public void onFail(Throwable error) { events.append("failed "); }
                });
        // The callback has already run when addAndBindWorkspaceItems returns, since this assertion
        // follows with no looper idling in between.
        assertEquals("added ", events.toString());

        // The bound view is found by identity with the added info object, not merely by its type.
        BoostWidgetView view = (BoostWidgetView) launcher.getWorkspace().getFirstMatch((item, v) -> item == info);
        assertNotNull(view);
        assertEquals("Boost", ((TextView) view.findViewById(R.id.boost_icon_name)).getText().toString());
        assertEquals("70", ((TextView) view.findViewById(R.id.tv_boost_performance)).getText().toString());
        boolean stored = false;
        // A new LauncherDbHelper reads the items back from storage, so this proves the widget was
        // persisted and not only bound. Any matching row sets the flag.
        for (ItemInfo item : new LauncherDbHelper(context).loadItems()) {
            stored |= item instanceof BoostWidgetInfo && "Boost".contentEquals(item.title);
        }
        assertTrue(stored);

        // The listener is set only after the add, so its events append after "added ".
        view.setBoostWidgetStatusListener(new BoostWidgetIcon.BoostWidgetStatusListener() {
            public void onBoostingBegin() { events.append("boosting "); }
            public void onBoostFinished(BoostWidgetIcon.BoostTarget target) { events.append("finished "); }
            public void onSubtractStart() { events.append("subtract "); }
        });
        view.performClick();
        // Ten seconds of main-looper time let the boost's delayed steps run. The expected order is
        // subtract, then boosting, then finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("added subtract boosting finished ", events.toString());
    }

    @Test
    public void weatherClockTakesFourFreeCellsInARowIsStoredWithItsSpanAndOpensTheWeather() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceApps.install(context, "com.example.clock", "Clock");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        WeatherClockWidgetInfo info = new WeatherClockWidgetInfo();
        // A spanX of 4 asks for four cells side by side in one row, which the placement must find
        // free.
        info.spanX = 4;
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        LauncherState.getInstance().getModel().addAndBindWorkspaceItems(context, items,
                new LauncherModel.EditWorkspaceItemsCallback() {
                    public void onSuccess() { }
                    public void onFail(Throwable error) { throw new AssertionError(error); }
                });
        // The first row holds the installed apps' icons, so the clock goes to the first empty row
        assertEquals(0, info.cellX);
        assertTrue(info.cellY > 0);
        // The view is again found by identity, and its spanX is read from the CellLayout layout
        // params to prove it was laid out four cells wide.
        View view = launcher.getWorkspace().getFirstMatch((item, v) -> item == info);
        assertEquals(4, ((CellLayout.LayoutParams) view.getLayoutParams()).spanX);
        ItemInfo stored = null;
        // The loop keeps the last WeatherClockWidgetInfo loaded. If there is none, stored stays
        // null and the spanX read below throws.
        for (ItemInfo item : new LauncherDbHelper(context).loadItems()) {
            stored = item instanceof WeatherClockWidgetInfo ? item : stored;
        }
        assertEquals(4, stored.spanX);
        assertEquals(info.cellY, stored.cellY);

        // A tap on the clock must start WeatherActivity, read from the launcher's shadow.
        view.performClick();
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the widget list from the recommend center and taps the item's row; the list's result, if any. */
    private static KikaWidgetListActivity pickFromWidgetList(Launcher launcher, KikaWidgetItem item) {
        // The long press opens the recommend center, whose add-widgets button starts the list for
        // a result. That intent is taken from the shadow and used to build the list activity, so
        // the result can later be delivered against the same request.
        launcher.getWorkspace().performLongClick();
        launcher.findViewById(R.id.btn_add_widgets).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        KikaWidgetListActivity list = Robolectric.buildActivity(KikaWidgetListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_kika_widget_list);
        // The row position is the item's index in the model's list. Scrolling there, then
        // measuring and laying out the RecyclerView at 480 by 800, makes it bind a view holder for
        // that position, which findViewHolderForAdapterPosition can only return after layout.
        int position = KikaWidgetsModel.INSTANCE.getMKikaWidgetItemList().indexOf(item);
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return list;
    }

    @Test
    public void widgetPickedInTheListGoesOnTheWorkspaceAndCannotBeAddedTwice() {
        // The shared model is refreshed before the launcher is built, since both picks below
        // depend on its item state.
        KikaWidgetsModel.INSTANCE.refreshWidgetItemsCount(false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        KikaWidgetListActivity list = pickFromWidgetList(launcher, KikaWidgetItem.JUNK_CLEANER);
        // Picking an item not yet on the workspace finishes the list. The launcher then receives
        // the list's result intent against the list's own start intent, and that places the
        // widget.
        assertTrue(list.isFinishing());
        shadowOf(launcher).receiveResult(list.getIntent(),
                Activity.RESULT_OK, shadowOf(list).getResultIntent());
        View icon = launcher.getWorkspace().getFirstMatch((item, v) -> v instanceof JunkCleanerIconView);
        assertEquals(launcher.getString(R.string.mc_junk_cleaner), ((TextView) icon.findViewById(R.id.shortcut_name)).getText().toString());
        assertEquals(launcher.getString(R.string.notify_widget_added), ShadowToast.getTextOfLatestToast());
        // Once added, the item reports itself as added, so the second pick below keeps the list
        // open and shows the "existed" toast instead.
        assertTrue(KikaWidgetItem.JUNK_CLEANER.isAddedToWorkspace());

        list = pickFromWidgetList(launcher, KikaWidgetItem.JUNK_CLEANER);
        assertFalse(list.isFinishing());
        assertEquals(launcher.getString(R.string.notify_widget_existed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listMarksFollowTheWorkspaceTheFirstLayoutsItemsCountAndARemovedOneCanBeAddedAgain() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The first layout put the lucky box on the workspace
        View icon = launcher.getWorkspace().getFirstMatch((item, v) -> v instanceof LuckyBoxIconView);
        // The lucky box placed by the first layout already counts as added, so the list stays
        // open. icon is kept so it can be long-pressed once the list is done.
        assertFalse(pickFromWidgetList(launcher, KikaWidgetItem.LUCKY_BOX).isFinishing());
        assertEquals(launcher.getString(R.string.notify_widget_existed), ShadowToast.getTextOfLatestToast());

        // Back first leaves the recommend center that the pick helper opened, and only then is the
        // icon long-pressed for its popup.
        launcher.onBackPressed();
        icon.performLongClick();
        HomeScreenTest.findText(launcher.findViewById(R.id.icon_popup),
                launcher.getString(R.string.remove_drop_target_label)).performClick();
        // After removal takes the icon off, picking the lucky box again finishes the list, so the
        // list's mark follows the workspace rather than a one-time flag.
        assertNull(launcher.getWorkspace().getFirstMatch((item, v) -> v instanceof LuckyBoxIconView));
        assertTrue(pickFromWidgetList(launcher, KikaWidgetItem.LUCKY_BOX).isFinishing());
    }
}
