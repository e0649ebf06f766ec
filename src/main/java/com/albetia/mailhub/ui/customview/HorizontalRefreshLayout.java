/*
 * A plain View that draws a RippleRenderer strip along its top edge and starts or stops the
 * renderer's animation on request. The renderer is created with this view, given the full width
 * and a height of four density-independent pixels in onLayout, and drawn after the view's own
 * content in draw. setRefreshing passes only real changes of the flag on to the renderer.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class HorizontalRefreshLayout extends View {

    private int indicatorRadius;

    private static final int[] enabledAttrs = new int[]{android.R.attr.enabled};

    private RippleRenderer progressDrawable;

    private boolean refreshing = false;

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so that draw runs and the renderer gets painted.
        setWillNotDraw(false);
        progressDrawable = new RippleRenderer(this);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 4 dp converted to pixels and truncated by the int cast, e.g. density 2.625 gives 10.5,
        // stored as 10.
        indicatorRadius = (int) (metrics.density * 4);

        // Reads android:enabled, defaulting to true when absent, and recycles the array right
        // away.
        TypedArray a = context.obtainStyledAttributes(attrs, enabledAttrs);
        setEnabled(a.getBoolean(0, true));
        a.recycle();

    }

    /**
     * The parameters are color resource ids; Resources.getColor(int) resolves each to a color
     * value without a theme before it is handed to the renderer.
     */
    public void setColorSchemeColors(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        final Resources res = getResources();
        int color1 = res.getColor(colorRes1);
        int color2 = res.getColor(colorRes2);
        int color3 = res.getColor(colorRes3);
        int color4 = res.getColor(colorRes4);
        progressDrawable.setColors(color1, color2, color3, color4);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw so the strip lies over the background and any content.
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getWidth();
        int height = getMeasuredHeight();
        // The bounds' height is indicatorRadius, not the view height, so the strip covers only the
        // top indicatorRadius pixels across the full width.
        progressDrawable.setBounds(0, 0, width, indicatorRadius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setRefreshing(boolean refreshing) {
        // A call with the current value does nothing, so this method never calls start twice or
        // stop twice in a row.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            if (this.refreshing) {
                progressDrawable.start();
                Log.e("Progress", "Start" + this.refreshing);
            } else {
                progressDrawable.stop();
                Log.e("Progress", "Stop" + this.refreshing);
            }
        }
    }

}
