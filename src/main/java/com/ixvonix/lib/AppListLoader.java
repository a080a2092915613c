/*
 * Declares a single reload call for screens that rebuild their item list.
 */
package com.ixvonix.lib;

public interface AppListLoader {
  void reload(boolean fetchIcon); // recreate list
}
