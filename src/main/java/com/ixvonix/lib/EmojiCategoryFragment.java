/*
 * Shows one emoji category whose id comes from the fragment arguments, and turns a click on a
 * category icon into a share. The click listener has EmojiIconFiles save the icon to a file and
 * shows a loading state until the save callback returns. On success it shares a URI for that file
 * and records the emoji in EmojiHistoryManager under the file name. A per-fragment map caches view
 * lookups and is cleared when the view is destroyed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.util.HashMap;

public final class EmojiCategoryFragment extends BaseEmojiCategoryFragment {
    @android.support.annotation.NonNull()
    public static final java.lang.String EXTRA_EMOJI_CATEGORY = "extra_emoji_category";
    private static final java.lang.String LOG_TAG = "ob";
    public static final com.ixvonix.lib.EmojiCategoryFragment.Companion Companion = new Companion();
    private java.util.HashMap _$_findViewCache;
    
    @android.support.annotation.Nullable()
    @java.lang.Override()
    public java.lang.String getEmojiCategory() {
        Bundle arguments = getArguments();
        // Returns null when the fragment has no arguments or no EXTRA_EMOJI_CATEGORY entry, so the
        // category id must be set through setArguments before the fragment is used.
        return arguments != null ? arguments.getString(EXTRA_EMOJI_CATEGORY) : null;
    }
    
    @android.support.annotation.NonNull()
    @java.lang.Override()
    public com.ixvonix.lib.BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener getEmojiIconClickListener() {
        return new com.ixvonix.lib.BaseEmojiCategoryFragment.EmojiListAdapter.EmojiIconClickListener() {
            @java.lang.Override()
            public void onEmojiIconClicked(@android.support.annotation.NonNull()
            final com.ixvonix.lib.EmojiIconCategory2.EmojiIcon emoji) {
                final FragmentActivity activity = EmojiCategoryFragment.this.getActivity();
                // A fragment that is not attached has no activity, and the click is dropped
                // without any feedback.
                if (activity != null) {
                    // Only category emoji can be saved here. Other items are ignored, and no
                    // progress is shown for them.
                    if (!(emoji instanceof EmojiIconCategory.EmojiIcon)) {
                        return;
                    }
                    // Both callback paths call hideLoading, so every click that gets past the type
                    // check ends with the loading state hidden.
                    EmojiCategoryFragment.this.showLoading();
                    Context context = activity;
                    // Tracked before saving, so a click is counted even when the save then fails.
                    LauncherTracker.trackEvent(context, "EmojiSendingActivity", "emoji", "click", null);
                    // Save the emoji to a file first, then share that file
                    EmojiIconFiles.saveEmojiIcon(context, (EmojiIconCategory.EmojiIcon) emoji, new EmojiIconFiles.SaveCallback() {
                        @java.lang.Override()
                        public void onError(@android.support.annotation.Nullable()
                        java.lang.Throwable error) {
                            // The error is nullable, so the message can read "Fail to save emoji:
                            // null".
                            Logger3.logDebugError(BaseEmojiCategoryFragment.Companion.getLOG_TAG(), "Fail to save emoji: " + error, error);
                            EmojiCategoryFragment.this.hideLoading();
                        }
                        
                        @java.lang.Override()
                        public void onSaved(@android.support.annotation.Nullable()
                        EmojiIconCategory.EmojiIcon savedEmoji, @android.support.annotation.Nullable()
                        File file) {
                            // Loading is hidden before the file check, so a null file ends quietly
                            // with no share and no history entry.
                            EmojiCategoryFragment.this.hideLoading();
                            if (file != null) {
                                // Content URI through the FileProvider on API 23+, plain file URI before
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // FileProvider.getUriForFile throws IllegalArgumentException
                                    // if the authority has no matching provider or the file lies
                                    // outside its configured paths.
                                    Uri uriForFile = FileProvider.getUriForFile(activity, EmojiIconFiles.getFileProviderAuthority(), file);
                                    EmojiIconFiles.shareImage(activity, uriForFile);
                                } else {
                                    Uri uri = Uri.fromFile(file);
                                    EmojiIconFiles.shareImage(activity, uri);
                                }
                                // Records the clicked emoji rather than savedEmoji, and passes
                                // only the file name, not the full path.
                                EmojiHistoryManager.INSTANCE.addHistory((EmojiIconCategory.EmojiIcon) emoji, file.getName());
                            }
                        }
                    });
                }
            }
        };
    }
    
    @java.lang.Override()
    public android.view.View _$_findCachedViewById(int viewId) {
        // The cache is created lazily on the first lookup.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(viewId);
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed, this returns null and caches
            // nothing.
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            // A null result is stored too, but a null read counts as a miss, so that id is looked
            // up again next time.
            _$_findViewCache.put(viewId, view);
        }
        return view;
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
        // Without this, a recreated view could be served views cached from the destroyed
        // hierarchy.
        _$_clearFindViewByIdCache();
    }
    
    public EmojiCategoryFragment() {
        super();
    }
    
    public static final class Companion {
        
        public final java.lang.String getLOG_TAG() {
            return LOG_TAG;
        }
        
        private Companion() {
            super();
        }
    }
}
