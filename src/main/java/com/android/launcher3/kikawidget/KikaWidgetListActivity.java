package com.android.launcher3.kikawidget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.ixvonix.lib.KikaWidgetItem;
import com.ixvonix.lib.KikaWidgetsModel;
import com.test.launcher.vn.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004*\u0002\f\u000f\u0018\0 \u00172\u00020\u0001:\u0001\u0017B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0011\u001a\u00020\u00122\b\u0010\u0013\u001a\u0004\u0018\u00010\u0014H\u0014J\b\u0010\u0015\u001a\u00020\u0012H\u0014J\b\u0010\u0016\u001a\u00020\u0012H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\rR\u0010\u0010\u000e\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0010\u00a8\u0006\u0018", d2 = {"Lcom/android/launcher3/kikawidget/KikaWidgetListActivity;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "mKikaWidgetAdapter", "Lcom/android/launcher3/kikawidget/KikaWidgetListAdapter;", "mRvWidgetList", "Landroid/support/v7/widget/RecyclerView;", "mToolbar", "Landroid/support/v7/widget/Toolbar;", "mWidgetLayoutManager", "Landroid/support/v7/widget/LinearLayoutManager;", "mWidgetListListener", "com/android/launcher3/kikawidget/KikaWidgetListActivity$mWidgetListListener$1", "Lcom/android/launcher3/kikawidget/KikaWidgetListActivity$mWidgetListListener$1;", "widgetItemClickListener", "com/android/launcher3/kikawidget/KikaWidgetListActivity$widgetItemClickListener$1", "Lcom/android/launcher3/kikawidget/KikaWidgetListActivity$widgetItemClickListener$1;", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onResume", "setupViews", "Companion", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
public final class KikaWidgetListActivity extends AppCompatActivity
{
    @JvmField
    @NonNull
    public static final String RESULT_EXTRA_WIDGET_ITEM = "extra_widget_item";

    @NonNull
    public static final KikaWidgetListAdapter getAdapter(KikaWidgetListActivity kikawidgetlistactivity)
    {
        KikaWidgetListAdapter adapter = kikawidgetlistactivity.mKikaWidgetAdapter;
        if(adapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mKikaWidgetAdapter");
        }
        return adapter;
    }

    public static final void setAdapter(KikaWidgetListActivity kikawidgetlistactivity, @NonNull KikaWidgetListAdapter adapter)
    {
        kikawidgetlistactivity.mKikaWidgetAdapter = adapter;
    }

    public KikaWidgetListActivity()
    {
        widgetItemClickListener = new KikaWidgetListAdapter.OnWidgetItemClickListener() {

            @Override
            public void onWidgetItemClick(@NonNull KikaWidgetItem kikawidgetitem)
            {
                Intrinsics.checkParameterIsNotNull(kikawidgetitem, "widgetItem");
                if(kikawidgetitem.isAddedToWorkspace() && kikawidgetitem != KikaWidgetItem.SEARCH)
                {
                    Toast.makeText(KikaWidgetListActivity.this, R.string.notify_widget_existed, 0).show();
                    return;
                } else
                {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_EXTRA_WIDGET_ITEM, (Serializable) kikawidgetitem);
                    setResult(-1, intent);
                    finish();
                    return;
                }
            }
        };
        mWidgetListListener = new KikaWidgetsModel.WidgetListListener() {

            @Override
            public void onWidgetListUpdated(@NonNull List<? extends KikaWidgetItem> list)
            {
                Intrinsics.checkParameterIsNotNull(list, "list");
                getAdapter(KikaWidgetListActivity.this).setWidgetItems(list);
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        setupViews();
    }

    private void setupViews()
    {
        setContentView(R.layout.activity_kika_widget_list);
        Object obj = findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(obj, "findViewById(R.id.toolbar)");
        mToolbar = (Toolbar)obj;
        if(mToolbar == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        }
        setSupportActionBar(((Toolbar) (obj)));
        obj = getSupportActionBar();
        if(obj != null)
        {
            ((ActionBar) (obj)).setDisplayHomeAsUpEnabled(true);
        }
        mKikaWidgetAdapter = new KikaWidgetListAdapter(this);
        mWidgetLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager linearlayoutmanager = mWidgetLayoutManager;
        if(linearlayoutmanager == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mWidgetLayoutManager");
        }
        linearlayoutmanager.setOrientation(1);
        linearlayoutmanager = mWidgetLayoutManager;
        if(linearlayoutmanager == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mWidgetLayoutManager");
        }
        DividerItemDecoration decoration = new DividerItemDecoration(this, linearlayoutmanager.getOrientation());
        obj = findViewById(R.id.rv_kika_widget_list);
        RecyclerView recyclerview = (RecyclerView)obj;
        KikaWidgetListAdapter adapter = mKikaWidgetAdapter;
        if(adapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mKikaWidgetAdapter");
        }
        recyclerview.setAdapter(adapter);
        linearlayoutmanager = mWidgetLayoutManager;
        if(linearlayoutmanager == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mWidgetLayoutManager");
        }
        recyclerview.setLayoutManager(linearlayoutmanager);
        recyclerview.addItemDecoration(decoration);
        Intrinsics.checkExpressionValueIsNotNull(obj, "findViewById<RecyclerVie\u2026ItemDecoration)\n        }");
        mRvWidgetList = recyclerview;
        adapter = mKikaWidgetAdapter;
        if(adapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mKikaWidgetAdapter");
        }
        adapter.setOnWidgetItemClickListener(widgetItemClickListener);
        KikaWidgetsModel.INSTANCE.registerWidgetListListener(mWidgetListListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        KikaWidgetListAdapter adapter = mKikaWidgetAdapter;
        if(adapter == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mKikaWidgetAdapter");
        }
        adapter.setWidgetItems(KikaWidgetsModel.INSTANCE.getMKikaWidgetItemList());
    }

    public View findCachedView(int i)
    {
        if(_$_findViewCache == null)
        {
            _$_findViewCache = new HashMap();
        }
        View obj = (View)_$_findViewCache.get(Integer.valueOf(i));
        View view = obj;
        if(obj == null)
        {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache()
    {
        if(_$_findViewCache != null)
        {
            _$_findViewCache.clear();
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bR\u0010\u0010\u0003\u001a\u00020\u00048\u0006X\u0087D\u00a2\u0006\u0002\n\0\u00a8\u0006\t", d2 = {"Lcom/android/launcher3/kikawidget/KikaWidgetListActivity$Companion;", "", "()V", "RESULT_EXTRA_WIDGET_ITEM", "", "newIntent", "Landroid/content/Intent;", "context", "Landroid/content/Context;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
    public static final class Companion
    {

        @NonNull
        public final Intent newIntent(@NonNull Context context)
        {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, KikaWidgetListActivity.class);
        }

        private Companion()
        {
        }

        public Companion(DefaultConstructorMarker defaultconstructormarker)
        {
            this();
        }
    }

    public static final Companion Companion;

    private KikaWidgetListAdapter mKikaWidgetAdapter;
    private final KikaWidgetListAdapter.OnWidgetItemClickListener widgetItemClickListener;
    private LinearLayoutManager mWidgetLayoutManager;
    private RecyclerView mRvWidgetList;
    private final KikaWidgetsModel.WidgetListListener mWidgetListListener;
    private Toolbar mToolbar;
    private HashMap _$_findViewCache;

    static
    {
        Companion = new Companion(null);
    }
}
