package com.android.launcher3.emoji;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.BaseEmojiCategoryFragment;
import com.ixvonix.lib.EmojiCategoryFragment;
import com.ixvonix.lib.EmojiHistory;
import com.ixvonix.lib.EmojiHistoryFragment;
import com.ixvonix.lib.EmojiIconCategory;
import com.ixvonix.lib.EmojiIconCategory2;
import com.ixvonix.lib.EmojiIconCategoryList;
import com.ixvonix.lib.EmojiManager;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Metadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0Q\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006*\u0001\u0007\u0018\u00002\u00020\u0001:\u0001\u001fB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\u0016H\u0016J\n\u0010\u0017\u001a\u0004\u0018\u00010\u0016H\u0016J\u0012\u0010\u0018\u001a\u00020\u00142\b\u0010\u0019\u001a\u0004\u0018\u00010\u001aH\u0014J\b\u0010\u001b\u001a\u00020\u0014H\u0014J\b\u0010\u001c\u001a\u00020\u0014H\u0002J\b\u0010\u001d\u001a\u00020\u0014H\u0002J\b\u0010\u001e\u001a\u00020\u0014H\u0002R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006 "},
        d2 = {"Lcom/android/launcher3/emoji/EmojiSendingActivity;", "Lcom/android/launcher3/BaseActivity;", "()V", "mEmojiCateList", "", "Lcom/android/launcher3/emoji/IEmojiIconCategory;", "mEmojiCateListUpdateListener", "com/android/launcher3/emoji/EmojiSendingActivity$mEmojiCateListUpdateListener$1", "Lcom/android/launcher3/emoji/EmojiSendingActivity$mEmojiCateListUpdateListener$1;", "mEmojiCategoryPager", "Landroid/support/v4/view/ViewPager;", "mEmojiCategoryPagerAdapter", "Lcom/android/launcher3/emoji/EmojiSendingActivity$EmojiCategoryPagerAdapter;", "mEmojiCategoryPagerTabLayout", "Landroid/support/design/widget/TabLayout;", "mTabInitialized", "", "mToolbar", "Landroid/support/v7/widget/Toolbar;", "checkForCurrentPage", "", "getKaolaPageName", "", "getSubPageName", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "setupContent", "setupTabs", "setupViews", "EmojiCategoryPagerAdapter", "Example_Launcher_Android_Alpha_Release_PerCommit_exampleColorPhoneLauncherFormalVerRelease"}
)
public final class EmojiSendingActivity extends BaseActivity3 {
    private Toolbar mToolbar;
    private ViewPager mEmojiCategoryPager;
    private TabLayout mEmojiCategoryPagerTabLayout;
    private EmojiSendingActivity.EmojiCategoryPagerAdapter mEmojiCategoryPagerAdapter;
    private boolean mTabInitialized;
    private HashMap viewCache;
    private final List<EmojiIconCategory2> mEmojiCateList;
    private final EmojiManager.EmojiCategoryListener mEmojiCateListUpdateListener;

    @NonNull
    public static final List getEmojiCateList(EmojiSendingActivity activity) {
        return activity.mEmojiCateList;
    }

    public static final void setCategoryPagerAdapter(EmojiSendingActivity activity, @NonNull EmojiSendingActivity.EmojiCategoryPagerAdapter adapter) {
        activity.mEmojiCategoryPagerAdapter = adapter;
    }

    @NonNull
    public static final EmojiSendingActivity.EmojiCategoryPagerAdapter getCategoryPagerAdapter(EmojiSendingActivity activity) {
        EmojiSendingActivity.EmojiCategoryPagerAdapter adapter = activity.mEmojiCategoryPagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerAdapter");
        }

