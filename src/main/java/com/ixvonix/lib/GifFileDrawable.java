/*
 * A GifDrawable built straight from a file; problems reading or decoding it surface as
 * IOException.
 */
package com.ixvonix.lib;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated GIF read from a file.
 */
public class GifFileDrawable extends GifDrawable {
    public GifFileDrawable(File file) throws IOException {
        super(file);
    }
}
