/*
 * Shows the sent-history emoji and shares one again when it is clicked. A listener is registered
 * with EmojiHistoryManager from onCreate to onDestroy and pushes each updated list into the
 * adapter, if there is one. A click on a history entry whose file still exists shares its URI and
 * passes the same entry back to the manager. View lookups use the same per-fragment cache as the
 * category fragment, cleared in onDestroyView.
 */
package com.ixvonix.lib;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class EmojiHistoryFragment extends com.ixvonix.lib.BaseEmojiCategoryFragment {
    private final com.ixvonix.lib.EmojiHistoryManager.EmojiHistoryUpdateListener mEmojiHistoryUpdateListener = new com.ixvonix.lib.EmojiHistoryManager.EmojiHistoryUpdateListener() {
        @java.lang.Override()
        public void onEmojiHistoryUpdated(@android.support.annotation.NonNull()
        List<? extends com.ixvonix.lib.EmojiIconCategory2.EmojiIcon> emojiIconHistoryList) {
            // Updates that arrive while mEmojiListAdapter is null are dropped, not queued.
            com.ixvonix.lib.BaseEmojiCategoryFragment.EmojiListAdapter adapter = EmojiHistoryFragment.this.mEmojiListAdapter;
            if (adapter != null) {
                adapter.setEmojiList(emojiIconHistoryList);
            }
        }
    };
    private java.util.HashMap _$_findViewCache;
    
    @java.lang.Override()
    public void onCreate(@android.support.annotation.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so each instance listens only from creation to
        // destruction.
        EmojiHistoryManager.INSTANCE.addListener(mEmojiHistoryUpdateListener);
    }
    
    @java.lang.Override()
    public void onDestroy() {
        super.onDestroy();
        EmojiHistoryManager.INSTANCE.removeListener(mEmojiHistoryUpdateListener);
    }
    
    @android.support.annotation.NonNull()
    @java.lang.Override()
    public com.ixvonix.lib.BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener getEmojiIconClickListener() {
        return new com.ixvonix.lib.BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener() {
            @java.lang.Override()
            public void onEmojiIconClicked(@android.support.annotation.NonNull()
            com.ixvonix.lib.EmojiIconCategory2.EmojiIcon emoji) {
                FragmentActivity activity = EmojiHistoryFragment.this.getActivity();
                if (activity != null) {
                    // Only history entries can be re-shared; any other item is ignored.
                    if (!(emoji instanceof EmojiHistory.EmojiIconHistory)) {
                        return;
                    }
                    EmojiHistory.EmojiIconHistory history = (EmojiHistory.EmojiIconHistory) emoji;
                    // The saved file may have been removed in the meantime
                    if (!new File(history.getEmojiIconPath()).exists()) {
                        return;
                    }
                    // getEmojiUri checks for the file again and returns null if it is missing, in
                    // which case nothing is shared or recorded.
                    Uri uri = emoji.getEmojiUri();
                    if (uri != null) {
                        EmojiIconFiles.shareImage(activity, uri);
                        // Passes the existing entry back, unlike the category fragment, which
                        // passes the emoji and a file name.
                        EmojiHistoryManager.INSTANCE.addHistory(history);
                    }
                }
            }
        };
    }
    
    @java.lang.Override()
    public android.view.View _$_findCachedViewById(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            // A null lookup result is stored but read back as a miss, so it is retried.
            _$_findViewCache.put(viewId, view);
        }
        return view;
    }
    
    @android.support.annotation.NonNull()
    @java.lang.Override()
    public java.lang.String getEmojiCategory() {
        // The id is fixed, so this fragment needs no arguments, unlike EmojiCategoryFragment.
        return EmojiHistory.ID_EMOJI_HISTORY_CATEGORY;
    }
    
    @java.lang.Override()
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views of the destroyed hierarchy so a recreated view is not served
        // stale ones.
        _$_clearFindViewByIdCache();
    }
    
    public EmojiHistoryFragment() {
        super();
    }
}
