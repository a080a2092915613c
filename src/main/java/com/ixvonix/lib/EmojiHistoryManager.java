/*
 * Keeps the sent-emoji history in one shared instance. Each addHistory builds a timestamped entry,
 * adds it to the in-memory EmojiHistory, writes it to the store and tells every listener. The
 * stored rows are read once, lazily, by the first getEmojiHistory call, which addListener and each
 * record also make. Rows loaded later are merged with entries recorded in the meantime, and a
 * failed read clears the loaded flag so the next call tries again.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import com.android.launcher3.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The sent emoji, newest first: kept in memory and in EmojiIconHistoryStore, from which it is
 * read on first use. An emoji sent again moves to the front. Listeners hear of each change on the
 * main thread.
 */
public final class EmojiHistoryManager {

    public static final EmojiHistoryManager INSTANCE = new EmojiHistoryManager();

    private final EmojiHistory mEmojiHistory = new EmojiHistory();
    private final List<EmojiHistoryUpdateListener> mListeners = new ArrayList<>();
    private EmojiIconHistoryStore mStore;

    private EmojiHistoryManager() {
    }

    /** Records an emoji of a category, sent now from its saved file (a name in the emoji directory). */
    public final void addHistory(@NonNull EmojiIconCategory.EmojiIcon emoji, @NonNull String fileName) {
        record(emoji.getEmojiType(), fileName);
    }

    /** Records an emoji of the history, sent again now. */
    public final void addHistory(@NonNull EmojiHistory.EmojiIconHistory history) {
        record(history.getEmojiType(), history.getEmojiPath());
    }

    public final void addListener(@NonNull EmojiHistoryUpdateListener listener) {
        // Starts the one-time load, so a new listener also hears when the stored history arrives.
        getEmojiHistory();
        // A listener added twice is still told only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public final void removeListener(@NonNull EmojiHistoryUpdateListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    final EmojiHistory getEmojiHistory() {
        if (!mEmojiHistory.getMInitalized()) {
            // The flag is set before the load starts, so calls made while it runs don't start a
            // second one.
            mEmojiHistory.setMInitalized(true);
            getStore().loadEmojiIcons(new EmojiIconHistoryStore.ResultCallback<List<EmojiHistory.EmojiIconHistory>>() {
                @Override
                public void onResult(List<EmojiHistory.EmojiIconHistory> result) {
                    // entries recorded while the store was read stay, in place of their stored rows
                    List<EmojiHistory.EmojiIconHistory> recorded = new ArrayList<>();
                    // Every entry in memory was put there by record, so the cast to
                    // EmojiIconHistory holds.
                    for (EmojiIconCategory2.EmojiIcon emoji : mEmojiHistory.getEmojiIconList()) {
                        recorded.add((EmojiHistory.EmojiIconHistory) emoji);
                    }
                    List<EmojiHistory.EmojiIconHistory> list = new ArrayList<>(result);
                    // removeAll compares with equals: stored [A, B] plus a recorded B gives [A],
                    // then addAll gives [A, B] with the recorded B last.
                    list.removeAll(recorded);
                    list.addAll(recorded);
                    mEmojiHistory.setEmojiIconList(list);
                    notifyListeners();
                }

                @Override
                public void onError(Throwable error) {
                    // Entries recorded so far stay in memory, and the next getEmojiHistory call
                    // reads the store again.
                    mEmojiHistory.setMInitalized(false);
                }
            });
        }
        return mEmojiHistory;
    }

    private void record(@NonNull EmojiIconType type, @NonNull String path) {
        EmojiHistory.EmojiIconHistory history = new EmojiHistory.EmojiIconHistory(type, path, System.currentTimeMillis());
        getEmojiHistory().addEmojiIcon(history);
        // No callback is given, so nothing here hears how the write ends.
        getStore().saveEmojiIcon(history, null);
        notifyListeners();
    }

    private void notifyListeners() {
        List<EmojiIconCategory2.EmojiIcon> list = mEmojiHistory.getEmojiIconList();
        // Iterating a copy lets a listener add or remove listeners while it is being told.
        for (EmojiHistoryUpdateListener listener : new ArrayList<>(mListeners)) {
            listener.onEmojiHistoryUpdated(list);
        }
    }

    private EmojiIconHistoryStore getStore() {
        if (mStore == null) {
            mStore = new EmojiIconHistoryStore(LauncherApplication.getInstance());
        }
        return mStore;
    }

    public interface EmojiHistoryUpdateListener {
        void onEmojiHistoryUpdated(@NonNull List<? extends EmojiIconCategory2.EmojiIcon> emojiIconHistoryList);
    }
}
