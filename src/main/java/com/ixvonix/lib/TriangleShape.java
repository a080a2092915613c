/*
 * Builds an upward or downward triangle inside a width by height box as a PathShape, and keeps the
 * path to supply the view outline.
 */
package com.ixvonix.lib;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.NonNull;

public class TriangleShape extends PathShape {
    private Path path;

    public TriangleShape(@NonNull Path path, float width, float height) {
        super(path, width, height);
        this.path = path;
    }

    public static TriangleShape createTriangle(float width, float height, boolean isPointUp) {
        Path path = new Path();
        if (isPointUp) {
            // Point-up puts the base along the bottom edge and the apex at top centre. Point-down
            // mirrors this, with the base along the top.
            path.moveTo(0, height);
            path.lineTo(width, height);
            // Another point that sides of a triangle intersect
            path.lineTo(width / 2, 0);
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
            path.close();
        }

        return new TriangleShape(path, width, height);
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // Outline paths need Lollipop or later, so on older systems the outline is left unchanged.
        if (PreferenceHelper.ATLEAST_LOLLIPOP) {
            outline.setConvexPath(path);
        }
    }

}
