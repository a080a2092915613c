/*
 * Contract that tests a pair of resource ids and returns whether they match.
 */
package com.ixvonix.lib;

import android.support.annotation.IdRes;

public interface IdPairPredicate {
    boolean matches(@IdRes int id1, @IdRes int id2);
}
