/*
 * Sorts installed apps into a fixed, resource-defined set of category folders once per install,
 * and reports the resulting folders to a weakly held listener. A single instance loads the folder
 * names in order. It gives each folder an order value of -1000 minus its index and resolves the
 * system, non-system and family default folders. scheduleCategoryUpdate hands a CategoryUpdateTask
 * to TaskExecutor. The task first places apps using resource whitelists and a per-run name cache,
 * then tries a Play Store page lookup for the rest, publishing copies of the folders after each
 * pass. It then persists the once-only flag, sends a tracking event, and empties the folders and
 * the cache.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCategoryManager {
    // debug flag
    private static final boolean DEBUG = false;
    private static final String TAG = "AppCategoryManager";

    /**
     * The package name is appended directly; fetchGenreFromPlayStore uses this prefix only when
     * the playstore.details.url system property is unset.
     */
    private static final String GOOGLE_PLAY_URL_PREFIX = "https://play.google.com/store/apps/details?hl=en&&id=";
    /**
     * Jsoup CSS selector; the genre is the text of the first matching element.
     */
    private static final String GENRE_SELECTOR = "[itemprop='genre']";

    private static AppCategoryManager instance;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_PENDING = 1;
    private static final int STATE_DONE = 2;
    /**
     * split takes a regex, so the pipe between package and folder index must be escaped.
     */
    private static final String PIPE_SEPARATOR_REGEX = "\\|";

    /**
     * An entry is kept only if splitting yields exactly a package and an index; "a|1|x" and "a"
     * are both dropped.
     */
    private static final int FOLDER_FIELD_COUNT = 2;
    /**
     * Persisted at the end of each run, so a later instance reads it back and
     * scheduleCategoryUpdate starts nothing.
     */
    private static final String FOLDER_CREATED_KEY = "folder_created";
    private static final String EMPTY = "";

    /**
     * The index into this array is what whitelist entries and the default-folder integer resources
     * refer to, and iterating it fixes the order of published folders.
     */
    private String[] orderedFolderNames;
    @Nullable
    private WeakReference<CategoryListener> listener;
    @NonNull
    private Map<String, CategoryFolder> folders = new HashMap<>();
    @NonNull
    private final Map<String, String> cachedNames = new HashMap<>();

    /**
     * Set true by scheduleCategoryUpdate before the task is queued, so a second call never starts
     * another task.
     */
    private boolean folderCreated = false;
    // tracks whether we've automatically created folders
    private String systemFolderName;
    private String nonSystemFolderName;
    private String familyFolderName;

    /**
     * Default folder names come from integer resources used as indexes into the ordered list; an
     * out-of-range index yields an empty name rather than an exception.
     */
    private AppCategoryManager(@NonNull Context context) {
        if (orderedFolderNames == null) {
            Resources resources = context.getResources();
            loadFolders(resources);
            systemFolderName = getFolderNameAt(resources.getInteger(R.integer.default_system_app_folder_index));
            nonSystemFolderName = getFolderNameAt(resources.getInteger(R.integer.default_non_system_app_folder_index));
            familyFolderName = getFolderNameAt(resources.getInteger(R.integer.default_kika_family_folder_index));
            folderCreated = PreferenceHelper.getPreferences(context).getBoolean(FOLDER_CREATED_KEY, false);
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context matters only on
     * the first call, and only its application context reaches the constructor.
     */
    @NonNull
    public synchronized static AppCategoryManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AppCategoryManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads an array of string resource IDs, resolving each to its text, then creates one empty
     * folder per name with orders -1000, -1001, -1002 and so on by index, so the first folder has
     * the largest order.
     */
    private void loadFolders(@NonNull Resources resources) {
        TypedArray folderListResource = resources.obtainTypedArray(R.array.ordered_folder_list);
        orderedFolderNames = new String[folderListResource.length()];
        for (int i = 0; i < folderListResource.length(); i++) {
            orderedFolderNames[i] = resources.getString(folderListResource.getResourceId(i, 0));
        }
        folderListResource.recycle();
        for (int i = 0; i < orderedFolderNames.length; i++) {
            folders.put(orderedFolderNames[i], new CategoryFolder(orderedFolderNames[i], -1000 - i));
        }

    }

    /**
     * Inverts the order formula: position is a folder order value, and -1000 - position recovers
     * the index into a parallel id array, e.g. order -1002 gives index 2. A result outside the
     * array, including one from any non-negative position, returns null.
     */
    @Nullable
    public String getFolderId(@NonNull Resources resources, int position) {
        TypedArray folderListResource = resources.obtainTypedArray(R.array.ordered_folder_list_id);
        String folderID = null;
        int folderIndex = -1000 - position;
        if (folderIndex >= 0 && folderIndex < folderListResource.length()) {
            folderID = folderListResource.getString(folderIndex);
        }
        folderListResource.recycle();
        return folderID;
    }

    @NonNull
    private String getFolderNameAt(int index) {
        if (index >= 0 && index < orderedFolderNames.length) {
            return orderedFolderNames[index];
        }
        return EMPTY;
    }

    /**
     * The family list is applied second, so for a package present in both sources the family entry
     * replaces the whitelist one.
     */
    @NonNull
    private Map<String, String> buildAppWhiteListMap(@NonNull Resources resources) {
        Map<String, String> whitelistMap = new HashMap<>();
        List<String> list;
        list = readAllAppWhiteList(resources);
        putAppEntries(whitelistMap, list);
        list = readStringArray(resources, R.array.kika_family_content);
        putAppEntries(whitelistMap, list);
        return whitelistMap;
    }

    /**
     * Each entry is "package|index", e.g. "com.example.app|3" maps to orderedFolderNames[3]. A
     * non-numeric index is logged and skipped, an out-of-range index yields the empty name and is
     * skipped, and a later entry for the same package replaces an earlier one.
     */
    private void putAppEntries(Map<String, String> whitelistMap, List<String> list) {
        for (String entry : list) {
            if (!TextUtils.isEmpty(entry)) {
                String[] fields = entry.split(PIPE_SEPARATOR_REGEX);
                if (fields.length == FOLDER_FIELD_COUNT) {
                    String appKey = fields[0];
                    String categoryName = null;

                    try {
                        int folderId = Integer.parseInt(fields[1]);
                        categoryName = getFolderNameAt(folderId);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }

                    if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(appKey)) {
                        whitelistMap.put(appKey, categoryName);
                    }
                }
            }
        }
    }

    /**
     * Queues the three preset shortcuts into the family folder; a null shortcut is ignored by
     * assignToFolder, and a missing family folder falls back to the non-system folder.
     */
    private void assignFamilyApps(@NonNull Resources resources) {
        assignToFolder(folders.get(familyFolderName), ShortcutInfo.getCleanerShortcut(resources), false);
        assignToFolder(folders.get(familyFolderName), ShortcutInfo.getHiLockerShortcut(resources), false);
        assignToFolder(folders.get(familyFolderName), ShortcutInfo.getHiFontShortcut(resources), false);
    }

    @NonNull
    private List<String> readAllAppWhiteList(@NonNull Resources resources) {
        List<String> result = new ArrayList<>();
        // The outer array lists array resource IDs; an element that is not a resource reference
        // reads as -1 and is skipped, and the inner string arrays are concatenated in order.
        TypedArray whitelistArrays = resources.obtainTypedArray(R.array.all_app_white_list);
        for (int i = 0; i < whitelistArrays.length(); i++) {
            int arrayId = whitelistArrays.getResourceId(i, -1);
            if (arrayId > 0) {
                List<String> list = readStringArray(resources, arrayId);
                result.addAll(list);
            }
        }
        whitelistArrays.recycle();
        return result;
    }

    @NonNull
    private List<String> readStringArray(@NonNull Resources resources, @ArrayRes int arrayId) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, resources.getStringArray(arrayId));
        return list;
    }


    /**
     * Queues info in the folder's pending list, never its primary list. A null or unlisted folder
     * is replaced by the system or non-system default according to toSystem; AppInfo is turned
     * into a shortcut, and other ItemInfo types that are not shortcuts are ignored.
     */
    private void assignToFolder(@Nullable CategoryFolder folder, @Nullable ItemInfo info, boolean toSystem) {
        if (info == null) {
            return;
        }
        if (folder == null || !isKnownFolder(folder.getName())) {
            String folderName = getDefaultFolderName(toSystem);
            folder = folders.get(folderName);
        }

        ShortcutInfo shortcutInfo = null;
        if (info instanceof AppInfo) {
            shortcutInfo = ((AppInfo) info).makeShortcut();
        } else if (info instanceof ShortcutInfo) {
            shortcutInfo = (ShortcutInfo) info;
        }

        if (shortcutInfo != null) {
            folder.addApp(shortcutInfo);
            // once an installed family app lands in the family folder, drop its preset shortcut
            if (folder.getName().equals(getFamilyFolderName())) {
                // A shortcut without a component has no package to match, so nothing is removed.
                if (shortcutInfo.getIntent().getComponent() != null) {
                    folder.removeAppByPackage(shortcutInfo.getIntent().getComponent().getPackageName());
                }
            }
        }
    }

    @NonNull
    private String getSystemFolderName() {
        return systemFolderName;
    }

    @NonNull
    private String getNonSystemFolderName() {
        return nonSystemFolderName;
    }

    @NonNull
    public String getFamilyFolderName() {
        return familyFolderName;
    }

    @NonNull
    public String getDefaultFolderName(boolean toSystem) {
        return toSystem ? getSystemFolderName() : getNonSystemFolderName();
    }

    private boolean isKnownFolder(@Nullable String name) {
        return !TextUtils.isEmpty(name) && folders.containsKey(name);
    }

    /**
     * Returns the value set in loadFolders, -1000 minus the folder's index, e.g. -1001 for the
     * second listed folder.
     */
    public int getFolderOrder(@NonNull String folderName) {
        if (folders.containsKey(folderName)) {
            return folders.get(folderName).getOrder();
        }
        return -1000;
    }

    /**
     * Each listed name is a key, so the result has one order per entry of orderedFolderNames, in
     * resource order.
     */
    public Collection<Integer> getFolderOrders() {
        List<Integer> result = new ArrayList<>();
        for (String folderName : orderedFolderNames) {
            if (folders.containsKey(folderName)) {
                result.add(folders.get(folderName).getOrder());
            }
        }
        return result;
    }

    /**
     * The folder holds the FolderInfo only weakly, so the caller must keep it alive;
     * getFolderScreen returns null once it is collected.
     */
    public void setFolderScreen(@NonNull String folderName, @NonNull FolderInfo folderScreen) {
        CategoryFolder folder = folders.get(folderName);

        if (folder != null) {
            folder.setScreen(folderScreen);
        }
    }

    @Nullable
    public FolderInfo getFolderScreen(@NonNull String folderName) {
        CategoryFolder folder = folders.get(folderName);
        if (folder != null) {
            return folder.getScreen();
        }
        return null;
    }

    public void scheduleCategoryUpdate(@NonNull Context context, @NonNull List<AppInfo> appInfos) {
        // The flag is flipped before submitting so that repeated calls queue nothing more; the
        // task's constructor runs here on the caller's thread and seeds the family folder.
        if (!folderCreated) { // we only update app categories once
            folderCreated = true;
            TaskExecutor.execute(new CategoryUpdateTask(context, appInfos));
        }
    }

    /**
     * Weakly held: the manager does not keep the listener alive, and notifications stop once it is
     * collected.
     */
    public void setListener(@NonNull CategoryListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Returns null for an empty package or a missing map; otherwise it returns the whitelist's
     * folder name, or null if the package is absent.
     */
    @Nullable
    private String lookupName(@Nullable String name, Map<String, String> categoryByPackageName) {
        if (!TextUtils.isEmpty(name)) {

            if (categoryByPackageName == null) {
                return null;
            }
            // look up from the whitelist map
            return categoryByPackageName.get(name);
        }
        return null;
    }

    private void putCachedName(@NonNull String key, @NonNull String name) {
        cachedNames.put(key, name);
    }

    /**
     * Empty keys always miss rather than reaching the map.
     */
    @Nullable
    private String getCachedName(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cachedNames.get(key);
    }

    /**
     * Returns the screen id of the first folder whose screen is still alive, in HashMap iteration
     * order, which is not the folder order; returns null when none is alive.
     */
    @Nullable
    public Long getFolderScreenId() {
        Collection<CategoryFolder> folders = this.folders.values();
        for (CategoryFolder folder : folders) {
            FolderInfo folderScreen = folder.getScreen();
            if (folderScreen != null) {
                return folderScreen.screenId;
            }
        }
        return null;
    }

    public interface CategoryListener {
        void onCategoriesReady(List<CategoryFolder> categoryFolders);
    }

    /**
     * Apps queued by the current pass sit in pending; apps already published sit in primary. The
     * snapshots handed to the listener are copies made by copyFolder.
     */
    public class CategoryFolder {
        @NonNull
        private String name;
        private int order;

        @NonNull
        private List<ShortcutInfo> primaryApps = new ArrayList<>();
        @NonNull
        private List<ShortcutInfo> pendingApps = new ArrayList<>();

        @Nullable
        private WeakReference<FolderInfo> screenRef;


        private CategoryFolder(@NonNull String name, int order) {
            this.name = name;
            this.order = order;
        }

        private CategoryFolder(@NonNull String name, int order, @NonNull List<ShortcutInfo> primaryApps, @NonNull List<ShortcutInfo> pendingApps) {
            this.name = name;
            this.order = order;
            this.primaryApps.addAll(primaryApps);
            this.pendingApps.addAll(pendingApps);
        }

        /**
         * New apps always go to pending; commitPending later moves them to primary.
         */
        public void addApp(@NonNull ShortcutInfo shortcut) {
            pendingApps.add(shortcut);
        }


        // removes the preset family shortcut that matches the given package
        public void removeAppByPackage(@NonNull String packageName) {
            // List.remove matches by equals, so removal depends on the preset built here with null
            // resources comparing equal to the one queued by assignFamilyApps; other packages
            // change nothing.
            switch (packageName) {
                case "com.hilocker":
                    pendingApps.remove(ShortcutInfo.getHiLockerShortcut(null));
                    break;
                case "com.xinmei365.font":
                    pendingApps.remove(ShortcutInfo.getHiFontShortcut(null));
                    break;
                case "com.clean.superbooster.security.battery.junkcleaner.speedcleaner":
                    pendingApps.remove(ShortcutInfo.getCleanerShortcut(null));
                    break;
                default:
                    break;
            }

        }

        public void setScreen(@NonNull FolderInfo folderScreen) {
            screenRef = new WeakReference<>(folderScreen);
        }

        @Nullable
        public FolderInfo getScreen() {
            return screenRef == null ? null : screenRef.get();
        }

        public void addApps(@NonNull List<ShortcutInfo> list) {
            pendingApps.addAll(list);
        }

        @NonNull
        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        @NonNull
        public List<ShortcutInfo> getPrimaryApps() {
            return primaryApps;
        }

        @NonNull
        public List<ShortcutInfo> getPendingApps() {
            return pendingApps;
        }

        /**
         * Any copy must be taken before this call, because pending is empty afterwards.
         */
        public void commitPending() {
            primaryApps.addAll(pendingApps);
            pendingApps.clear();
        }

        public void clearApps() {
            primaryApps.clear();
            pendingApps.clear();
        }

        /**
         * Builds new lists holding the same ShortcutInfo objects, so later changes such as
         * clearApps leave the copy intact; the screen reference is not carried over.
         */
        public CategoryFolder copyFolder() {
            return new CategoryFolder(name, order, primaryApps, pendingApps);
        }
    }

    /**
     * Places each still-alive app into a folder and returns the apps left for later. With forced
     * false, only the whitelist and cache are used and unknown packages are returned. With forced
     * true, resolveFolderName may query the network, every live app is placed, and the returned
     * list is empty.
     */
    @NonNull
    private List<WeakReference<AppInfo>> categorizeApps(@NonNull List<WeakReference<AppInfo>> items, boolean forced) {
        List<WeakReference<AppInfo>> remaining = new ArrayList<>();

        Context launcherApplication = LauncherApplication.getInstance();
        // Without the application instance nothing is categorized and an empty list comes back, so
        // run sees no unknown apps.
        if (launcherApplication == null){
            return remaining;
        }

        Resources resources = launcherApplication.getResources();
        // Rebuilt from resources on every call, i.e. once per pass.
        Map<String, String> categoryByPackageName = buildAppWhiteListMap(resources);

        Context context = launcherApplication;

        for (WeakReference<AppInfo> ref : items) {
            AppInfo info = ref.get();
            if (info != null) {
                FamilyWidgetItem familyWidgetItem = FamilyWidgetItem.fromItemInfo(info);
                if (familyWidgetItem != null) { // don't process family items here since they are already categorized by
                    // assignFamilyApps
                    continue;
                }

                boolean toSystem = AppUtils.isSystemApp(context, info.componentName.getPackageName());
                String categoryName = null;
                if (info.componentName != null) {
                    if (!forced) { //first round, lookup from the whitelist and cache
                        categoryName = lookupFolderName(info.componentName.getPackageName(), categoryByPackageName);

                        if (TextUtils.isEmpty(categoryName)) { // unknown package, wait for the second round
                            remaining.add(new WeakReference<>(info));
                            continue;
                        }
                    } else {
                        // second round: the online lookup is tried as well
                        categoryName = resolveFolderName(info.componentName.getPackageName(), toSystem, categoryByPackageName);
                    }
                }


                // Reached when componentName is null; such apps go to the default folder.
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = getDefaultFolderName(toSystem);
                }

                // app is added to a chosen app category folder
                info.setCategoryName(categoryName);
                // A name that is not a listed folder, such as a Play Store genre with no matching
                // folder, makes assignToFolder use the default folder, while setCategoryName above
                // still records that name.
                assignToFolder(folders.get(categoryName), info, toSystem);
            }
        }

        return remaining;
    }

    /**
     * Tries the whitelist, then the name cache, then the Play Store page, then the default folder,
     * and caches the outcome, so a later call for the same package in the same run skips the
     * network.
     */
    @NonNull
    public String resolveFolderName(@NonNull String packageName, boolean toSystem, Map<String, String> categoryByPackageName) {
        String categoryName = lookupFolderName(packageName, categoryByPackageName);

        if (TextUtils.isEmpty(categoryName)) {
            // by this point, we've already used all of our reference and didn't get any idea yet.
            // Just try to fetch it online
            categoryName = fetchGenreFromPlayStore(packageName);
        }

        if (TextUtils.isEmpty(categoryName)) {
            // even we doesn't get any results, just add it to a default folder
            categoryName = getDefaultFolderName(toSystem);
        }

        putCachedName(packageName, categoryName);
        return categoryName;
    }

    /**
     * Checks the whitelist first, then names resolved earlier this run; returns null when neither
     * has a non-empty value.
     */
    @Nullable
    private String lookupFolderName(@NonNull String packageName, Map<String, String> categoryByPackageName) {
        String category = lookupName(packageName, categoryByPackageName);
        if (!TextUtils.isEmpty(category)) {
            return category;
        }

        category = getCachedName(packageName);
        if (!TextUtils.isEmpty(category)) {
            return category;
        }
        return null;
    }

    /**
     * Returns null when there is no network or the package is empty. HTTP errors are not thrown,
     * so only a 200 response is parsed; any exception, including one from a page with no genre
     * element, is logged and gives null. The request blocks, so it must not run on the main
     * thread.
     */
    @Nullable
    private String fetchGenreFromPlayStore(@NonNull String packageName) {
        if (NetworkHelper.isNetworkAvailable(LauncherApplication.getInstance()) &&
                !TextUtils.isEmpty(packageName)) {
            String genre = null;
            try {
                Connection.Response response = Jsoup.connect(System.getProperty("playstore.details.url", GOOGLE_PLAY_URL_PREFIX) + packageName)
                        .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                        .ignoreHttpErrors(true).ignoreContentType(true).execute();
                if (response.statusCode() == 200) {
                    genre = response.parse().select(GENRE_SELECTOR).first().text();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return genre;
        }
        return null;
    }

    /*
     * Sorts the given apps into category folders in the background and reports the results to the listener.
     */
    class CategoryUpdateTask implements Runnable {
        /**
         * Weak references, so apps released by their owners before the task runs are skipped by
         * categorizeApps.
         */
        @NonNull
        private final List<WeakReference<AppInfo>> pendingInfos = new ArrayList<>();

        CategoryUpdateTask(@NonNull Context context, @NonNull List<AppInfo> appInfos) {
            for (AppInfo info : appInfos) {
                pendingInfos.add(new WeakReference<>(info));
            }


            assignFamilyApps(context.getResources()); // by default, we place family apps into the family folder
        }

        /**
         * Delivers only if a listener was set and is still reachable; otherwise the snapshot is
         * dropped.
         */
        private void notifyListener(@NonNull List<CategoryFolder> categoryFolders) {
            if (listener != null) {
                CategoryListener l = listener.get();
                if (l != null) {
                    l.onCategoriesReady(categoryFolders);
                }
            }
        }

        /**
         * Publishes, in resource order, only folders with at least two pending apps, and commits
         * those so they are not published again. A folder with one pending app stays pending for
         * the next pass, where collectWithUnsorted may merge it.
         */
        @NonNull
        private List<CategoryFolder> collectFullFolders() {
            List<CategoryFolder> categoryFolders = new ArrayList<>();
            for (String folderName : orderedFolderNames) {
                if (folders.containsKey(folderName)) {
                    CategoryFolder folder = folders.get(folderName);
                    List<ShortcutInfo> pendingApps = folder.getPendingApps();
                    if (pendingApps.size() >= 2) {
                        categoryFolders.add(folder.copyFolder());
                        folder.commitPending();
                    }
                }
            }
            return categoryFolders;
        }

        /**
         * Requires the non-system folder to exist. Its copy is made first and added at that
         * folder's place in the order; since it is the same object, apps merged from folders
         * listed later still appear in it. A folder with fewer than two apps in total, primary
         * included, has its pending apps merged into the copy, and every folder is then committed.
         */
        @NonNull
        private List<CategoryFolder> collectWithUnsorted() {
            List<CategoryFolder> categoryFolders = new ArrayList<>();
            CategoryFolder unsortedInstance = folders.get(getNonSystemFolderName()).copyFolder();
            for (String folderName : orderedFolderNames) {
                if (folders.containsKey(folderName)) {
                    CategoryFolder folder = folders.get(folderName);

                    if (folderName.contentEquals(getNonSystemFolderName())) {
                        categoryFolders.add(unsortedInstance);
                    } else if (folder.getPendingApps().size() + folder.getPrimaryApps().size() < 2) { // we don't categorize apps with less than two
                        unsortedInstance.addApps(folder.getPendingApps());
                    } else {
                        categoryFolders.add(folder.copyFolder());
                    }
                    folder.commitPending();
                }
            }
            return categoryFolders;
        }


        /**
         * Empties every folder so the long-lived instance keeps no shortcuts after a run;
         * snapshots already sent hold their own lists.
         */
        private void applyCategoryNames() {
            for (Map.Entry<String, CategoryFolder> entry : folders.entrySet()) {
                CategoryFolder folder = entry.getValue();
                folder.clearApps();
            }
        }

        /**
         * If the first pass leaves unknown packages, folders that already hold two apps are
         * published before the slower second pass; otherwise one snapshot is published. Either
         * way, the last snapshot includes the merged non-system folder.
         */
        @Override
        public void run() {
            List<WeakReference<AppInfo>> notFoundApps = categorizeApps(pendingInfos, false);
            List<CategoryFolder> categoryFolders;
            if (notFoundApps.size() > 0) {
                categoryFolders = collectFullFolders();
                notifyListener(categoryFolders);

                // let's find categories for the remaining apps
                categorizeApps(notFoundApps, true);
                categoryFolders = collectWithUnsorted();
                notifyListener(categoryFolders);
            }else{
                categoryFolders = collectWithUnsorted();
                notifyListener(categoryFolders);
            }

            // do tracking
            PreferenceHelper.getPreferences(LauncherApplication.getInstance())
                    .edit().putBoolean(FOLDER_CREATED_KEY, folderCreated).apply();
            // Must run before finishUpdate, because buildTopEntries reads cachedNames, which
            // finishUpdate clears.
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), TAG,
                    "app_category_update", "update", buildTopEntries());
            finishUpdate();
        }

        private void finishUpdate() {
            // clear folder contents and the name cache
            applyCategoryNames();
            cachedNames.clear();
        }

        /**
         * Adds at most ten package and folder pairs from the cache, in HashMap iteration order; a
         * run that never reached resolveFolderName leaves the cache empty and adds none.
         */
        private EventParams.ParamsBuilder buildTopEntries() {
            EventParams.ParamsBuilder builder = new EventParams.ParamsBuilder();
            int count = 10;
            Set<Map.Entry<String, String>> entries = cachedNames.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (count <= 0) {
                    break;
                }
                builder.put(entry.getKey(), entry.getValue());
                count--;
            }
            return builder;
        }
    }
}
