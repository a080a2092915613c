/*
 * Builds a one-time local push message from a remote configuration and hands it to an idle push
 * manager. registerIdlePush installs a callback that, the first time the manager asks for an item,
 * parses the configured JSON into LocalPushItem objects. It then keeps the items whose package is
 * not installed and picks one by the current time. The parsed items live in a static list shared
 * by the callback and pickRandomPushItem, cleared and refilled just before the pick. Failure paths
 * inside the callback return an item with all fields null rather than throwing.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.elrotix.app.pushmsg.IdlePushMsgManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理本地Push
 */
public class LocalPushHelper {
    /**
     * Preference flag set on the first item request, so every later request returns an empty item.
     */
    private static final String FIRST_USER_PRESENT_PUSH_KEY = "SP_KEY_FIRST_USER_PRESENT_PUSH";
    private static final String TO_PUSH_KEY = "to_push";
    private static final String DATA_KEY = "data";

    private static final String ITEM_KEY_FIELD = "item_key";
    private static final String PKG_NAME_KEY = "pkg_name";
    private static final String ICON_KEY = "icon";
    private static final String BANNER_KEY = "banner";
    private static final String TITLE_KEY = "title";
    private static final String SUB_TITLE_KEY = "sub_title";
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * Filled by the callback and read by pickRandomPushItem within the same onGetItem call, so it
     * reflects only the latest parse.
     */
    private static final List<LocalPushItem> PENDING_PUSH_ITEMS = new ArrayList<>(0);

    /**
     * Does nothing; all setup happens in registerIdlePush.
     */
    public static void init() {
    }

    /**
     * These three helpers return null when the key is absent and otherwise defer to the matching
     * JSONObject getter.
     */
    @Nullable
    private static String getOptString(@NonNull JSONObject jsonObject, @NonNull String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : null;
    }

    @Nullable
    private static JSONArray getOptJsonArray(@NonNull JSONObject jsonObject, @NonNull String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getJSONArray(key) : null;
    }

    @Nullable
    private static JSONObject getOptJsonObject(@NonNull JSONObject jsonObject, @NonNull String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getJSONObject(key) : null;
    }

