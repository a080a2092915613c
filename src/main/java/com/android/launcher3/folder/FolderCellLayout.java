/*
 * Lays out a folder's items on a fixed grid of NUM_COLUMNS by RANK_LIMIT / NUM_COLUMNS cells,
 * placing each view at the cell its rank maps to.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.CellLayout;

/**
 * The grid of an open folder: its items stand in rank order, FolderIcon.NUM_COLUMNS to a row.
 */
public class FolderCellLayout extends CellLayout {

    public FolderCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGridSize(FolderIcon.NUM_COLUMNS, FolderIcon.RANK_LIMIT / FolderIcon.NUM_COLUMNS);
    }

    /** Puts the view in the cell of the rank; false past the last cell. */
    public boolean addViewForRank(View view, int rank) {
        // Rank is read left to right, then down; with 3 columns, rank 5 goes to column 5 % 3 = 2,
        // row 5 / 3 = 1.
        return addViewToCellLayout(view, -1, view.getId(), new LayoutParams(
                rank % getCountX(), rank / getCountX(), 1, 1), true);
    }
}
