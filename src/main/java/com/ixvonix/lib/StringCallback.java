/*
 * A serializable one-method callback that receives a non-null string.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.io.Serializable;

public interface StringCallback extends Serializable {

    void onValueReady(@NonNull String value);
}
