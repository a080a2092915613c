/*
 * A row without data; its fixed type 0 alone decides how it is drawn.
 */
package com.gallarel.applock.data.model;

/**
 * The direction row at the top of the setup list.
 */
public class DirectItem extends BaseItem {

    @Override
    public int getType() {
        return 0;
    }
}
