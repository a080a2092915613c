package com.ixvonix.lib;

import android.support.annotation.Nullable;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

import android.net.Uri;

import java.util.List;

@Metadata(
        k = 1,
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001:\u0001\u0007J\b\u0010\u0002\u001a\u00020\u0003H&J\u000e\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005H&\u00a8\u0006\b",
        d2 = {"Lcom/android/launcher3/emoji/IEmojiIconCategory;", "", "getCategoryId", "", "getEmojiIconList", "", "Lcom/android/launcher3/emoji/IEmojiIconCategory$IEmojiIcon;", "IEmojiIcon", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"}
)
public interface EmojiIconCategory2 {
    @NotNull
    String getCategoryId();

    @NotNull
    List<EmojiIcon> getEmojiIconList();

    @Metadata(
            k = 1,
            mv = {1, 1, 10},
            bv = {1, 0, 2},
            d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\n\u0010\u0002\u001a\u0004\u0018\u00010\u0003H&\u00a8\u0006\u0004",
            d2 = {"Lcom/android/launcher3/emoji/IEmojiIconCategory$IEmojiIcon;", "", "getEmojiUri", "Landroid/net/Uri;", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"}
    )
    public interface EmojiIcon {
        @Nullable
        Uri getEmojiUri();
    }
}
