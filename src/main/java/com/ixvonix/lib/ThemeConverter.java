/*
 * Maps request model classes to MNXNTheme and back, copying fields one by one into newly created
 * objects. The single-item methods expect non-null input. The list methods keep order, skip null
 * elements and return null for a null list.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.LauncherCategoryTheme;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.nxn.model.app.MNXNTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeConverter {
    @NonNull
    public static Launcher toLauncher(@NonNull Recommend recommend) {
        final Launcher launcher = new Launcher();
        launcher.key = recommend.key;
        launcher.name = recommend.name;

        launcher.description = recommend.description;
        launcher.icon = recommend.image;
        launcher.url = recommend.url;
        launcher.pkgName = recommend.pkgName;
        launcher.subScript = recommend.subScript;
        launcher.imgGif = recommend.imgGif;

        return launcher;
    }

    @NonNull
    public static MNXNTheme toMnxnTheme(@NonNull final Theme theme) {
        final MNXNTheme mnxnTheme = new MNXNTheme();
        mnxnTheme.id = theme.id;
        mnxnTheme.key = theme.key;
        mnxnTheme.name = theme.name;
        mnxnTheme.size = theme.size;
        mnxnTheme.description = theme.description;
        mnxnTheme.icon = theme.icon;
        mnxnTheme.priority = theme.priority;
        mnxnTheme.startNumber = theme.startNumber;
        mnxnTheme.preview = theme.preview;
        mnxnTheme.url = theme.url;
        mnxnTheme.downloadUrl = theme.downloadUrl;
        mnxnTheme.pkgName = theme.pkgName;
        mnxnTheme.carouselIcon = theme.carouselIcon;
        return mnxnTheme;
    }

    @NonNull
    public static MNXNTheme toMnxnThemeFromCategory(@NonNull final LauncherCategoryTheme theme) {
        final MNXNTheme mnxnTheme = new MNXNTheme();
        mnxnTheme.id = theme.id;
        mnxnTheme.key = theme.key;
        mnxnTheme.name = theme.name;
        mnxnTheme.priority = theme.priority;

        mnxnTheme.url = theme.imgPreview;
        mnxnTheme.icon = theme.imgPreview;

        mnxnTheme.pkgName = theme.pkgName;
        return mnxnTheme;
    }

    @Nullable
    public static List<MNXNTheme> toMnxnThemes(@Nullable final List<Theme> themes) {
        if (themes == null) {
            return  null;
        }

        final List<MNXNTheme> mnxnThemes = new ArrayList<>();
        for (final Theme theme : themes) {
            if (theme == null) {
                continue;
            }

            mnxnThemes.add(toMnxnTheme(theme));
        }

        return mnxnThemes;
    }

    @Nullable
    public static List<MNXNTheme> toMnxnThemesFromCategory(@Nullable final List<LauncherCategoryTheme> themes) {
        if (themes == null) {
            return null;
        }

        final List<MNXNTheme> mnxnThemes = new ArrayList<>();
        for (final LauncherCategoryTheme theme : themes) {
            if (theme == null) {
                continue;
            }

            mnxnThemes.add(toMnxnThemeFromCategory(theme));
        }

        return mnxnThemes;
    }

    @NonNull
    public static Recommend toRecommend(@NonNull final MNXNTheme theme) {
        final Recommend recommend = new Recommend();
        recommend.key = theme.key;
        recommend.name = theme.name;
        recommend.description = theme.description;
        recommend.image = theme.icon;
        recommend.url = theme.icon;
        recommend.downloadUrl = theme.downloadUrl;
        recommend.pkgName = theme.pkgName;

        return recommend;
    }
}
