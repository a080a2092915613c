package com.ixvonix.lib;

/**
 * How a drag is run; handed to the drag controller and its listeners with each drag.
 */
public class DragOptions {
}