    /**
     * Returns at once unless push is enabled. The callback captures the caller's context and the
     * preference file for use when the manager later asks for an item.
     */
    public static void registerIdlePush(@NonNull final Context context) {
        if(!AppFlags.pushEnabled) {
            return;
        }
        final SharedPreferences preferences = PreferenceHelper.getPreferences(context);
        IdlePushMsgManager.init();
        IdlePushMsgManager.setGetItemCallback(new IdlePushMsgManager.OnGetItemListener() {
            @Override
            public IdlePushMsgManager.ItemData onGetItem(int type) {
                // Only the first request gets real content. The flag is written before parsing, so
                // a parse failure or an empty config still uses up the one chance.
                if (preferences.getBoolean(FIRST_USER_PRESENT_PUSH_KEY, false)) {
                    return new IdlePushMsgManager.ItemData(null, null, null, null);
                }
                preferences.edit().putBoolean(FIRST_USER_PRESENT_PUSH_KEY, true).apply();

                final String userPresentPush = ConfigManager.getInstance().getUserPresentPush();
                if (TextUtils.isEmpty(userPresentPush)) {
                    return new IdlePushMsgManager.ItemData(null, null, null, null);
                }
                // Titles are looked up by the device's language code. The code falls back to "en"
                // when reading the locale throws or the localized entry is empty.
                String language = DEFAULT_LANGUAGE;
                try {
                    language = context.getResources().getConfiguration().locale.getLanguage();
                } catch (Exception ex) {}
                // Cleared before parsing so that items from an earlier parse can't be picked.
                PENDING_PUSH_ITEMS.clear();
                try {
                    // Expected shape: an object holding a to_push object with a data array. Each
                    // entry needs item_key, pkg_name, icon, banner, and title and sub_title
                    // objects keyed by language. A missing to_push leaves the list empty, which
                    // leads to the empty item below.
                    final JSONObject jsonObject = new JSONObject(userPresentPush);
                    JSONObject toPush = getOptJsonObject(jsonObject, TO_PUSH_KEY);
                    if (toPush != null) {
                        JSONArray jsonArray = getOptJsonArray(toPush, DATA_KEY);
                        if (jsonArray == null) {
                            return new IdlePushMsgManager.ItemData(null, null, null, null);
                        }
                        // Walks the array backwards and inserts each kept entry at index 0, so the
                        // list ends in the array's original order. For entries A, B, C it adds C,
                        // then B before it, then A.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            if (itemObj != null) {
                                String itemKey = getOptString(itemObj, ITEM_KEY_FIELD);
                                String pkgName = getOptString(itemObj, PKG_NAME_KEY);
                                String icon = getOptString(itemObj, ICON_KEY);
                                String banner = getOptString(itemObj, BANNER_KEY);
                                JSONObject titleObj = getOptJsonObject(itemObj, TITLE_KEY);
                                JSONObject subTitleObj = getOptJsonObject(itemObj, SUB_TITLE_KEY);
                                String title = null;
                                String subTitle = null;
                                if (titleObj != null) {
                                    title = getOptString(titleObj, language);
                                    if (TextUtils.isEmpty(title)) {
                                        title = getOptString(titleObj, DEFAULT_LANGUAGE);
                                    }
                                }
                                if (subTitleObj != null) {
                                    subTitle = getOptString(subTitleObj, language);
                                    if (TextUtils.isEmpty(subTitle)) {
                                        subTitle = getOptString(subTitleObj, DEFAULT_LANGUAGE);
                                    }
                                }
                                // Entries missing any of the six fields are dropped.
                                if (!TextUtils.isEmpty(itemKey) && !TextUtils.isEmpty(pkgName)
                                        && !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(banner)
                                        && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
                                    PENDING_PUSH_ITEMS.add(0, new LocalPushItem(title, subTitle, itemKey, banner, icon, pkgName));
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a data element that isn't an object, ends the request
                    // with an empty item; the first-use flag is already set by this point.
                    return new IdlePushMsgManager.ItemData(null, null, null, null);
                }
                // When no item qualifies this is the all-null item. The returned data then has
                // null text and images but still carries the launcher activity and a null extra
                // value.
                LocalPushItem pushItem = pickRandomPushItem();
                IdlePushMsgManager.ItemData itemDataReturn = new IdlePushMsgManager.ItemData(pushItem.getTitle(),
                        pushItem.getSubTitle(), pushItem.getIcon(), pushItem.getBanner());
                itemDataReturn.activityToLaunch = Launcher.class.getName();
                itemDataReturn.activityIntentExtraKey = "EXTRA_LOCAL_PUSH_PACKAGE";
                itemDataReturn.activityIntentExtraValue = pushItem.getItemKey();
                // The show event is tracked only for a real item; the all-null item fails this
                // check.
                if (!TextUtils.isEmpty(pushItem.getItemKey()) && !TextUtils.isEmpty(pushItem.getPkgName())
                        && !TextUtils.isEmpty(pushItem.getIcon()) && !TextUtils.isEmpty(pushItem.getBanner())
                        && !TextUtils.isEmpty(pushItem.getSubTitle()) && !TextUtils.isEmpty(pushItem.getTitle())) {
                    EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    params.put("pkgName", pushItem.getPkgName());
                    LauncherTracker.trackEvent(context, "localPush", "", "show", params);
                }
                return itemDataReturn;
            }
        });
        // After the callback is set, one item is added with the current time truncated to int as
        // its first argument, and then the manager is updated and checked.
        IdlePushMsgManager.addItem((int)System.currentTimeMillis(), 0);
        IdlePushMsgManager.update();
        IdlePushMsgManager.check();
    }


    /**
     * Keeps items whose package is empty or not installed, then chooses one by the current time
     * modulo the count. Casting the millisecond time to int can give a negative number, whose
     * remainder is also negative, so the index is clamped to 0. For example, a cast value of -7
     * with 3 items gives -1, which becomes 0.
     */
    @NonNull
    private static LocalPushItem pickRandomPushItem() {
        List<LocalPushItem> availableItems = new ArrayList<>(0);
        for (int i = 0; i < PENDING_PUSH_ITEMS.size(); ++i) {
            LocalPushItem item = PENDING_PUSH_ITEMS.get(i);
            String pkgName = item.getPkgName();
            if (TextUtils.isEmpty(pkgName) || !PackageUtils.isPackageInstalled(LauncherApplication.getInstance(), pkgName)) {
                availableItems.add(item);
            }
        }
        if (availableItems.size() == 0) {
            return emptyPushItem();
        }
        int index = (int) System.currentTimeMillis() % availableItems.size();
        if (index < 0) {
            index = 0;
        } else if (index >= availableItems.size()){
            index = availableItems.size() - 1;
        }
        return availableItems.get(index);
    }
    @NonNull
    private static LocalPushItem emptyPushItem() {
        return new LocalPushItem(null, null, null, null, null, null);
    }

    /**
     * Splits the input on spaces, parses each token in base 16 and appends the resulting char; for
     * example "48 69" becomes "Hi". Null or empty input is returned unchanged. A token that isn't
     * valid hex throws NumberFormatException, and values above 0xFFFF are truncated by the char
     * cast.
     */
    public static String decodeHexString(String hexString) {
        if (hexString == null || TextUtils.isEmpty(hexString)) {
            return hexString;
        }
        StringBuilder awardBuilder = new StringBuilder();
        StringTokenizer st = new StringTokenizer(hexString, " ");
        while (st.hasMoreTokens()) {
            awardBuilder.append(Character.toString((char) Integer.parseInt(st.nextToken(), 16)));
        }
        return awardBuilder.toString();
    }

}
