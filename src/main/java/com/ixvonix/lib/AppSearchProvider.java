/*
 * Supplies an AppSearchHelper over the apps returned by appListModel.getApps().
 */
package com.ixvonix.lib;

public class AppSearchProvider extends SearchProvider{

  @Override
  public AppSearchHelper createSearcher() {
      return new AppSearchHelper(appListModel.getApps());
  }
}
