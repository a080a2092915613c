package com.ixvonix.lib;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/*
Rule: an icon is placeable only within the configured bounds and only next to an item
whose tag is ASCII-encodable exactly when its own tag is.
 */
public final class AsciiPlacementRule implements AppListModel.PlacementRule
{
  private int maxOffsetX;
  private int maxColumn;
  private int maxRows;
  /**
   * Each rule owns one encoder. CharsetEncoder is not thread-safe, so a rule should be used from
   * one thread only.
   */
  private CharsetEncoder asciiEncoder;

  public AsciiPlacementRule(int maxOffsetX, int maxColumn, int maxRows) {
    this.maxOffsetX = maxOffsetX;
    this.maxColumn = maxColumn;
    this.maxRows = maxRows;
    asciiEncoder = Charset.forName("US-ASCII").newEncoder();
  }

  @Override
  public boolean isPlaceable(ItemLocation cell, ItemLocation space, int destinationPos,
      int destinationSpan, int initialDragPos) {

    if (cell.item.type != 1) {
      return false;
    }

    // Splits the destination into offset and column. For example, pos 7 with span 3 gives offsetX
    // 2 and column 1. destinationSpan must not be zero.
    int offsetX = destinationPos / destinationSpan;
    int column = destinationPos % destinationSpan;
    boolean asciiMismatch = cell.item != null && space.item != null &&
        asciiEncoder.canEncode(cell.item.tag) != asciiEncoder.canEncode(space.item.tag);
    // column > 0 rejects the first column of each span. The ASCII check compares whether each tag
    // can be encoded, not the tags themselves.
    return (column > 0 && column < maxOffsetX && offsetX < maxColumn && initialDragPos < maxRows && !asciiMismatch);
  }
}
