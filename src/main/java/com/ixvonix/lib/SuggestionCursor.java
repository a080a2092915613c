/*
 * Reads suggestions like a database cursor: the position is state held by the cursor, and
 * setPosition or moveToNext choose the row that every field getter then reads. Observers hear
 * about data changes, and close ends use of the cursor.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.database.DataSetObserver;

import java.util.Collection;

/**
 * The suggestions of one source as rows; the getters read the current row.
 */
public interface SuggestionCursor {

    SuggestionSource getOwner();

    SuggestionSource getHolder();

    int getCount();

    int getPosition();

    /**
     * Every getter below reads the row at the position set here.
     */
    void setPosition(int position);

    /**
     * Advances one row; the boolean tells whether there was a row to move to.
     */
    boolean moveToNext();

    void registerObserver(DataSetObserver observer);

    void unregisterObserver(DataSetObserver observer);

    void close();

    String getLabel();

    String getValue();

    String getText();

    String getIconResourceId();

    String getIconUrl();

    ComponentName getComponentName();

    boolean isCollapsible();

    String getSecondaryLabel();

    String getTertiaryLabel();

    String getSubtitle();

    String getExtraText();

    String getAuthor();

    String getSummary();

    String getFooter();

    String getBadge();

    boolean isPinned();

    boolean isVisible();

    boolean isSticky();

    /**
     * Extra named values of the current row.
     */
    SuggestionDetails getDetails();

    Collection<String> getKeyNames();
}
