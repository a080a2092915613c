/*
 * A recommendation list fragment that shows cards either as a horizontal strip or as a grid, set
 * up through a Config parcelable stored in its arguments. onCreateView copies the Config into
 * fields before the base class builds the view. Those fields then pick the layout manager, size
 * the card holders and, in grid mode, drive an item decoration that shifts cells sideways using
 * gaps computed once from the list width. Recommendations can be shuffled, and in grid mode they
 * are cut down to one row of spanCount cards whose packages are not installed.
 */
package com.obtetix.lib.ui.fragment;

import com.test.launcher.vn.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvonix.lib.CornerRecommendAdapter;
import com.ixvonix.lib.KeyboardThemeListFragment;
import com.ixvonix.lib.LibInitializer;
import com.ixvonix.lib.NoMarginLockerHolder;
import com.ixvonix.lib.PackageUtils;
import com.obtetix.lib.kika.model.Recommend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HorizontalLauncherListFragment extends KeyboardThemeListFragment {

    /**
     * Despite the name, this key holds the whole Config, not just the edge margin.
     */
    protected static final String EDGE_MARGIN_KEY = "key_edge_margin";

    /**
     * The defaults below apply only when no Config is given: a horizontal list, no shuffle, and
     * paddings of WRAP_CONTENT handed straight to the card holder.
     */
    protected int spanCount = 0;
    protected boolean shuffle = false;
    protected boolean linear = true;
    protected int edgeMargin = 0;

    protected int paddingLeft = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int paddingTop = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int paddingRight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int paddingBottom = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 is a marker that onCreateView replaces with the card text dimension.
     */
    protected float textSize = -1f;

    /**
     * No arguments, so every field keeps its default: an unshuffled horizontal strip.
     */
    public static HorizontalLauncherListFragment newInstance2() {
        return new HorizontalLauncherListFragment();
    }

    public static HorizontalLauncherListFragment newInstanceWithColor(@ColorInt int color) {
        return newInstanceWithOptions(color, false);
    }

    public static HorizontalLauncherListFragment newInstanceWithOptions(@ColorInt int color, boolean disableAd) {
        HorizontalLauncherListFragment fragment = new HorizontalLauncherListFragment();
        fragment.setArguments(createArgs(color, disableAd));
        return fragment;
    }

    /**
     * Only this factory stores a Config. Config paddings default to 0, not WRAP_CONTENT, so fields
     * left unset on the Config override the fragment defaults.
     */
    public static HorizontalLauncherListFragment newInstanceWithConfig(@ColorInt int color, boolean disableAd, @NonNull Config config) {
        HorizontalLauncherListFragment fragment = new HorizontalLauncherListFragment();
        Bundle args = createArgs(color, disableAd);
        putConfig(args, config);
        fragment.setArguments(args);
        return fragment;
    }

    public static void putConfig(@NonNull Bundle bundle, @NonNull Config config) {
        bundle.putParcelable(EDGE_MARGIN_KEY, config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The Config is read here rather than in onCreate, so fields are set before
            // super.onCreateView runs.
            Config config = args.getParcelable(EDGE_MARGIN_KEY);
            if (config != null) {
                shuffle = config.isShuffle();
                linear = config.isLinear();
                spanCount = config.getSpanCount();
                edgeMargin = config.getEdgeMargin();
                paddingLeft = config.getPaddingLeft();
                paddingTop = config.getPaddingTop();
                paddingRight = config.getPaddingRight();
                paddingBottom = config.getPaddingBottom();
                textSize = config.getTextSize();
            }
        }
        // Also triggered when a Config sets textSize to -1.
        if (textSize == -1f)
            textSize = this.getContext().getResources().getDimensionPixelSize(R.dimen.ml_locker_card_ad_txt_size);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The decoration is added only in grid mode, and only when the base class has created its
        // list wrapper.
        if (recyclerView != null && !linear) {
            final RecyclerView recyclerView = this.recyclerView.getRecyclerView();
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                // Gaps are computed once from the first measured width. A later width change keeps
                // the old values.
                private boolean insetsApplied = false;

                private float gapWidth = 0f;
                private float stepWidth = 0f;
                private float lastGap = 0f;

                private void computeGaps(@NonNull View view) {
                    if (insetsApplied) return;
                    insetsApplied = true;
                    // Uses the RecyclerView's width without its padding, because getItemOffsets
                    // passes the parent, not the item.
                    float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                    float cellWidth = width / (float) spanCount;
                    int lastIndex = spanCount - 1;
                    // Space left between the cells once the cells and both edge margins are placed.
                    this.gapWidth = (width - (float)spanCount * paddingLeft - 2f * (float)edgeMargin) / (float)lastIndex;
                    this.stepWidth = cellWidth - paddingLeft;
                    this.lastGap = cellWidth - paddingLeft - edgeMargin;
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Offsets are chosen by adapter position, and the last-item test comes first,
                    // so a one-item list gets the last-item offsets.
                    int position = parent.getChildAdapterPosition(view);
                    computeGaps(parent);
                    outRect.right = 0;
                    outRect.left = 0;
                    if (position == state.getItemCount() - 1) {
                        outRect.left = (int) lastGap;
                        outRect.right = edgeMargin;
                    } else if (position == 0) {
                        outRect.left = edgeMargin;
                    } else {
                        position = position - 1;
                        // Middle cells shift left from their grid slot. With the numbers above,
                        // position 1 gets (int)(-30+53.3)=23, and position 2 gets -30-50+53=-27,
                        // then (int)(-27+53.3)=26. The int truncation happens at each step.
                        outRect.left = (int) (-lastGap);
                        if (position > 0) {
                            outRect.left += (int) (-stepWidth * position);
                            outRect.left += (int) (gapWidth * position);
                        }
                        outRect.left += gapWidth;
                    }
                }
            });
        }
        return rootView;
    }

    @NonNull
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        if (linear) {
            // A horizontal strip, not reversed.
            return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else
            return new GridLayoutManager(getActivity(), spanCount);
    }

    @NonNull
    @Override
    public CornerRecommendAdapter createAdapter() {
        // The ad id base is 0. disableAdTag comes from the base class.
        return new LauncherCardAdapter(getActivity(), 0, disableAdTag);
    }

    @Override
    public synchronized void showRecommendList(List<Recommend> recommendList) {
        // Shuffling applies only to a non-empty list with shuffle on. Otherwise the list passes
        // through unchanged.
        if (recommendList != null && recommendList.size() > 0 && shuffle) {
            List<Recommend> list = new ArrayList<>();
            Integer[] arr = new Integer[recommendList.size()];
            int i = 0;
            for (i = 0; i < recommendList.size(); i++) {
                arr[i] = i;
            }
            // Arrays.asList writes through to arr, so after the shuffle, arr holds the random
            // order of indices.
            List<Integer> numList = Arrays.asList(arr);
            Collections.shuffle(numList);
            if (!linear) {
                // Keeps up to spanCount recommendations whose package is not installed, in
                // shuffled order, and may keep fewer. Example: spanCount 3, order [4,0,2,1,3],
                // with package 0 installed, keeps 4, 2 and 1.
                for (i = 0; list.size() < spanCount && i < recommendList.size(); i++) {
                    if (!PackageUtils.isPackageInstalled(LibInitializer.getContext(), recommendList.get(arr[i]).pkgName))
                        list.add(recommendList.get(arr[i]));
                }
            } else {
                // Horizontal mode keeps every item, reordered, without checking installs.
                for (i = 0; i < recommendList.size(); i++) {
                    list.add(recommendList.get(arr[i]));
                }
            }
            super.showRecommendList(list);
        } else {
            super.showRecommendList(recommendList);
        }
    }

    @NonNull
    @Override
    public List<Recommend> prepareRecommendations(List<Recommend> recommendations) {
        // A null input gives an empty list, never null.
        List<Recommend> list = new ArrayList<>();
        if (recommendations != null) {
            // Grid mode keeps only the first spanCount items, which is one row. Horizontal mode
            // keeps them all.
            if (!linear && recommendations.size() > spanCount) {
                for (int i = 0; i < spanCount; i++) {
                    list.add(recommendations.get(i));
                }
            } else {
                list.addAll(recommendations);
            }
        }
        return list;
    }

    /**
     * An inner class, so each holder reads the fragment's padding and textSize fields at the
     * moment it is created.
     */
    class LauncherCardAdapter extends CornerRecommendAdapter {

        public LauncherCardAdapter(Context context, int baseAdId, boolean disableAd) {
            super(context, baseAdId, disableAd);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // The four paddings and textSize come from the Config or from the fragment defaults.
            return NoMarginLockerHolder.create(inflater, parent, disableAdTag, paddingLeft, paddingTop, paddingRight, paddingBottom, textSize);
        }
    }

    /**
     * Carries the layout options through the fragment arguments. Its padding defaults are 0, while
     * the fragment's own are WRAP_CONTENT.
     */
    public static class Config implements Parcelable {

        private boolean linear = true;
        private boolean shuffle = false;
        private int spanCount = 0;
        private int edgeMargin = 0;

        private int paddingLeft = 0;
        private int paddingTop = 0;
        private int paddingRight = 0;
        private int paddingBottom = 0;

        private float textSize = -1f;

        public Config() {
            super();
        }

        public void setLinear(boolean linear) {
            this.linear = linear;
        }

        public void setShuffle(boolean shuffle) {
            this.shuffle = shuffle;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setEdgeMargin(int edgeMargin) {
            this.edgeMargin = edgeMargin;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public boolean isLinear() {
            return linear;
        }

        public boolean isShuffle() {
            return shuffle;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public int getEdgeMargin() {
            return edgeMargin;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public float getTextSize() {
            return textSize;
        }

        /**
         * Must read the fields in exactly the order writeToParcel writes them. Booleans travel as
         * the ints 1 and 0.
         */
        protected Config(Parcel source) {
            linear = source.readInt() == 1;
            shuffle = source.readInt() == 1;
            spanCount = source.readInt();
            edgeMargin = source.readInt();
            paddingLeft = source.readInt();
            paddingTop = source.readInt();
            paddingRight = source.readInt();
            paddingBottom = source.readInt();
            textSize = source.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order matches the Parcel constructor. Adding a field means changing both
            // in the same position.
            dest.writeInt(linear ? 1 : 0);
            dest.writeInt(shuffle ? 1 : 0);
            dest.writeInt(spanCount);
            dest.writeInt(edgeMargin);
            dest.writeInt(paddingLeft);
            dest.writeInt(paddingTop);
            dest.writeInt(paddingRight);
            dest.writeInt(paddingBottom);
            dest.writeFloat(textSize);
        }

        /**
         * Needed so args.getParcelable in onCreateView can rebuild the Config.
         */
        public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {

            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }
}
