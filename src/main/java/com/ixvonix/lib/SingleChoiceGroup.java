/*
 * Keeps a group of ChoiceItems in which choose marks one item chosen and clears every other.
 * getChosen returns a chosen item, or null if there is none. Items are kept in a HashSet, so items
 * that are equal collapse into one.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class SingleChoiceGroup {

    public interface ChoiceItem {
        void setChosen(boolean isChosen);
        boolean isChosen();
    }

    private Set<ChoiceItem> choices = new HashSet<>();

    public void addChoice(@NonNull ChoiceItem choice) {
        choices.add(choice);
    }

    public void choose(ChoiceItem item) {
        for (ChoiceItem c : choices) {
            // Choosing an item that was never added clears every item in the group.
            c.setChosen(c.equals(item));
        }
    }

    public ChoiceItem getChosen() {
        // HashSet order is unspecified, so which item comes back is not fixed if several are
        // marked chosen from outside the group.
        for (ChoiceItem c : choices) {
            if (c.isChosen()) {
                return c;
            }
        }
        return null;
    }

}
