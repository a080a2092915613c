package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen: the installed apps' icons on the workspace's pages; a tap starts the app.
 */
public class Launcher extends Activity implements View.OnClickListener {

    private Workspace workspace;
    private IconCache iconCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        workspace = (Workspace) findViewById(R.id.workspace);
        iconCache = IconCache.getInstance(this);
        bindApps(loadApps());
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The launchable activities of the installed apps, by title. */
    private List<ShortcutInfo> loadApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ShortcutInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            apps.add(ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(info, this), this));
        }
        Collections.sort(apps, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
        return apps;
    }

    /** Lays the apps out in order, a page after another. */
    private void bindApps(List<ShortcutInfo> apps) {
        int countX = getResources().getInteger(R.integer.workspace_columns);
        int countY = getResources().getInteger(R.integer.workspace_rows);
        int perPage = countX * countY;
        workspace.removeAllPages();
        CellLayout page = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < apps.size(); i++) {
            ShortcutInfo info = apps.get(i);
            int rank = i % perPage;
            if (rank == 0) {
                page = workspace.addPage(countX, countY);
            }
            info.container = ShortcutInfo.CONTAINER_DESKTOP;
            info.screenId = workspace.getPageCount() - 1;
            info.cellX = rank % countX;
            info.cellY = rank / countX;
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.folder_application, page, false);
            icon.applyFromShortcutInfo(info, iconCache);
            icon.setOnClickListener(this);
            page.addViewToCellLayout(icon, -1, View.generateViewId(),
                    new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        }
        if (page == null) {
            workspace.addPage(countX, countY);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            try {
                startActivity(((ShortcutInfo) tag).getIntent());
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
