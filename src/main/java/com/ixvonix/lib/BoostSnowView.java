/*
 * Draws FLAKES white dots, each placed by a radius and an angle around the centre point. startSnow
 * scatters them and sets the step size. Each updateSnow call moves every dot inward and redraws,
 * slowDownSnow halves the step, and stopSnow hides them. The view moves nothing by itself, so its
 * owner drives the motion by calling updateSnow.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.Random;

/**
 * Flakes drawn around a centre point that drift in towards it while a boost runs; they slow down
 * with the boost and are gone when it stops.
 */
public class BoostSnowView extends View {

    private static final int FLAKES = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] radius = new float[FLAKES];
    private final float[] angle = new float[FLAKES];
    private Point center = new Point();
    private float speed;
    private boolean running;

    public BoostSnowView(Context context) {
        super(context);
        paint.setColor(0xCCFFFFFF);
    }

    public void setCenterPoint(Point center) {
        this.center = center;
    }

    public void startSnow() {
        // Uses the view's current size, so before layout both sides are 0: every radius is 0 and
        // the step is 1.
        float outer = Math.max(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < FLAKES; i++) {
            radius[i] = outer * random.nextFloat();
            angle[i] = (float) (2 * Math.PI * random.nextFloat());
        }
        // The step per update is a thirtieth of the half-size, at least 1 px: a 1080 by 1920 view
        // gives 960 / 30 = 32 px.
        speed = Math.max(outer / 30f, 1f);
        running = true;
        invalidate();
    }

    /** Moves every flake one step in; a flake that reaches the centre starts again at the rim. */
    public void updateSnow() {
        if (!running) {
            return;
        }
        float outer = Math.max(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < FLAKES; i++) {
            radius[i] -= speed;
            if (radius[i] <= 0) {
                radius[i] = outer;
                angle[i] = (float) (2 * Math.PI * random.nextFloat());
            }
        }
        invalidate();
    }

    public void slowDownSnow() {
        // There is no lower bound, so repeated calls bring the flakes almost to a stop.
        speed /= 2;
    }

    public void stopSnow() {
        running = false;
        invalidate();
    }

    public boolean isSnowing() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        // The dot radius grows with the view: 1920 / 80 + 1 = 25 px on a 1080 by 1920 view.
        float flake = Math.max(getWidth(), getHeight()) / 80f + 1f;
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(center.x + (float) Math.cos(angle[i]) * radius[i],
                    center.y + (float) Math.sin(angle[i]) * radius[i], flake, paint);
        }
    }
}
