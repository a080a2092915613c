/*
 * Owns the launcher's in-memory lists of installed apps and workspace items, mirrored into
 * LauncherDbHelper, and keeps them in step with package changes, hidden apps and category folders.
 * The first startLoader call does the one-time load, then every call binds the workspace to the
 * given Launcher. stopLoader forgets that launcher, so later changes reach only the database. Work
 * coming from other threads is posted to the main handler. Hidden-app events are merged into one
 * sync that removes newly hidden apps and restores apps shown again. New items always go to the
 * first free desktop cell.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.InstallShortcutReceiver;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The launcher's model: the installed apps, the workspace's items (stored in launcher.db) and the
 * hidden apps. It follows installs and removals, takes hidden apps off the workspace and puts them
 * back when they are shown again, and is the listener of the hide-apps chooser. On the first load it
 * has the apps sorted into category folders (AppCategoryManager) and adds those to the desktop.
 */
public class AppChooserListener implements PackageWatcher.PackageListener,
        AppItemModel.AppItemListener, LauncherModel, AppCategoryManager.CategoryListener {

    /**
     * Shared by all instances and never stopped once started.
     */
    private static HandlerThread workerThread;

    private final Context context;
    private final IconCache iconCache;
    private final DeviceProfile grid;
    private final LauncherDbHelper db;
    private final HiddenAppsManager hiddenAppsManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Holds every stored item, including folder contents; isOccupied skips items whose container
     * is 0 or more, so items inside folders take no desktop cell.
     */
    private final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    /** The hidden apps as the workspace last followed them. */
    private Set<ComponentName> hiddenComponents = new HashSet<>();
    /**
     * Null while no launcher is attached; every bind is skipped then, and changes reach only the
     * database and the lists.
     */
    private Launcher launcher;
    /**
     * Set before the load runs, so a second startLoader call only refreshes badges and binds
     * again.
     */
    private boolean loaded;
    private final IconBadgeHelper badgeData = new IconBadgeHelper();
    /** Takes BadgeManager's badges (on its worker thread) into badgeData and redraws the icons. */
    private final BadgeManager.BadgeListener badgeListener = new BadgeManager.BadgeListener() {
        @Override
        public void onBadgesChanged(Map<BadgeManager.BadgeTarget, IconBadgeHelper.BadgeInfo> states) {
            // Copied on the calling thread, so the posted runnable reads a snapshot even if the
            // caller later reuses its map.
            final Map<BadgeManager.BadgeTarget, IconBadgeHelper.BadgeInfo> changed = new HashMap<>(states);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<BadgeManager.BadgeTarget, IconBadgeHelper.BadgeInfo> entry : changed.entrySet()) {
                        badgeData.setupComponentBadge(entry.getKey().getComponent(), entry.getValue());
                    }
                    if (launcher != null) {
                        // Returning false never ends the search, so each view it visits is
                        // invalidated and redraws its badge.
                        launcher.getWorkspace().getFirstMatch(new Workspace.ItemOperator() {
                            @Override
                            public boolean evaluate(ItemInfo info, View view) {
                                view.invalidate();
                                return false;
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * One shared runnable, so scheduleHiddenAppsSync can remove a pending post before adding it
     * and merge a burst of events into one sync.
     */
    private final Runnable hiddenAppsSync = new Runnable() {
        @Override
        public void run() {
            syncHiddenApps();
        }
    };

    AppChooserListener(Context context, IconCache iconCache, DeviceProfile grid) {
        this.context = context;
        this.iconCache = iconCache;
        this.grid = grid;
        db = new LauncherDbHelper(context);
        hiddenAppsManager = new HiddenAppsManager(context);
        // Listening from construction means hidden-app changes schedule syncs even before
        // startLoader; such a sync works on whatever the lists hold at that time.
        hiddenAppsManager.getAppsModel().addListener(this);
    }

    /** The looper of the launcher's worker thread, started on first use. */
    public static synchronized Looper getWorkerLooper() {
        // Started lazily; the method is synchronized so two first callers cannot start two
        // threads.
        if (workerThread == null) {
            workerThread = new HandlerThread("launcher-loader");
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    /** Shows a hidden app again: it leaves the hidden apps and returns to the workspace. */
    public static void unhideApp(Launcher launcher, ShortcutInfo app) {
        // Only removes the app from the hidden list; its icon comes back through syncHiddenApps
        // when the hidden-apps model notifies this listener.
        launcher.getHiddenAppsManager().removeHiddenApp(app, null);
    }

    /**
     * Loads the apps and the workspace once, then hands the workspace to the launcher. On the
     * first start the workspace is laid out first.
     */
    public void startLoader(Launcher launcher) {
        this.launcher = launcher;
        if (!loaded) {
            loaded = true;
            for (LauncherActivityInfoCompat info : PackageWatcher.getInstance(context)
                    .getActivityList(null, UserHandleCompat.myUserHandle())) {
                apps.add(new AppInfo(context, info, info.getUser(), iconCache));
            }
            // Order matters: loading the workspace needs the app list to drop items of removed
            // apps, and the first layout is built from that list.
            loadWorkspace();
            // Recounts even when nothing was added, so a stored workspace still publishes its
            // widget counts.
            countWidgetItems();
            PackageWatcher.getInstance(context).addListener(this);
            // Loaded after the workspace, so any sync these events post to the main handler runs
            // against the loaded items.
            hiddenAppsManager.loadHiddenApps();
            AppCategoryManager categories = AppCategoryManager.getInstance(context);
            categories.setListener(this);
            // Only apps that are not hidden are sorted into categories; the results come back
            // through onCategoriesReady.
            categories.scheduleCategoryUpdate(context, getAppsNotOnHiddenApps());
            // Now that the workspace is loaded, queued shortcut installs are flushed against this
            // model.
            InstallShortcutReceiver.flushInstallQueue(this);
            BadgeManager.getInstance().addBadgeListener(badgeListener);
        }
        // Runs on every call: badges are refreshed and a fresh copy of the items is bound to the
        // given launcher, whether or not this was the first load.
        BadgeManager.getInstance().refresh();
        launcher.bindItems(new ArrayList<>(workspaceItems));
    }

    public void stopLoader(Launcher launcher) {
        // Only the attached launcher detaches; an older launcher that stops late leaves a newer
        // one in place.
        if (this.launcher == launcher) {
            this.launcher = null;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ArrayList<AppInfo> getApps() {
        // Returns a copy, so callers cannot change the model's list.
        return new ArrayList<>(apps);
    }

    public HiddenAppsManager getHiddenAppsManager() {
        return hiddenAppsManager;
    }

    public List<AppInfo> getAppsNotOnHiddenApps() {
        AppItemModel hidden = hiddenAppsManager.getAppsModel();
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo app : apps) {
            // An app counts as hidden when the hidden-apps model has an item for its component.
            if (hidden.findItem(app.componentName) == null) {
                result.add(app);
            }
        }
        return result;
    }

    /** The hide-apps chooser's answer (it lists the apps not yet hidden): these are hidden too. */
    public void onSelected(List<ShortcutInfo> hiddenApps) {
        for (ShortcutInfo app : hiddenApps) {
            hiddenAppsManager.addHiddenApp(app, null);
        }
    }

    /** Adds the app to the apps, and to the workspace unless it is hidden or already there. */
    public void addApp(AppInfo app) {
        // A known component is not added to the list again, but it still gets a workspace icon if
        // it has none and is not hidden.
        if (findApp(app.componentName) == null) {
            apps.add(app);
        }
        if (hiddenAppsManager.getAppsModel().findItem(app.componentName) != null
                || findWorkspaceItem(app.componentName) != null) {
            return;
        }
        ShortcutInfo item = app.makeShortcut();
        placeInFreeCell(item);
        addItemToDatabase(item);
        if (launcher != null) {
            ArrayList<ShortcutInfo> added = new ArrayList<>();
            added.add(item);
            launcher.bindItems(added);
        }
    }

    /**
     * Puts each item on the desktop's first free cell, stores it and shows it on the launcher.
     * The workspace holds icons, the boost widget and the weather clock: any other item fails
     * the whole add.
     */
    @Override
    public void addAndBindWorkspaceItems(Context context, ArrayList<? extends ItemInfo> items,
            EditWorkspaceItemsCallback callback) {
        for (ItemInfo item : items) {
            // Every item is checked before any is placed, so one rejected item leaves the
            // workspace unchanged.
            if (!(item instanceof ShortcutInfo) && !(item instanceof BoostWidgetInfo)
                    && !(item instanceof WeatherClockWidgetInfo)) {
                callback.onFail(new IllegalArgumentException("not an icon: " + item));
                return;
            }
        }
        ArrayList<ItemInfo> added = new ArrayList<>();
        for (ItemInfo item : items) {
            // Each placement sees the items stored before it, because addItemToDatabase appends to
            // workspaceItems; two new items therefore never share a cell.
            placeInFreeCell(item);
            addItemToDatabase(item);
            added.add(item);
        }
        if (launcher != null) {
            launcher.bindItems(added);
        }
        callback.onSuccess();
    }

    @Override
    public IconBadgeHelper getBadgeData() {
        return badgeData;
    }

    @Override
    public Launcher getCallbacks() {
        return launcher;
    }

    public ArrayList<ItemInfo> getWorkspaceItems() {
        return new ArrayList<>(workspaceItems);
    }

    /**
     * Keeps the database, the in-memory list and the widget counts in step; every add must go
     * through here for placeInFreeCell to treat the cell as taken.
     */
    public void addItemToDatabase(ItemInfo item) {
        db.addItem(item);
        workspaceItems.add(item);
        countWidgetItems();
    }

    /**
     * Only the database is written; the in-memory list is left as it is.
     */
    public void updateItemInDatabase(ItemInfo item) {
        db.updateItem(item);
    }

    public void deleteItemFromDatabase(ItemInfo item) {
        db.deleteItem(item);
        workspaceItems.remove(item);
        countWidgetItems();
    }

    /** The widget list's counts: how many of each of the app's own items the desktop holds. */
    private void countWidgetItems() {
        for (KikaWidgetItem widget : KikaWidgetItem.values()) {
            int count = 0;
            for (ItemInfo item : workspaceItems) {
                // Counts only items that sit directly on the desktop and whose widget type
                // matches; items in folders are skipped.
                count += item.container == ItemInfo.CONTAINER_DESKTOP
                        && KikaWidgetItem.transferToKikaWidget(item) == widget ? 1 : 0;
            }
            KikaWidgetsModel.INSTANCE.setWidgetItemCount(widget, count);
        }
        // Runs after every add or remove, so the widget model always gets a full recount rather
        // than a step up or down.
        KikaWidgetsModel.INSTANCE.refreshWidgetItemsCount(true);
    }

    /** The workspace item that starts the activity, or null. */
    public ShortcutInfo findWorkspaceItem(ComponentName component) {
        for (ItemInfo item : workspaceItems) {
            // Only type-0 items are compared, and the first match wins, so a second icon for the
            // same activity is never returned.
            if (item.itemType == 0 && component.equals(item.getTargetComponent())) {
                return (ShortcutInfo) item;
            }
        }
        return null;
    }

    private AppInfo findApp(ComponentName component) {
        for (AppInfo app : apps) {
            if (app.componentName.equals(component)) {
                return app;
            }
        }
        return null;
    }

    private void loadWorkspace() {
        // Items come in the database's order; items of removed apps are deleted straight from the
        // database, without touching the lists or the widget counts.
        for (ItemInfo item : db.loadItems()) {
            // An app that went while the launcher wasn't running leaves the workspace.
            if (item.itemType == 0 && findApp(item.getTargetComponent()) == null) {
                db.deleteItem(item);
            } else {
                workspaceItems.add(item);
            }
        }
        // Each folder takes its items, in rank order (they are loaded by screen and cell)
        for (ItemInfo item : workspaceItems) {
            // An item whose container is 0 or more is put into the folder with that id; an id that
            // matches no folder leaves it in no folder's contents.
            if (item.container >= 0 && item instanceof ShortcutInfo) {
                for (ItemInfo folder : workspaceItems) {
                    if (folder instanceof FolderInfo && folder.id == item.container) {
                        ((FolderInfo) folder).contents.add((ShortcutInfo) item);
                    }
                }
            }
        }
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        // The first layout is built only when the workspace is empty and the preference is not yet
        // set; because the preference then stays true, clearing the desktop later does not build
        // it again.
        if (workspaceItems.isEmpty()
                && !prefs.getPrefs().getBoolean(LauncherPrefs.SYNCHRONIZE_DEFAULT_WORKSPACE_KEY, false)) {
            List<ShortcutInfo> items = importPreviousLayout();
            // With no importable layout, every app goes on the desktop in title order, and
            // screenId -1 forces placeInFreeCell below.
            if (items.isEmpty()) {
                for (AppInfo app : sortedByTitle(apps)) {
                    ShortcutInfo item = app.makeShortcut();
                    item.screenId = -1;
                    items.add(item);
                }
            }
            for (ShortcutInfo item : items) {
                // Imported positions are kept only when they lie on the grid and are free; a clash
                // or an off-grid cell, such as cellX 5 on a 5-column grid, falls back to the first
                // free cell.
                if (item.screenId < 0 || item.cellX < 0 || item.cellY < 0
                        || item.cellX >= grid.countX || item.cellY >= grid.countY
                        || isOccupied(item.screenId, item.cellX, item.cellY)) {
                    placeInFreeCell(item);
                }
                // Set again so that imported items which kept their own cell are also marked as
                // desktop items.
                item.container = ItemInfo.CONTAINER_DESKTOP;
                addItemToDatabase(item);
            }
            prefs.getPrefs().edit().putBoolean(LauncherPrefs.SYNCHRONIZE_DEFAULT_WORKSPACE_KEY, true).apply();
        }
    }

    /** Runs on the category task's thread: the folders are made on the main thread. */
    @Override
    public void onCategoriesReady(final List<AppCategoryManager.CategoryFolder> categoryFolders) {
        // Posted so that the lists and the views are changed only on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppCategoryManager.CategoryFolder category : categoryFolders) {
                    bindCategoryFolder(category);
                }
            }
        });
    }

    /**
     * A category's folder, made in a free desktop cell the first time it has two apps or more,
     * takes the category's apps that are new to it.
     */
    private void bindCategoryFolder(AppCategoryManager.CategoryFolder category) {
        AppCategoryManager categories = AppCategoryManager.getInstance(context);
        FolderInfo folder = categories.getFolderScreen(category.getName());
        // Pending apps are the ones not yet in the folder; a new folder also takes the primary
        // apps, placed first.
        List<ShortcutInfo> added = new ArrayList<>(category.getPendingApps());
        boolean created = folder == null;
        if (created) {
            added.addAll(0, category.getPrimaryApps());
            // A single app makes no folder, and nothing is stored for it.
            if (added.size() < 2) {
                return;
            }
            folder = new FolderInfo();
            folder.title = category.getName();
            placeInFreeCell(folder);
            addItemToDatabase(folder);
            // Recorded so the next update for this category adds to this folder instead of making
            // another.
            categories.setFolderScreen(category.getName(), folder);
        }
        for (ShortcutInfo app : added) {
            folder.add(app);
            // Each app is also stored as its own workspace item, after folder.add has put it in
            // the folder.
            addItemToDatabase(app);
        }
        // A new folder is bound as a new item; an existing one binds its view again to show the
        // added apps.
        if (launcher != null) {
            if (created) {
                ArrayList<FolderInfo> folders = new ArrayList<>();
                folders.add(folder);
                launcher.bindItems(folders);
            } else {
                launcher.getFolder(folder).bind(folder);
            }
        }
    }

    private static List<AppInfo> sortedByTitle(List<AppInfo> list) {
        ArrayList<AppInfo> sorted = new ArrayList<>(list);
        // Sorted by title, ignoring case; String.valueOf turns a null title into "null", so no
        // comparison throws.
        Collections.sort(sorted, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
        return sorted;
    }

    /**
     * The desktop of the launcher used before, read from its provider: the apps and shortcuts it
     * had, each on its screen and cell. Empty when no known launcher's provider can be read.
     */
    private List<ShortcutInfo> importPreviousLayout() {
        // Tried in this order; the first provider that gives any usable item wins, and the rest
        // are not read.
        LauncherProviderInfo[] providers = {
                LauncherProviderInfo.getGoogleNowLauncherInfoCompact(),
                LauncherProviderInfo.getSamsungLauncherInfoCompact(),
                LauncherProviderInfo.getOppoLauncherInfoCompact(),
                LauncherProviderInfo.getVivoLauncherInfoCompact(),
                LauncherProviderInfo.getHtcLauncherInfoCompact()};
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        for (LauncherProviderInfo provider : providers) {
            // Skipped when no such provider is installed, before any query is made.
            if (context.getPackageManager().resolveContentProvider(provider.getAuthority(), 0) == null) {
                continue;
            }
            Cursor c;
            try {
                c = resolver.query(provider.getUri(), null, null, null, null);
            } catch (RuntimeException e) {
                continue;
            }
            if (c == null) {
                continue;
            }
            try {
                while (c.moveToNext()) {
                    int itemType = provider.mapItemType(c.getInt(c.getColumnIndexOrThrow("itemType")));
                    // Keeps only desktop items whose mapped type is 0 or 1; any other mapped type
                    // is dropped.
                    if (c.getInt(c.getColumnIndexOrThrow("container")) != ItemInfo.CONTAINER_DESKTOP
                            || (itemType != 0 && itemType != 1)) {
                        continue;
                    }
                    String uri = provider.retrieveIntent(c);
                    LauncherActivityInfoCompat activity;
                    try {
                        activity = uri == null ? null : PackageWatcher.getInstance(context)
                                .resolveActivity(Intent.parseUri(uri, 0), UserHandleCompat.myUserHandle());
                    } catch (URISyntaxException e) {
                        activity = null;
                    }
                    // Skips items whose intent cannot be parsed or resolved, or whose activity is
                    // not in the app list.
                    if (activity == null || findApp(activity.getComponentName()) == null) {
                        continue;
                    }
                    ShortcutInfo item = ShortcutInfo.fromAppInfo(activity, context);
                    // The old screen id is mapped to a page index; cells are copied as they are
                    // and checked against this grid by loadWorkspace.
                    item.screenId = provider.mapToScreenIndex(provider.retrieveScreen(c));
                    item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                    item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                    items.add(item);
                }
            } catch (IllegalArgumentException e) {
                // A missing column throws from getColumnIndexOrThrow; this provider's partial
                // items are dropped and the next one is tried.
                items.clear();
            } finally {
                // Closed in every case, including after a failure.
                c.close();
            }
            if (!items.isEmpty()) {
                break;
            }
        }
        return items;
    }

    private boolean isAreaFree(long screenId, int cellX, int cellY, int spanX, int spanY) {
        // An area that would run past the grid's right or bottom edge is never free.
        if (cellX + spanX > grid.countX || cellY + spanY > grid.countY) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (isOccupied(screenId, x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isOccupied(long screenId, int cellX, int cellY) {
        for (ItemInfo item : workspaceItems) {
            // An item covers cellX to cellX+spanX-1, and the same for rows, so a 2x2 item at (1,1)
            // also takes (2,2).
            if (item.container < 0 && item.screenId == screenId && cellX >= item.cellX && cellX < item.cellX + item.spanX
                    && cellY >= item.cellY && cellY < item.cellY + item.spanY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the item on the desktop's first cell where all its cells are free, after the last page
     * when none is.
     */
    private void placeInFreeCell(ItemInfo item) {
        // Set first, so the item becomes a desktop item whatever container it had before.
        item.container = ItemInfo.CONTAINER_DESKTOP;
        // Screens are searched from 0 with no upper bound: when every page is full, the next
        // screen id is used, which gives a new page.
        for (long screen = 0; ; screen++) {
            for (int i = 0; i < grid.countX * grid.countY; i++) {
                // Cells are scanned row by row: on a 4-column grid, i = 6 is cellX 2, cellY 1.
                if (isAreaFree(screen, i % grid.countX, i / grid.countX, item.spanX, item.spanY)) {
                    item.screenId = screen;
                    item.cellX = i % grid.countX;
                    item.cellY = i / grid.countX;
                    return;
                }
            }
        }
    }

    private void removeFromWorkspace(ItemInfo item) {
        if (launcher != null) {
            // With a launcher attached, removal goes through it so the view goes too; otherwise
            // only the database, the list and the counts change.
            launcher.removeItem(null, item, true);
        } else {
            deleteItemFromDatabase(item);
        }
    }

    /**
     * Apps hidden since the last time leave the workspace; apps shown again return to it.
     */
    private void syncHiddenApps() {
        Set<ComponentName> now = new HashSet<>();
        // The current hidden set is compared with the set kept from the last sync.
        for (ShortcutInfo hidden : hiddenAppsManager.getAppsModel().getItems()) {
            now.add(hidden.getTargetComponent());
        }
        // Iterates over a copy because removeFromWorkspace can delete from workspaceItems.
        for (ItemInfo item : new ArrayList<>(workspaceItems)) {
            if (item.itemType == 0 && now.contains(item.getTargetComponent())) {
                removeFromWorkspace(item);
            }
        }
        // Only components that were hidden last time and are hidden no longer come back, and only
        // if still installed; addApp skips any that are already on the workspace.
        for (ComponentName component : hiddenComponents) {
            AppInfo app = findApp(component);
            if (!now.contains(component) && app != null) {
                addApp(app);
            }
        }
        // On the first sync the old set is empty, so hidden apps only leave the workspace and
        // nothing comes back.
        hiddenComponents = now;
    }

    private void scheduleHiddenAppsSync() {
        // Removing the pending post first means several events before the next main-loop turn
        // cause just one sync.
        mainHandler.removeCallbacks(hiddenAppsSync);
        mainHandler.post(hiddenAppsSync);
    }

    @Override
    public void onVisibilityChanged2(boolean compoundChanged) {
        scheduleHiddenAppsSync();
    }

    @Override
    public void onItemAdded(ShortcutInfo item) {
        scheduleHiddenAppsSync();
    }

    @Override
    public void onItemRemoved(ShortcutInfo item) {
        scheduleHiddenAppsSync();
    }

    @Override
    public void onReloaded() {
        scheduleHiddenAppsSync();
    }

    @Override
    public void onPackageAdded(String packageName, UserHandleCompat user) {
        for (LauncherActivityInfoCompat info : PackageWatcher.getInstance(context)
                .getActivityList(packageName, user)) {
            // addApp keeps repeats out of the app list and off the workspace, so a repeated add
            // event adds nothing twice.
            addApp(new AppInfo(context, info, user, iconCache));
        }
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandleCompat user) {
        // Copies are iterated because the removals change the lists.
        for (AppInfo app : new ArrayList<>(apps)) {
            if (app.componentName.getPackageName().equals(packageName)) {
                apps.remove(app);
            }
        }
        for (ItemInfo item : new ArrayList<>(workspaceItems)) {
            ComponentName component = item.getTargetComponent();
            if (item.itemType == 0 && component != null && component.getPackageName().equals(packageName)) {
                removeFromWorkspace(item);
            }
        }
        // The package's entries are also dropped from the hidden-apps list.
        hiddenAppsManager.removeHiddenAppsForPackage(packageName, null);
    }

    /** An updated or changed app: activities it no longer has go, new ones come. */
    @Override
    public void onPackageChanged(String packageName, UserHandleCompat user) {
        List<LauncherActivityInfoCompat> activities = PackageWatcher.getInstance(context)
                .getActivityList(packageName, user);
        Set<ComponentName> components = new HashSet<>();
        for (LauncherActivityInfoCompat info : activities) {
            components.add(info.getComponentName());
        }
        // Only activities the package no longer has are removed, along with their icons; the
        // remaining ones keep their place.
        for (AppInfo app : new ArrayList<>(apps)) {
            if (app.componentName.getPackageName().equals(packageName)
                    && !components.contains(app.componentName)) {
                apps.remove(app);
                ShortcutInfo item = findWorkspaceItem(app.componentName);
                if (item != null) {
                    removeFromWorkspace(item);
                }
            }
        }
        // Then every current activity goes through addApp, which adds only the ones not yet known.
        onPackageAdded(packageName, user);
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
        // Each package that becomes available again is handled as newly added; addApp skips what
        // is already known.
        for (String packageName : packageNames) {
            onPackageAdded(packageName, user);
        }
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
    }

    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandleCompat user) {
    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user) {
    }
}
