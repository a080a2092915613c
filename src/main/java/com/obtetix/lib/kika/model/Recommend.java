/*
 * Adds GIF links and a corner tag to the common item. Two null keys count as equal and hash to 0,
 * which keeps hashCode consistent with equals.
 */
package com.obtetix.lib.kika.model;

import android.text.TextUtils;

/**
 * A recommended item of a channel. Two recommendations are the same when their keys are.
 */
public class Recommend extends Item {
    public String imgPreviewGif;
    public String imgLauncherGif;
    public int subScript;

    @Override
    public boolean equals(Object o) {
        return o instanceof Recommend && TextUtils.equals(key, ((Recommend) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
