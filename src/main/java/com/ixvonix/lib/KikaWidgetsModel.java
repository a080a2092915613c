/*
 * Keeps one shared catalogue of widget items and places them on the launcher workspace. The static
 * initializer fills the list from every KikaWidgetItem value and drops NOTIFICATION_CLEANER when
 * PreferenceHelper.featureAvailable is false. It sets each item's added flag from an int counter
 * in a private SharedPreferences file, or from SearchWidgetSettings for SEARCH.
 * onAddKikaWidgetToWorkspace picks a builder per item, which makes an ItemInfo and passes it, with
 * an AddWidgetCallback that raises the counter on success, to the model's
 * addAndBindWorkspaceItems. Weakly held listeners hear of changes only through
 * refreshWidgetItemsCount(true), and separate getters resolve fixed groups of activity classes for
 * a user.
 */
package com.ixvonix.lib;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.emoji.EmojiSendingActivity;
import com.android.launcher3.kikawidget.AliasAppLockActivity;
import com.android.launcher3.kikawidget.AliasBatteryActivity;
import com.android.launcher3.kikawidget.AliasCPUCoolerActivity;
import com.android.launcher3.kikawidget.AliasCallFlashActivity;
import com.android.launcher3.kikawidget.AliasGameCenterActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.android.launcher3.kikawidget.AliasNotificationCleanerActivity;
import com.android.launcher3.luckybox.LuckyBoxActivity;
import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class KikaWidgetsModel {

    /**
     * getPrefs opens a file with this same name by a literal, so this constant and that method
     * refer to the same stored counters.
     */
    public static final String PREFERENCES_NAME = "com.android.launcher3.kikawidgets.prefs";
    /**
     * Created first in the static block because the refresh that follows is an instance method
     * called on it.
     */
    public static final KikaWidgetsModel INSTANCE;
    /**
     * Live, mutable list: getMKikaWidgetItemList and the listener callbacks hand out this very
     * object, so any change a caller makes alters the catalogue.
     */
    private static final List<KikaWidgetItem> kikaWidgetItemList;
    /**
     * Weak references let registered listeners be collected without unregistering; cleared entries
     * are pruned on the next notification.
     */
    private static final List<WeakReference<WidgetListListener>> widgetListListeners;

    static {
        INSTANCE = new KikaWidgetsModel();
        kikaWidgetItemList = new ArrayList<>();
        // Values are added in enum declaration order, which becomes the order of the catalogue.
        CollectionsKt.addAll((Collection) KikaWidgetsModel.kikaWidgetItemList, (Object[]) KikaWidgetItem.values());
        // The removal runs only here, once per class load, so the list is fixed for the life of
        // the process.
        if (!PreferenceHelper.featureAvailable) {
            KikaWidgetsModel.kikaWidgetItemList.remove(KikaWidgetItem.NOTIFICATION_CLEANER);
        }
        // Must pass false: widgetListListeners is only assigned on the next line, so notifying
        // here would iterate a null list.
        KikaWidgetsModel.INSTANCE.refreshWidgetItemsCount(false);
        widgetListListeners = new ArrayList<>();
    }

    private KikaWidgetsModel() {
    }

    public final List<KikaWidgetItem> getMKikaWidgetItemList() {
        return KikaWidgetsModel.kikaWidgetItemList;
    }

    /**
     * Recomputes flags from stored state: SEARCH follows the search setting, and others count as
     * added when their stored count is above zero. For example, a count of 2 gives true, while a
     * missing key reads as 0 and gives false. Items with a null count key are skipped and keep
     * whatever flag they had.
     */
    public final void refreshWidgetItemsCount(final boolean notify) {
        for (final KikaWidgetItem widgetItem : KikaWidgetsModel.kikaWidgetItemList) {
            if (widgetItem == KikaWidgetItem.SEARCH) {
                widgetItem.setAddedToWorkspace(SearchWidgetSettings.getInstance().isEnabled((Context) LauncherApplication.getGlobalContext()));
            } else {
                if (widgetItem.getPrefCountKey() == null) {
                    continue;
                }
                widgetItem.setAddedToWorkspace(this.getPrefs((Context) LauncherApplication.getGlobalContext()).getInt(widgetItem.getPrefCountKey(), 0) > 0);
            }
        }
        if (notify) {
            this.notifyWidgetListUpdate(KikaWidgetsModel.kikaWidgetItemList);
        }
    }

    /**
     * There is no duplicate check, so registering the same listener twice makes it receive each
     * update twice.
     */
    public final void registerWidgetListListener(final WidgetListListener listener) {
        KikaWidgetsModel.widgetListListeners.add(new WeakReference<WidgetListListener>(listener));
    }

    /**
     * Walks with an explicit iterator so cleared references can be removed mid-loop without a
     * ConcurrentModificationException.
     */
    private final void notifyWidgetListUpdate(final List<? extends KikaWidgetItem> widgetItemList) {
        final Iterator<WeakReference<WidgetListListener>> iterator = KikaWidgetsModel.widgetListListeners.iterator();
        while (iterator.hasNext()) {
            final WidgetListListener listener = iterator.next().get();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onWidgetListUpdated(widgetItemList);
            }
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences("com.android.launcher3.kikawidgets.prefs", 0);
    }

    /**
     * Overwrites the stored count but, unlike the increase and decrease methods, leaves the item's
     * added flag as it is until the next refresh. Items whose count key is null or empty are
     * ignored.
     */
    public final void setWidgetItemCount(final KikaWidgetItem widgetItem, final int count) {
        final String prefCountKey = widgetItem.getPrefCountKey();
        if (TextUtils.isEmpty((CharSequence)prefCountKey)) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        this.getPrefs((Context) LauncherApplication.getGlobalContext()).edit().putInt(widgetItem.getPrefCountKey(), count).apply();
    }

    /**
     * Reads, adds one, writes back, then sets the flag from the new value: a stored 0 becomes 1
     * and the item is marked added. A null or empty key does nothing.
     */
    public final void increaseWidgetItemCount(final KikaWidgetItem widgetItem) {
        final String prefCountKey = widgetItem.getPrefCountKey();
        if (TextUtils.isEmpty((CharSequence)prefCountKey)) {
            return;
        }
        int i = this.getPrefs((Context) LauncherApplication.getGlobalContext()).getInt(widgetItem.getPrefCountKey(), 0);
        // The written value and the flag both use the incremented i, so they stay in step.
        this.getPrefs((Context) LauncherApplication.getGlobalContext()).edit().putInt(widgetItem.getPrefCountKey(), ++i).apply();
        widgetItem.setAddedToWorkspace(i > 0);
    }

    /**
     * Same steps with one subtracted and no floor: a stored 1 becomes 0 and unmarks the item,
     * while a stored 0 becomes -1 and the item stays unmarked.
     */
    public final void decreaseWidgetItemCount(final KikaWidgetItem widgetItem) {
        final String prefCountKey = widgetItem.getPrefCountKey();
        if (TextUtils.isEmpty((CharSequence)prefCountKey)) {
            return;
        }
        int i = this.getPrefs((Context) LauncherApplication.getGlobalContext()).getInt(widgetItem.getPrefCountKey(), 0);
        this.getPrefs((Context) LauncherApplication.getGlobalContext()).edit().putInt(widgetItem.getPrefCountKey(), --i).apply();
        widgetItem.setAddedToWorkspace(i > 0);
    }

    /**
     * The callback is built up front for every item, though the SEARCH branch never uses it; items
     * without a case fall to default and nothing happens.
     */
    public final void onAddKikaWidgetToWorkspace(final KikaWidgetItem widgetItem) {
        LauncherModel.EditWorkspaceItemsCallback callback = new AddWidgetCallback(widgetItem);
        switch (widgetItem) {
            case ALL_APPS: {
                this.onAddAllAppsWidgetToWorkspace(callback);
                break;
            }
            case BOOSTER: {
                this.onAddBoosterWidgetToWorkspace(callback);
                break;
            }
            case WEATHER_CLOCK: {
                this.onAddClockWidgetToWorkspace(callback);
                break;
            }
            case SEARCH: {
                // SEARCH is toggled through its setting instead of being placed on the workspace,
                // so no counter changes and no AddWidgetCallback runs.
                this.onTriggerKikaSearchWidget();
                break;
            }
            case WALLPAPERS: {
                this.onAddWallpaperShortcutToWorkspace(callback);
                break;
            }
            case THEMES: {
                this.onAddThemesShortcutToWorkspace(callback);
                break;
            }
            case SETTINGS: {
                this.onAddSettingsShortcutToWorkspace(callback);
                break;
            }
            case EMOJI_SENDING: {
                this.onAddEmojiSendingToWorkspace(callback);
                break;
            }
            case BATTERY: {
                this.onAddBatteryShortcutToWorkspace(callback);
                break;
            }
            case JUNK_CLEANER: {
                this.onAddJunkCleanerShortcutToWorkspace(callback);
                break;
            }
            case APP_LOCK: {
                this.onAddAppLockToWorkspace(callback);
                break;
            }
            case LUCKY_BOX: {
                this.onAddLuckyBoxShortcutToWorkspace(callback);
                break;
            }
            case CPU_COOLER: {
                this.onAddCPUCoolerShortcutToWorkspace(callback);
                break;
            }
            case CALL_FLASH: {
                this.onAddCallFlashToWorkspace(callback);
                break;
            }
            case NOTIFICATION_CLEANER: {
                this.onAddNotificationCleanerToWorkspace(callback);
                break;
            }
            case GAME_CENTER: {
                this.onAddGameCenterToWorkspace(callback);
                break;
            }
            case EFFECTS: {
                this.onAddEffectsShortcutToWorkspace(callback);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Only the title is set from resources; the rest of BoostWidgetInfo keeps its defaults before
     * it goes to the model.
     */
    private final void onAddBoosterWidgetToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final BoostWidgetInfo boostItem = new BoostWidgetInfo();
        boostItem.title = (CharSequence)app.getString(R.string.boost_widget_title);
        this.addAndBindItemToWorkspace((ItemInfo)boostItem, callback);
    }

    private final void onAddClockWidgetToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final WeatherClockWidgetInfo clockItem = new WeatherClockWidgetInfo();
        clockItem.spanX = 4;
        clockItem.spanY = 1;
        // The minimum spans equal the spans, fixing the clock at 4 by 1.
        clockItem.minSpanX = 4;
        clockItem.minSpanY = 1;
        this.addAndBindItemToWorkspace((ItemInfo)clockItem, callback);
    }

    // Toggles the search widget and reports when it has been turned on
    private final void onTriggerKikaSearchWidget() {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final boolean enabled = SearchWidgetSettings.getInstance().isEnabled(ctx);
        SearchWidgetSettings.getInstance().setEnabled(ctx, !enabled);
        // The flag is read back from the setting after the write instead of using !enabled, so it
        // matches what the setting now reports; turning the widget off shows no toast.
        KikaWidgetItem.SEARCH.setAddedToWorkspace(SearchWidgetSettings.getInstance().isEnabled(ctx));
        if (SearchWidgetSettings.getInstance().isEnabled(ctx)) {
            Toast.makeText((Context)LauncherApplication.getGlobalContext(), R.string.notify_widget_added, 0).show();
        }
    }

    /**
     * Resolves an explicit intent for the activity class through PackageManager with no flags,
     * wraps the result as a launcher activity entry and turns it into a ShortcutInfo. The other
     * activity-backed builders below follow this same path with a different class.
     */
    private final void onAddWallpaperShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final LauncherActivityInfoCompat appInfo = LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)WallpaperCenterActivity.class), 0), ctx);
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(appInfo, ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddThemesShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)ThemeCenterActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddJunkCleanerShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasJunkCleanerActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddBatteryShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasBatteryActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddCPUCoolerShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasCPUCoolerActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddLuckyBoxShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)LuckyBoxActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddSettingsShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)KikaSettingsActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    /**
     * Builds the item by hand instead of resolving an activity. Its icon comes from a bundled
     * drawable turned into a ShortcutIconResource, its intent is empty and its user is the current
     * profile. Its content description is the title badged for that user.
     */
    private final void onAddEffectsShortcutToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final EffectsShortcutInfo effectsItem = new EffectsShortcutInfo();
        final Context ctx = (Context)app;
        final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.kika_widget_list_icon_effects);
        effectsItem.setIcon(PreferenceHelper.createIcon(iconResource.packageName, iconResource.resourceName, ctx));
        effectsItem.intent = new Intent();
        effectsItem.user = UserHandleCompat.myUserHandle();
        effectsItem.title = (CharSequence)app.getString(R.string.app_name_kika_widget_effects);
        effectsItem.contentDescription = UserManagerCompat.getInstance(ctx).getBadgedLabelForUser(effectsItem.title, effectsItem.user);
        // isCustomIcon stays false while iconResource is set, so the icon is identified by its
        // resource rather than by a stored bitmap.
        effectsItem.isCustomIcon = false;
        effectsItem.iconResource = iconResource;
        this.addAndBindItemToWorkspace((ItemInfo)effectsItem, callback);
    }

    /**
     * Same hand-built construction as the effects item, with the all-apps drawable and title, an
     * empty intent and the same non-custom icon setting.
     */
    private final void onAddAllAppsWidgetToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final AllAppsShortcutInfo allAppsItem = new AllAppsShortcutInfo();
        final Context ctx = (Context)app;
        final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.all_apps_button_icon);
        allAppsItem.setIcon(PreferenceHelper.createIcon(iconResource.packageName, iconResource.resourceName, ctx));
        allAppsItem.intent = new Intent();
        allAppsItem.user = UserHandleCompat.myUserHandle();
        allAppsItem.title = (CharSequence)app.getString(R.string.app_name_kika_widget_all_apps);
        allAppsItem.contentDescription = UserManagerCompat.getInstance(ctx).getBadgedLabelForUser(allAppsItem.title, allAppsItem.user);
        allAppsItem.isCustomIcon = false;
        allAppsItem.iconResource = iconResource;
        this.addAndBindItemToWorkspace((ItemInfo)allAppsItem, callback);
    }

    private final void onAddEmojiSendingToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)EmojiSendingActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddAppLockToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasAppLockActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddNotificationCleanerToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        // Checked again because onAddKikaWidgetToWorkspace is public and accepts any item; when
        // false nothing is added and the callback never fires, so no count, toast or event
        // follows.
        if (PreferenceHelper.featureAvailable) {
            final LauncherApplication app = LauncherApplication.getGlobalContext();
            final Context ctx = (Context)app;
            final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasNotificationCleanerActivity.class), 0), ctx), ctx);
            this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
        }
    }

    private final void onAddCallFlashToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasCallFlashActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    private final void onAddGameCenterToWorkspace(final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final Context ctx = (Context)app;
        final ShortcutInfo shortcutInfo = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(app.getPackageManager().resolveActivity(new Intent(ctx, (Class)AliasGameCenterActivity.class), 0), ctx), ctx);
        this.addAndBindItemToWorkspace((ItemInfo)shortcutInfo, callback);
    }

    /**
     * Wraps the single item in a one-element list because the model's add call takes a list; the
     * callback is passed straight through, so whether AddWidgetCallback runs depends on that model
     * call.
     */
    private final void addAndBindItemToWorkspace(final ItemInfo itemInfo, final LauncherModel.EditWorkspaceItemsCallback callback) {
        final LauncherApplication app = LauncherApplication.getGlobalContext();
        final ArrayList<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
        itemInfoList.add(itemInfo);
        LauncherState.getInstance().getModel().addAndBindWorkspaceItems((Context)app, itemInfoList, callback);
    }

    /**
     * Four activities; getKikaWidgetInfoList resolves this group.
     */
    private final List<Class<? extends Activity>> getKikaShortcutClasses() {
        return CollectionsKt.listOf(new Class[] { ThemeCenterActivity.class, WallpaperCenterActivity.class, KikaSettingsActivity.class, EmojiSendingActivity.class });
    }

    /**
     * Seven activities resolved by getKikaLauncherAppInfoList; AliasNotificationCleanerActivity is
     * included here whatever featureAvailable says.
     */
    private final List<Class<? extends Activity>> getKikaAppClasses() {
        return CollectionsKt.listOf(new Class[] { AliasBatteryActivity.class, AliasJunkCleanerActivity.class, AliasAppLockActivity.class, LuckyBoxActivity.class, AliasCallFlashActivity.class, AliasNotificationCleanerActivity.class, AliasGameCenterActivity.class });
    }

    /**
     * Two activities, both also in the shortcut group; getKikaShortcutsList resolves this group.
     */
    private final List<Class<? extends Activity>> getKikaWidgetClasses() {
        return CollectionsKt.listOf(new Class[] { ThemeCenterActivity.class, WallpaperCenterActivity.class });
    }

    public final ArrayList<LauncherActivityInfoCompat> getKikaLauncherAppInfoList(final UserHandleCompat user) {
        final List<Class<? extends Activity>> kikaAppList = this.getKikaAppClasses();
        return this.getLauncherInfo(kikaAppList, user);
    }

    /**
     * Resolves getKikaShortcutClasses, while getKikaShortcutsList below resolves
     * getKikaWidgetClasses.
     */
    public final ArrayList<LauncherActivityInfoCompat> getKikaWidgetInfoList(final UserHandleCompat user) {
        return this.getLauncherInfo(this.getKikaShortcutClasses(), user);
    }

    public final ArrayList<LauncherActivityInfoCompat> getKikaShortcutsList(final UserHandleCompat user) {
        return this.getLauncherInfo(this.getKikaWidgetClasses(), user);
    }

    /**
     * Builds an explicit intent per class, resolves it through PackageWatcher for the given user
     * and keeps only non-null results in input order. If two of seven classes fail to resolve, the
     * list has five entries, and an empty class list gives an empty result.
     */
    private final ArrayList<LauncherActivityInfoCompat> getLauncherInfo(final List<? extends Class<? extends Activity>> kikaAppClassList, final UserHandleCompat user) {
        final ArrayList<LauncherActivityInfoCompat> result = new ArrayList<LauncherActivityInfoCompat>();
        final LauncherApplication context = LauncherApplication.getGlobalContext();
        for (final Class<? extends Activity> activityClass : kikaAppClassList) {
            final Intent intent = new Intent((Context)context, (Class)activityClass);
            LauncherActivityInfoCompat activityInfo = PackageWatcher.getInstance((Context) context).resolveActivity(intent, user);
            if (activityInfo == null) {
                continue;
            }
            result.add(activityInfo);
        }
        return result;
    }

    /**
     * Callbacks receive the shared catalogue list itself, synchronously, on the thread that called
     * refreshWidgetItemsCount(true).
     */
    public interface WidgetListListener
    {
        void onWidgetListUpdated(final List<? extends KikaWidgetItem> p0);
    }
}
