/*
 * Background work for checkDisplacementWallpaperStateAsync: it refreshes one wallpaper's state in
 * place on the given detail object and emits Unit, since the caller only needs to know when it is
 * done.
 */
package com.ixvonix.lib;

import kotlin.Unit;

import android.content.Context;

import java.util.concurrent.Callable;

public final class CheckStateCallable implements Callable {

    final ChangeKind resourceType;
    final DisplacementWallpaperDetail displacementWallpaperDetail;
    final Context context;

    CheckStateCallable(final ChangeKind resourceType, final DisplacementWallpaperDetail displacementWallpaperDetail, final Context context) {
        this.resourceType = resourceType;
        this.displacementWallpaperDetail = displacementWallpaperDetail;
        this.context = context;
    }

    @Override
    public Object call() {
        applyResourceType();
        // Unit is emitted so CheckStateSubscriber receives the non-null value its deliverResult
        // expects.
        return Unit.INSTANCE;
    }

    public void applyResourceType() {
        // Only PREVIEW triggers a check; every other ChangeKind completes without touching the
        // detail.
        switch (resourceType) {
            case PREVIEW: {
                displacementWallpaperDetail.checkPreviewState(context);
                break;
            }
            default: {
                break;
            }
        }
    }
}
