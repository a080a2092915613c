/*
 * Parses the JSON argument into public fields, using defaults when keys are missing: 0 for sizes
 * and offsets, top-right for the close position, and true for allowOffscreen. The close position
 * becomes the index of its name in the comma-separated MraidController.ClosePosition.NAMES.
 */
package com.ixvonix.lib;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * mraid.setResizeProperties as the creative gave it: size and offset in dp, close position, and
 * whether the ad may leave the screen.
 */
public class ResizeProperties {
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int customClosePosition = MraidController.ClosePosition.TOP_RIGHT;
    public boolean allowOffscreen = true;

    public static ResizeProperties fromJson(JSONObject json) {
        ResizeProperties properties = new ResizeProperties();
        // optInt also gives 0 when the value cannot be read as a number.
        properties.width = json.optInt("width");
        properties.height = json.optInt("height");
        properties.offsetX = json.optInt("offsetX");
        properties.offsetY = json.optInt("offsetY");
        // An unknown name gives -1, which OXBannerView places top-right
        properties.customClosePosition = Arrays.asList(MraidController.ClosePosition.NAMES.split(","))
                .indexOf(json.optString("customClosePosition", "top-right"));
        properties.allowOffscreen = json.optBoolean("allowOffscreen", true);
        return properties;
    }
}
