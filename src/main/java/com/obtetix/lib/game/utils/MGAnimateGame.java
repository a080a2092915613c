/*
 * Holds one game's animated-icon state as a LoganSquare JSON object with plain getters and
 * setters.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A game whose icon is animated in the game menu: its name, its animated icon and when it was
 * last shown animated (0: not yet).
 */
@JsonObject
public class MGAnimateGame {
    /**
     * Package-private so MGAnimateGame$$JsonObjectMapper in this package reads and writes the
     * fields directly.
     */
    @JsonField(name = "name")
    String name;
    @JsonField(name = "animateIcon")
    String animateIcon;
    @JsonField(name = "animateTime")
    long animateTime;

    public MGAnimateGame() {
    }

    /**
     * Copies the name and animated icon from the game; animateTime stays 0.
     */
    public MGAnimateGame(MGGame game) {
        name = game.getName();
        animateIcon = game.getAnimateIcon();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnimateIcon() {
        return animateIcon;
    }

    public void setAnimateIcon(String animateIcon) {
        this.animateIcon = animateIcon;
    }

    public long getAnimateTime() {
        return animateTime;
    }

    public void setAnimateTime(long animateTime) {
        this.animateTime = animateTime;
    }
}
