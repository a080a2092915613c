/*
 * Holds ordered lists of known clock and calendar activities. It asks
 * ComponentResolver.findInstalledComponent, using the application instance, for a match from the
 * relevant list. A match is wrapped in an explicit Intent that targets that component. When there
 * is no match, the intent getters return null, so callers must handle the case where no known app
 * is present.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppIntents {

    /**
     * These lists are public, mutable and static, so a change made anywhere alters what every
     * later lookup considers.
     */
    public static List<ComponentName> clockComponents = new ArrayList<>();
    public static List<ComponentName> calendarComponents;

    static {
        // Each entry is a package and activity pair. The same package appears more than once with
        // different activity classes, so that different builds of one app can each be matched.
        clockComponents.add(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"));
        clockComponents.add(new ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock"));
        clockComponents.add(new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"));
        clockComponents.add(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"));
        clockComponents.add(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClockTabActivity"));
        clockComponents.add(new ComponentName("com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer"));
        clockComponents.add(new ComponentName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"));


        // Unlike the clock list, the calendar list is created inside the initializer. It must be
        // assigned before the adds below, or they would throw a NullPointerException.
        calendarComponents = new ArrayList<>();
        calendarComponents.add(new ComponentName("com.google.android.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.samsung.android.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.sonymobile.calendar", "com.sonymobile.calendar.LaunchActivity"));
    }

    @Nullable
    public static Intent getClockIntent() {
        ComponentName component = getClockComponent();
        // A null component means no candidate was matched. The caller then gets null instead of an
        // intent with no target.
        if (component != null) {
            Intent intent = new Intent();
            intent.setComponent(component);
            return intent;
        }
        return null;
    }

    public static ComponentName getClockComponent() {
        return ComponentResolver.findInstalledComponent(LauncherApplication.getInstance(), clockComponents);
    }

    @Nullable
    public static Intent getCalendarIntent() {
        ComponentName component = getCalendarComponent();
        if (component != null) {
            Intent intent = new Intent();
            intent.setComponent(component);
            return intent;
        }
        return null;
    }

    public static ComponentName getCalendarComponent() {
        return ComponentResolver.findInstalledComponent(LauncherApplication.getInstance(), calendarComponents);
    }

}
