package com.albetia.mailhub.ui.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The refresh strip: while running, the four colours sweep across the bounds in turn; stopped,
 * it draws nothing.
 */
class RippleRenderer {
    private static final long CYCLE_MS = 2000;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private int[] colors = {0xff1565c0, 0xff43a047, 0xfffb8c00, 0xffe53935};
    private boolean running;
    private long startTime;

    RippleRenderer(View parent) {
        this.parent = parent;
    }

    void setColors(int color1, int color2, int color3, int color4) {
        colors = new int[]{color1, color2, color3, color4};
    }

    void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    void start() {
        if (!running) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            parent.postInvalidate();
        }
    }

    void stop() {
        running = false;
        parent.postInvalidate();
    }

    void draw(Canvas canvas) {
        if (!running || bounds.isEmpty()) {
            return;
        }
        long elapsed = (AnimationUtils.currentAnimationTimeMillis() - startTime) % CYCLE_MS;
        int phase = (int) (elapsed * colors.length / CYCLE_MS);
        float progress = (elapsed % (CYCLE_MS / colors.length)) / (float) (CYCLE_MS / colors.length);
        // The previous colour fills the strip and the next one grows out from its centre.
        paint.setColor(colors[(phase + colors.length - 1) % colors.length]);
        canvas.drawRect(bounds, paint);
        paint.setColor(colors[phase]);
        float half = bounds.width() * progress / 2;
        canvas.drawRect(bounds.exactCenterX() - half, bounds.top, bounds.exactCenterX() + half, bounds.bottom, paint);
        parent.postInvalidateOnAnimation();
    }
}
