/*
 * Holds two optional palettes, set by the caller, and writes them as JSON, with each palette's
 * named swatches given as RGB integers.
 */
package com.ixvonix.lib;

import android.support.v7.graphics.Palette;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The palettes extracted from the wallpaper: the whole image and its bottom part.
 */
public class WallpaperPalette {
    private Palette primaryPalette;
    private Palette secondaryPalette;

    public void setPrimaryPalette(Palette palette) {
        primaryPalette = palette;
    }

    public void setSecondaryPalette(Palette palette) {
        secondaryPalette = palette;
    }

    /** {"primary": {...}, "secondary": {...}}, each the RGB colour of the palette's swatches; a missing palette is left out. */
    public String toJson() {
        JSONObject json = new JSONObject();
        // On a JSONException the object keeps whatever was put before the failure, and that is
        // returned.
        try {
            if (primaryPalette != null) {
                json.put("primary", toJson(primaryPalette));
            }
            if (secondaryPalette != null) {
                json.put("secondary", toJson(secondaryPalette));
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    private static JSONObject toJson(Palette palette) throws JSONException {
        JSONObject json = new JSONObject();
        // A palette with only a dominant swatch of opaque black writes {"dominant":-16777216}, the
        // packed ARGB integer in signed decimal.
        putSwatch(json, "dominant", palette.getDominantSwatch());
        putSwatch(json, "vibrant", palette.getVibrantSwatch());
        putSwatch(json, "darkVibrant", palette.getDarkVibrantSwatch());
        putSwatch(json, "lightVibrant", palette.getLightVibrantSwatch());
        putSwatch(json, "muted", palette.getMutedSwatch());
        putSwatch(json, "darkMuted", palette.getDarkMutedSwatch());
        putSwatch(json, "lightMuted", palette.getLightMutedSwatch());
        return json;
    }

    private static void putSwatch(JSONObject json, String name, Palette.Swatch swatch) throws JSONException {
        // A palette may lack any of these swatches; a missing one is left out rather than written
        // as null.
        if (swatch != null) {
            json.put(name, swatch.getRgb());
        }
    }
}