        return adapter;
    }

    public static final void refreshTabs(EmojiSendingActivity activity) {
        activity.setupTabs();
    }

    public static final void ensureDefaultPage(EmojiSendingActivity activity) {
        activity.checkForCurrentPage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupViews();
        this.setupContent();
        EmojiManager.Companion.registerCategoryListener((EmojiManager.EmojiCategoryListener)mEmojiCateListUpdateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EmojiManager.Companion.unregisterCategoryListener((EmojiManager.EmojiCategoryListener)mEmojiCateListUpdateListener);
    }

    private final void setupViews() {
        this.setContentView(R.layout.activity_emoji_sending);
        View view = this.findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.toolbar)");
        this.mToolbar = (Toolbar)view;
        Toolbar toolbar = this.mToolbar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        }

        this.setSupportActionBar(toolbar);
        view = this.findViewById(R.id.emoji_category_pager);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.emoji_category_pager)");
        this.mEmojiCategoryPager = (ViewPager)view;
        view = this.findViewById(R.id.emoji_category_pager_tab);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.emoji_category_pager_tab)");
        this.mEmojiCategoryPagerTabLayout = (TabLayout)view;
        TabLayout tabLayout = this.mEmojiCategoryPagerTabLayout;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerTabLayout");
        }

        ViewPager pager = this.mEmojiCategoryPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPager");
        }

        tabLayout.setupWithViewPager(pager);
        FragmentManager fm = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fm, "supportFragmentManager");
        this.mEmojiCategoryPagerAdapter = new EmojiSendingActivity.EmojiCategoryPagerAdapter(fm);
        pager = this.mEmojiCategoryPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPager");
        }

        EmojiSendingActivity.EmojiCategoryPagerAdapter adapter = this.mEmojiCategoryPagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerAdapter");
        }

        pager.setAdapter((PagerAdapter)adapter);
    }

    private final void setupContent() {
        List categories = EmojiManager.Companion.getEmojiCategoryList();
        this.mEmojiCateList.clear();
        this.mEmojiCateList.addAll((Collection)categories);
        EmojiSendingActivity.EmojiCategoryPagerAdapter adapter = this.mEmojiCategoryPagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerAdapter");
        }

        adapter.setEmojiCateList(this.mEmojiCateList);
        this.setupTabs();
        this.checkForCurrentPage();
    }

    private final void setupTabs() {
        int pos = 0;
        Iterator iterator = this.mEmojiCateList.iterator();

        while(iterator.hasNext()) {
            EmojiIconCategory2 icon = (EmojiIconCategory2)iterator.next();
            View tabItemView = LayoutInflater.from(this).inflate(R.layout.layout_emoji_sending_tab, (ViewGroup)null);
            ImageView ivTabIcon = (ImageView)tabItemView.findViewById(R.id.iv_emoji_category_icon);
            if (icon instanceof EmojiHistory) {
                Intrinsics.checkExpressionValueIsNotNull(ivTabIcon, "ivTabIcon");
                ivTabIcon.setScaleType(ScaleType.CENTER);
                ivTabIcon.setImageResource(R.drawable.emoji_sending_history_tab_icon);
            } else if (icon instanceof EmojiIconCategory) {
                Glide.with((FragmentActivity)this).load(((EmojiIconCategory)icon).getCategoryIconUri()).fitCenter().into((ImageView)ivTabIcon);
            }

            TabLayout tabLayout = this.mEmojiCategoryPagerTabLayout;
            if (tabLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerTabLayout");
            }

            Tab tab = tabLayout.getTabAt(pos);
            if (tab != null) {
                tab.setCustomView(tabItemView);
            }

            ++pos;
        }

    }

    // Selects the second page once, as soon as there is more than one category.
    private final void checkForCurrentPage() {
        if (!this.mTabInitialized) {
            EmojiSendingActivity.EmojiCategoryPagerAdapter adapter = this.mEmojiCategoryPagerAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPagerAdapter");
            }

            if (adapter.getCount() > 1) {
                ViewPager pager = this.mEmojiCategoryPager;
                if (pager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mEmojiCategoryPager");
                }

                pager.setCurrentItem(1);
                this.mTabInitialized = true;
            }
        }

    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    @NonNull
    public String getCategory() {
        return "EmojiSendingActivity";
    }

    @Override
    @Nullable
    public String getSubPage() {
        return null;
    }

    public void initTracker() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public EmojiSendingActivity() {
        this.mEmojiCateList = (List)(new ArrayList());
        this.mEmojiCateListUpdateListener = (EmojiManager.EmojiCategoryListener)(new EmojiManager.EmojiCategoryListener() {
            @Override
            public void onCategoryListUpdated(@NonNull EmojiIconCategoryList emojiIconCategoryList) {
                Intrinsics.checkParameterIsNotNull(emojiIconCategoryList, "emojiIconCategoryList");
                EmojiSendingActivity.getEmojiCateList(EmojiSendingActivity.this).clear();
                EmojiSendingActivity.getEmojiCateList(EmojiSendingActivity.this).addAll((Collection)emojiIconCategoryList.getEmojiIconCategoryList());
                EmojiSendingActivity.getCategoryPagerAdapter(EmojiSendingActivity.this).setEmojiCateList(EmojiSendingActivity.getEmojiCateList(EmojiSendingActivity.this));
                EmojiSendingActivity.refreshTabs(EmojiSendingActivity.this);
                EmojiSendingActivity.ensureDefaultPage(EmojiSendingActivity.this);
            }
        });
    }

    @Metadata(
            mv = {1, 1, 10},
            bv = {1, 0, 2},
            k = 1,
            d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\b\u001a\u00020\tH\u0016J\u0010\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\tH\u0016J\u0014\u0010\r\u001a\u00020\u000e2\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010"},
            d2 = {"Lcom/android/launcher3/emoji/EmojiSendingActivity$EmojiCategoryPagerAdapter;", "Landroid/support/v4/app/FragmentStatePagerAdapter;", "fm", "Landroid/support/v4/app/FragmentManager;", "(Landroid/support/v4/app/FragmentManager;)V", "mEmojiCateList", "", "Lcom/android/launcher3/emoji/IEmojiIconCategory;", "getCount", "", "getItem", "Landroid/support/v4/app/Fragment;", "position", "setEmojiCateList", "", "emojiCateList", "Example_Launcher_Android_Alpha_Release_PerCommit_exampleColorPhoneLauncherFormalVerRelease"}
    )
    public static final class EmojiCategoryPagerAdapter extends FragmentStatePagerAdapter {
        private final List<EmojiIconCategory2> mEmojiCateList;

        public final void setEmojiCateList(@NonNull List<EmojiIconCategory2> emojiCateList) {
            Intrinsics.checkParameterIsNotNull(emojiCateList, "emojiCateList");
            this.mEmojiCateList.clear();
            this.mEmojiCateList.addAll((Collection)emojiCateList);
            this.notifyDataSetChanged();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            EmojiIconCategory2 category = this.mEmojiCateList.get(position);
            String categoryId = category != null ? category.getCategoryId() : null;
            BaseEmojiCategoryFragment fragment = EmojiManager.Companion.isHistoryCategory(categoryId) ? (BaseEmojiCategoryFragment)(new EmojiHistoryFragment()) : (BaseEmojiCategoryFragment)(new EmojiCategoryFragment());
            Bundle args = new Bundle();
            args.putString("extra_emoji_category", categoryId);
            fragment.setArguments(args);
            return (Fragment)fragment;
        }

        @Override
        public int getCount() {
            return this.mEmojiCateList.size();
        }

        public EmojiCategoryPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
            this.mEmojiCateList = (List)(new ArrayList());
        }
    }
}
