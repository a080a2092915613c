package com.ixvonix.lib;

/*
Rule: only icon items (type == 1) are placeable.
 */
public final class IconTypeRule implements AppListModel.PlacementRule
{
  /**
   * Ignores position and span entirely. Type 1 comes only from createIconItem, so predicted items
   * (type 2) are rejected too. cell.item must not be null.
   */
  @Override
  public boolean isPlaceable(ItemLocation cell, ItemLocation space, int destinationPos,
      int destinationSpan, int initialDragPos) {
    return (cell.item.type == 1);
  }
}
