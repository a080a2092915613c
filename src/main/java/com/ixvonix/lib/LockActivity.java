/*
 * Empty abstract subtype of BaseLockActivity that the runtime tracks as its lock activity.
 */
package com.ixvonix.lib;

public abstract class LockActivity extends BaseLockActivity {
}
