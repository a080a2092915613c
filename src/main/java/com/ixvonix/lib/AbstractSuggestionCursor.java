/*
 * Provides a base for suggestion cursors: it keeps the owning source, a label and a position, and
 * answers most display fields with fixed defaults, so a subclass only supplies getCount and
 * getValue. getText returns getValue, while the icon URL and component come from the source.
 * Observer registration and close do nothing.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.database.DataSetObserver;

import com.test.launcher.vn.R;

import java.util.Collection;

public abstract class AbstractSuggestionCursor implements SuggestionCursor {
    private final SuggestionSource mSource;
    private final String mLabel;
    private int mPosition;

    public AbstractSuggestionCursor(SuggestionSource source, String label) {
        this.mPosition = 0;
        this.mSource = source;
        this.mLabel = label;
    }

    @Override
    public SuggestionSource getOwner() {
        return this.mSource;
    }

    @Override
    public int getPosition() {
        return this.mPosition;
    }

    @Override
    public String getLabel() {
        return this.mLabel;
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public boolean moveToNext() {
        // The position advances at most up to count, and the method returns true only while the
        // new position is a valid index. For example, with count 3 it moves from 1 to 2 and
        // returns true, moves from 2 to 3 and returns false, and stays at 3 and returns false.
        int count = this.getCount();
        if(this.mPosition >= count) {
            return false;
        } else {
            ++this.mPosition;
            return this.mPosition < count;
        }
    }

    @Override
    public String getText() {
        return this.getValue();
    }

    @Override
    public SuggestionSource getHolder() {
        return this.mSource;
    }

    @Override
    public String getIconResourceId() {
        // The drawable resource id is handed out as its decimal string rather than as an int.
        return String.valueOf(R.drawable.ic_search_24dp);
    }

    @Override
    public String getIconUrl() {
        return this.mSource.getIconUrl();
    }

    @Override
    public ComponentName getComponentName() {
        return this.mSource.getComponentName();
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract String getValue();

    @Override
    public String getSecondaryLabel() {
        return null;
    }

    @Override
    public String getTertiaryLabel() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getExtraText() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public String getFooter() {
        return null;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public SuggestionDetails getDetails() {
        return null;
    }

    @Override
    public Collection<String> getKeyNames() {
        return null;
    }
}
