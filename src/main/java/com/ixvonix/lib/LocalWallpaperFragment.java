/*
 * Shows the user's locally stored displacement wallpapers in a three-column grid and handles taps,
 * long-press deletion marking, deletion, and adding a new image from storage. A tap opens the
 * preview when the wallpaper's content is Ready; otherwise it starts a download and remembers the
 * id in pendingName. The manager listener then opens the preview once that id reports a Ready
 * content change. The listener is registered in onCreateView and removed in onDestroyView.
 * reloadWallpapers refills the adapter on view creation, on resume, after a delete and when the
 * manager reports a list change. The add button asks for storage permission through
 * PermissionUtils2, picks an image and hands its Uri to UploadWallpaperActivity.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.wallpapers.PreviewWallpaperActivity;
import com.android.launcher3.wallpapers.UploadWallpaperActivity;
import com.test.launcher.vn.R;

import java.util.List;

public class LocalWallpaperFragment extends Fragment {

    /**
     * Request code given to PermissionUtils2 and matched in onRequestPermissionsResult. It differs
     * from pickRequestCode, so the two kinds of result cannot be confused.
     */
    private final int permissionRequestCode = 101;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private final int pickRequestCode = 102;

    private LocalThemeAdapter adapter;
    @NonNull private final TaskExecutor executor = new TaskExecutor();

    /**
     * Id of the last wallpaper tapped while not Ready. Only one is held at a time, so a second tap
     * on another unready item replaces it, and only the later one opens a preview when its
     * download finishes.
     */
    private String pendingName;

    /**
     * Receives manager events for as long as the view exists. List changes refill the grid, and
     * content changes can open the preview for a tapped wallpaper that was waiting.
     */
    private DisplacementWallpaperManager.WallpaperListener wallpaperListener = new DisplacementWallpaperManager.WallpaperListener() {
        @Override
        public void onWallpapersChanged() {
            reloadWallpapers();
        }

        @Override
        public void onStateChanged(@NonNull String id, ChangeKind change) {
            super.onStateChanged(id, change);

            // Only content changes matter here; other change kinds are passed to the superclass
            // and otherwise ignored.
            if (change == ChangeKind.CONTENT) {
                DisplacementWallpaperResourceState state = DisplacementWallpaperManager.INSTANCE.getState(id);
                if (state != DisplacementWallpaperResourceState.Ready) {
                    return;
                }

                // Downloads that finish for ids other than the one the user tapped are ignored, so
                // background downloads never open a preview on their own.
                if (!id.equals(pendingName)) {
                    return;
                }

                openPreview(id);
                // Cleared after opening, so a later content change for the same id does not open
                // the preview a second time.
                pendingName = null;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view. The adapter it fills is only created later, in onViewCreated.
        DisplacementWallpaperManager.INSTANCE.addListener(wallpaperListener);
        return inflater.inflate(R.layout.fragment_local_wallpaper, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DisplacementWallpaperManager.INSTANCE.removeListener(wallpaperListener);
    }

    /**
     * Queues adapter.flushPendingDeletes on the executor. The adapter null check runs when the
     * task executes, not when it is queued.
     */
    public void refreshAdapter() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.flushPendingDeletes();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        adapter = new LocalThemeAdapter();
        adapter.setListener(new LocalThemeAdapter.Listener() {
            @Override
            public void onItemClick(@NonNull DisplacementWallpaper wallpaper) {
                // Ready content opens at once. Any other state records the id and starts the
                // download, and the listener's content callback finishes the job.
                DisplacementWallpaperResourceState state = DisplacementWallpaperManager.INSTANCE.getState(wallpaper.getId());
                if (state == DisplacementWallpaperResourceState.Ready) {
                    openPreview(wallpaper.getId());
                } else {
                    // pendingName is set before download is called, so a callback fired while
                    // download is still running already finds the id.
                    pendingName = wallpaper.getId();
                    DisplacementWallpaperManager.INSTANCE.download(wallpaper.getId());
                }
            }

            @Override
            public void onItemLongClick(@NonNull DisplacementWallpaper wallpaper) {
                if (adapter != null) {
                    adapter.markPendingDelete(wallpaper);

                    EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    params.put("name", wallpaper.getId());
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineWallpaperFragment", "remove", "show", params);


                }
            }

            @Override
            public void onDeleteClick(@NonNull DisplacementWallpaper item) {
                // Pending delete marks are flushed first. If the deleted item is the active
                // wallpaper, the default is applied before deleteWallpaper runs.
                if (adapter != null) {
                    adapter.flushPendingDeletes();
                }

                if (isCurrentWallpaper(item.getId())) {
                    WallpaperHelper2.setDefaultWallpaper();
                }

                DisplacementWallpaperManager.INSTANCE.deleteWallpaper(item.getId());
                // The grid is reloaded immediately rather than waiting for the manager's
                // list-change callback.
                reloadWallpapers();

                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("name", item.getId());
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineWallpaperFragment", "remove", "click", params);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.local_grid_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Every scroll state change, including the start of a drag and the return to idle, flushes
        // any delete marks.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                refreshAdapter();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.btn_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PermissionUtils2 receives the fragment, a block that opens the picker, and the
                // request code. Its result comes back through onRequestPermissionsResult.
                PermissionUtils2.requestPermission(LocalWallpaperFragment.this,
                        //block
                                () -> pickImage(),

                        //requestCode
                                permissionRequestCode);

                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineWallpaperFragment", "upload", "click", null);
            }
        });

        // Initial fill. onResume reloads again right after, and both calls read the same manager
        // list.
        reloadWallpapers();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadWallpapers();
    }

    /**
     * Compares with the id stored as the current displacement wallpaper. A null current id gives
     * false, because equals is called on the non-null argument.
     */
    private boolean isCurrentWallpaper(@NonNull String wallpaperId) {
        String currentId = DisplacementWallpaperUtils.getCurrentDisplacementWallpaper();
        return wallpaperId.equals(currentId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {

            EventParams.ParamsBuilder te = new EventParams.ParamsBuilder();

            // Decides from the actual storage permission state rather than from grantResults, then
            // logs grant or deny.
            if (PermissionUtils2.hasStoragePermission(LauncherApplication.getInstance())) {
                pickImage();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineWallpaperFragment", "permissionStorage", "grant", null);
            } else {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "MineWallpaperFragment", "permissionStorage", "deny", null);
            }
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks, and results for other request codes, do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                Uri imageUri = data.getData();

                Context c = getContext();
                // Nothing starts when the fragment is detached or the picker returned no Uri.
                if (c != null && imageUri != null) {
                    Intent intent = UploadWallpaperActivity.createIntent(c, imageUri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Does nothing before onViewCreated has created the adapter, or when the manager returns null.
     * The listener can fire in that window.
     */
    private void reloadWallpapers() {
        List<DisplacementWallpaper> wallpapers = DisplacementWallpaperManager.INSTANCE.getLocalWallpapers();
        if (adapter != null && wallpapers != null) {
            adapter.setItems(wallpapers);
        }
    }

    /**
     * Builds the preview intent from the id and the content file path that
     * DisplacementWallpaperUtils derives for it. Does nothing when detached.
     */
    private void openPreview(String name) {
        Context c = getContext();
        if (c != null) {
            String path = DisplacementWallpaperUtils.getContentFilesPath(c, name);
            Intent intent = PreviewWallpaperActivity.createIntent(c, name, path);
            startActivity(intent);
        }
    }

}
