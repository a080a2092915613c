/*
 * Lays out hidden-app items in a grid whose columns come from the device profile and whose rows
 * grow with the item count. A rank maps to a cell in reading order (x = rank % columns, y = rank /
 * columns). bindItems, addItem and relayout all go through arrangeViews, which clears the grid,
 * resizes it and re-adds the views, writing each cell and rank back into the item info. Clicks go
 * to the launcher and long clicks to the HiddenAppsContainer, which must be set before views are
 * created. animateMove and MoveEndRunnable slide views between ranks during reordering.
 */
package com.android.launcher3.hideapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.kikawidget.BatteryIconView;
import com.android.launcher3.kikawidget.CPUCoolerIconView;
import com.android.launcher3.kikawidget.JunkCleanerIconView;
import com.android.launcher3.kikawidget.LuckyBoxIconView;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.KikaWidgetItem;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HiddenAppsCellLayout extends CellLayout implements View.OnClickListener {

	private static final int ANIMATION_OFFSET = 30;
	private static final int ANIMATION_DURATION = 230;
	private static final float ANIMATION_DECAY = 0.9f;

	/**
	 * Static, so every instance shares this scratch buffer; its contents hold meaning only right
	 * after findNearestArea fills them in pointToRank.
	 */
	private static final int[] tmpCoords = new int[2];

	private final LayoutInflater inflater;
	private final Launcher launcher;
	private final IconCache iconCache;
	public final boolean largeScreen;
	/**
	 * Keyed by the moving view; MoveEndRunnable removes its own entry when it runs.
	 */
	final HashMap<View, Runnable> pendingAnimations = new HashMap<>();

	/**
	 * Fixed at construction from the device profile; setupContentDimensions always uses it as the
	 * column count.
	 */
	@ViewDebug.ExportedProperty(category = "launcher")
	private final int maxColumns;

	@ViewDebug.ExportedProperty(category = "launcher")
	private int columns;

	@ViewDebug.ExportedProperty(category = "launcher")
	private int rows;

	/**
	 * The entry count of the last arrangement, reserved empty slots included; pointToRank clamps
	 * its result to this.
	 */
	private int itemCount;
	/**
	 * Serves as the long-click listener and as the RTL check, so it must be set before
	 * createItemView or pointToRank run.
	 */
	private HiddenAppsContainer container;

	public HiddenAppsCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.launcher = ((Launcher) context);
		LauncherState state = LauncherState.getInstance();
		this.maxColumns = state.getDeviceProfile().numColumns;
		this.inflater = LayoutInflater.from(context);
		this.iconCache = state.getIconCache();
		this.largeScreen = PreferenceHelper.isLargeScreen(getResources());

		// Stops a touch from being split across several icons at once.
		getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		setInvertIfRtl(true);

		DeviceProfile grid = launcher.getDeviceProfile();
		setGridCount(grid.countX, grid.countY);
		setGridSize(columns, rows);
	}

	public void setHiddenAppsContainer(HiddenAppsContainer container) {
		this.container = container;
	}

	private void setupContentDimensions(int count) {
		itemCount = count;

		columns = maxColumns;
		// Rounds up: 10 items in 4 columns give 2 + 1 = 3 rows, 8 items give exactly 2, and 0
		// items give 0 rows.
		rows = (count / columns) + (count % columns == 0 ? 0 : 1);

		setGridSize(columns, rows);
	}

	public ArrayList<ShortcutInfo> bindItems(ArrayList<ShortcutInfo> items) {
		ArrayList<View> icons = new ArrayList<>();
		ArrayList<ShortcutInfo> extractedItems = new ArrayList<>();
		// Views keep the order of items, so the list index becomes each item's rank in
		// arrangeViews.
		for (ShortcutInfo item : items) {
			icons.add(createItemView(item));
		}

        arrangeViews(icons, icons.size(), false);

		return extractedItems;
	}

	/**
	 * The new item goes after all current ones. With 5 items and 4 columns the rank is 5, a null
	 * is inserted at index 5, arrangeViews sizes the grid for 6 entries (2 rows) and leaves cell
	 * (1,1) empty. That slot is later filled through createViewAt with the returned rank.
	 */
	public int addItem(ShortcutInfo item) {
		int rank = getItemCount();

		// Reserve an empty slot at the new item's rank
		ArrayList<View> views = new ArrayList<>(container.getItemsInReadingOrder());
		views.add(rank, null);
		arrangeViews(views, views.size(), false);

		return rank;
	}

	public View createViewAt(ShortcutInfo item, int rank) {
		View view = createItemView(item);
		bindViewToRank(view, item, rank);

		return view;
	}

	/**
	 * Writes rank and cell into both the item and the view's layout params before adding the view;
	 * rank 6 with 4 columns lands at cellX 2, cellY 1. The view must already carry
	 * CellLayout.LayoutParams, which createItemView sets.
	 */
	public void bindViewToRank(View view, ShortcutInfo item, int rank) {
		item.rank = rank;
		item.cellX = rank % columns;
		item.cellY = rank / columns;

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
		lp.cellX = item.cellX;
		lp.cellY = item.cellY;
		addViewToCellLayout(view, -1, launcher.getViewIdForItem(item), lp, true);
	}

	@SuppressLint("InflateParams")
	public View createItemView(ShortcutInfo item) {
		// Battery, junk cleaner and CPU cooler items get their own widget views; every other item
		// becomes a BubbleTextView.
		KikaWidgetItem kikaWidgetItem = KikaWidgetItem.transferToKikaWidget(item);
		if (kikaWidgetItem == KikaWidgetItem.BATTERY) {
			return createBatteryView(item);
		} else if (kikaWidgetItem == KikaWidgetItem.JUNK_CLEANER) {
			return createJunkCleanerView(item);
		} else if (kikaWidgetItem == KikaWidgetItem.CPU_COOLER) {
			return createCPUCoolerView(item);
		}

		BubbleTextView textView = (BubbleTextView) inflater.inflate(R.layout.folder_application, null, false);
		textView.applyFromShortcutInfo(item, iconCache);
		textView.setOnClickListener(this);
		textView.setOnLongClickListener(container);
		// The starting params come from the stored cell and span; arrangeViews or bindViewToRank
		// later overwrite the cell.
		textView.setLayoutParams(new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
		textView.setHorizontallyScrolling(false);

		return textView;
	}

	public View createLuckyBoxView(ShortcutInfo item) {
		View view = LuckyBoxIconView.fromXml(R.layout.layout_lucky_box_icon_view, launcher, this, item);
		view.setOnClickListener(this);
		view.setOnLongClickListener(container);
		view.setLayoutParams(new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));

		return view;
	}

	public View createBatteryView(ShortcutInfo item) {
		View view = BatteryIconView.fromXml(R.layout.layout_battery_icon_view, launcher, this, item);
		view.setOnClickListener(this);
		view.setOnLongClickListener(container);
		view.setLayoutParams(new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));

		return view;
	}

	public View createJunkCleanerView(ShortcutInfo item) {
		View view = JunkCleanerIconView.fromXml(R.layout.layout_junk_cleaner_icon_view, launcher, this, item);
		view.setOnClickListener(this);
		view.setOnLongClickListener(container);
		view.setLayoutParams(new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));

		return view;
	}

	public View createCPUCoolerView(ShortcutInfo item) {
		View view = CPUCoolerIconView.fromXml(R.layout.layout_cooler_icon_view, launcher, this, item);
		view.setOnClickListener(this);
		view.setOnLongClickListener(container);
		view.setLayoutParams(new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));

		return view;
	}

	public void removeItemView(View view) {
		removeView(view);
	}

	public void relayout(ArrayList<View> icons, int count) {
		arrangeViews(icons, count, true);
	}

	@SuppressLint("RtlHardcoded")
	private void arrangeViews(ArrayList<View> icons, int count, boolean animate) {
		// Clearing first lets every view be re-added at its new cell without being added twice.
		removeAllViews();
		setupContentDimensions(count);

		View nextView = null;
		CellLayout.LayoutParams lp;
		int newX, newY;
		ItemInfo info;

		for (int rank = 0; rank < count; rank++) {
			// count can exceed icons.size() and entries may be null; those ranks stay as empty
			// cells.
			nextView = icons.size() > rank ? icons.get(rank) : null;
			if (nextView != null) {
				lp = (CellLayout.LayoutParams) nextView.getLayoutParams();

				newX = rank % columns;
				newY = rank / columns;

				// Each non-null view must carry an ItemInfo tag, because the cast fails otherwise.
				info = (ItemInfo) nextView.getTag();
				if (info.cellX != newX || info.cellY != newY || info.rank != rank) {
					info.cellX = newX;
					info.cellY = newY;
					info.rank = rank;
				}

				lp.cellX = info.cellX;
				lp.cellY = info.cellY;

				addViewToCellLayout(nextView, -1, launcher.getViewIdForItem(info), lp, true);

				// Only the first FolderIcon.NUM_PREVIEW_ITEMS ranks refresh their icon here.
				if (rank < FolderIcon.NUM_PREVIEW_ITEMS && nextView instanceof BubbleTextView) {
					((BubbleTextView) nextView).updateIcon();
				}
			}
		}
	}

	@Override
	public void setGridCount(int countX, int countY) {
		super.setGridCount(countX, countY);
	}

	@Override
	public int getDesiredWidth() {
		// The width comes from the launcher's device profile, not from the cell measurements.
		return ((Launcher) getContext()).getDeviceProfile().desiredWidth;
	}

	public int getItemCount() {
		// Gives 0 when the layout has no children, otherwise the number of views in the
		// shortcuts-and-widgets container; reserved null slots are never added, so they are not
		// counted.
		int lastItemIndex = getChildCount() - 1;
		if (lastItemIndex < 0) {
			return 0;
		}
		return getShortcutsAndWidgets().getChildCount();
	}

	public int pointToRank(int x, int y) {
		findNearestArea(x, y, 1, 1, tmpCoords);
		if (container.isLayoutRtl()) {
			// In right-to-left layouts the column is mirrored; with 4 columns, column 0 becomes 3.
			tmpCoords[0] = getCountX() - tmpCoords[0] - 1;
		}
		// Row-major rank clamped to the last item: with 4 columns, cell (1,2) gives 9, and with 7
		// items the result becomes 6.
		return Math.min(itemCount - 1, tmpCoords[1] * columns + tmpCoords[0]);
	}

	public View findViewMatching(Workspace.ItemOperator matcher) {
		View child;
		ItemInfo info;
		// Scans row by row, left to right, and returns the first child whose tag and view satisfy
		// the matcher, or null.
		for (int j = 0; j < getCountY(); j++) {
			for (int i = 0; i < getCountX(); i++) {
				child = getChildAt(i, j);
				if (child != null) {
					info = (ItemInfo) child.getTag();
					if (matcher.evaluate(info, child)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	public void animateMove(int fromRank, int toRank) {
		if (toRank == fromRank) {
			return;
		}

		// Steps one rank at a time from fromRank toward toRank, moving the view at each next rank
		// into the cell of the rank before it and shifting its stored rank one step back toward
		// fromRank.
		int direction = toRank > fromRank ? 1 : -1;
		if ((toRank - fromRank) * direction <= 0) {
			return;
		}

		int index, targetX, targetY;
		View view;
		int offset = 0;
		float delay = ANIMATION_OFFSET;
		while (fromRank != toRank) {
			index = fromRank + direction;
			targetX = index % columns;
			targetY = index / columns;
			view = getChildAt(targetX, targetY);
			if (view != null) {
				ItemInfo info = (ItemInfo) view.getTag();
				info.rank -= direction;
			}

			targetX = fromRank % columns;
			targetY = fromRank / columns;
			// Each animation that starts pushes the next one later by a shrinking delay; offsets
			// run 0, 30, 57, 81, 102 because each float sum is cut down into the int offset.
			if (animateChildToPosition(view, targetX, targetY, ANIMATION_DURATION, offset, true, true)) {
				offset += delay;
				delay *= ANIMATION_DECAY;
			}

			fromRank = index;
		}
	}

	@Override
	public void onClick(View view) {
		// Only views tagged with a ShortcutInfo are passed to the launcher; other taps are
		// ignored.
		if (view.getTag() instanceof ShortcutInfo) {
			launcher.onClick(view);
		}
	}

	/**
	 * Finishes a move: drops its pending-animation entry, restores the given translation, takes
	 * the view out of its current layout and binds it again at the target rank.
	 */
	static class MoveEndRunnable implements Runnable {

		final   HiddenAppsCellLayout layout;
		final   View view;
		final float translationX;
		final int rank;

		MoveEndRunnable(HiddenAppsCellLayout hiddenapps, View view, float f, int i) {
			super();
			layout = hiddenapps;
			this.view = view;
			translationX = f;
			rank = i;
		}

		@Override
		public void run() {
			layout.pendingAnimations.remove(view);
			view.setTranslationX(translationX);
			((CellLayout) view.getParent().getParent()).removeView(view);
			layout.bindViewToRank(view, (ShortcutInfo) view.getTag(), rank);
		}
	}
}
