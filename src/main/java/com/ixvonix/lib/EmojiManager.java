/*
 * Holds the emoji category list in static state shared by every caller and fills it in two steps
 * on demand. The first getEmojiCategoryList call starts an asynchronous cache read. When that read
 * ends, with or without data, syncIfDue fetches from the server if the list is uninitialized or
 * overdue; later calls go straight to syncIfDue. Every call returns the list as it stands, so the
 * first may return before anything has loaded. update swaps the list in and tells each registered
 * listener.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji categories: the sent history first, then the categories of the emoji list. The list
 * is read from its cache on first use and fetched from the emoji server while it has not been
 * fetched yet or its last fetch is more than a day old. Listeners hear of each new list on the
 * main thread.
 */
public final class EmojiManager {

    public static final EmojiManager.Companion Companion = new EmojiManager.Companion();

    @NonNull
    private static EmojiIconCategoryList sEmojiIconCategoryList = new EmojiIconCategoryList();
    /**
     * Set as soon as the cache read starts, so the read is started at most once, even when it
     * fails.
     */
    private static boolean sCacheRead;
    private static final List<EmojiCategoryListener> sListeners = new ArrayList<>();

    private EmojiManager() {
    }

    /** The list as it stands, without reading or fetching. */
    @NonNull
    static EmojiIconCategoryList getCurrentList() {
        return sEmojiIconCategoryList;
    }

    private static void syncIfDue() {
        if (sEmojiIconCategoryList.initialized() && !sEmojiIconCategoryList.isOverdue()) {
            return;
        }
        EmojiListLoader.syncEmojiListFromServerAsync(new EmojiListLoader.EmojiListCallback<EmojiIconCategoryList>() {
            @Override
            public void onSuccess3(@Nullable EmojiIconCategoryList data) {
                if (data != null) {
                    // The fetched list is stamped with the time it arrived before it replaces the
                    // current one.
                    data.setMTimeStamp(System.currentTimeMillis());
                    update(data);
                }
            }

            @Override
            public void onError3(Throwable throwable) {
            }
        });
    }

    private static void update(@NonNull EmojiIconCategoryList list) {
        sEmojiIconCategoryList = list;
        // Iterating a copy lets a listener register or unregister while it is being told.
        for (EmojiCategoryListener listener : new ArrayList<>(sListeners)) {
            listener.onCategoryListUpdated(list);
        }
    }

    public interface EmojiCategoryListener {
        void onCategoryListUpdated(@NonNull EmojiIconCategoryList emojiIconCategoryList);
    }

    public static final class Companion {

        private Companion() {
        }

        @NonNull
        public final List<EmojiIconCategory2> getEmojiCategoryList() {
            if (!sCacheRead) {
                sCacheRead = true;
                EmojiListLoader.loadEmojiListFromCacheAsync(new EmojiListLoader.EmojiListCallback<EmojiIconCategoryList>() {
                    @Override
                    public void onSuccess3(@Nullable EmojiIconCategoryList data) {
                        // a list fetched from the server in the meantime stays
                        if (data != null && !sEmojiIconCategoryList.initialized()) {
                            update(data);
                        }
                        // The sync waits for the cache result, so a cached list that is fresh
                        // enough spares the fetch.
                        syncIfDue();
                    }

                    @Override
                    public void onError3(Throwable throwable) {
                        syncIfDue();
                    }
                });
            } else {
                syncIfDue();
            }
            // Returned at once, before either load ends; later lists reach callers only through a
            // listener.
            return sEmojiIconCategoryList.getEmojiIconCategoryList();
        }

        public final boolean isHistoryCategory(@Nullable String categoryId) {
            // The constant comes first, so a null id gives false rather than an exception.
            return EmojiHistory.ID_EMOJI_HISTORY_CATEGORY.equals(categoryId);
        }

        public final void registerCategoryListener(@NonNull EmojiCategoryListener listener) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }

        public final void unregisterCategoryListener(@NonNull EmojiCategoryListener listener) {
            sListeners.remove(listener);
        }
    }
}
