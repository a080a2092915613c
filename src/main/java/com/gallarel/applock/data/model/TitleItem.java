/*
 * A header row holding its category text, fixed at construction; type 1 tells the adapter to draw
 * a title.
 */
package com.gallarel.applock.data.model;

/**
 * A category title row: recommended or other apps.
 */
public class TitleItem extends BaseItem {

    private final String category;

    public TitleItem(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int getType() {
        return 1;
    }
}
