/*
 * WebView that decides, on each touch and overscroll, whether its parent may intercept the
 * gesture. It counts the fingers down. With two fingers it keeps the touch; otherwise it keeps it
 * while the content is larger than the view, and gives it back when the content fits or a scroll
 * hits an edge. It only changes who intercepts: every event still reaches the WebView's own
 * handling.
 */
package com.albetia.mailhub.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

    /**
     * Fingers currently down: DOWN and POINTER_DOWN add one, UP and POINTER_UP remove one, CANCEL
     * resets to 0.
     */
    private int activePointers = 0;

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so a second finger's POINTER_DOWN matches its
        // case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointers++;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointers = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                activePointers--;
                break;
            default:
                break;
        }
        Log.d("Lumora", "onTouchEvent computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("Lumora", "onTouchEvent getMeasuredHeight : " + getMeasuredHeight());
        Log.d("Lumora", "onTouchEvent getScrollY : " + getScrollY());
        Log.d("Lumora", "onTouchEvent computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("Lumora", "onTouchEvent getMeasuredWidth : " + getMeasuredWidth());
        Log.d("Lumora", "onTouchEvent getScrollX: " + getScrollX());
        // Two fingers keep the gesture here; otherwise the parent may intercept only when the
        // content fits in both directions, for example a range of 800 with a height of 800.
        if (activePointers == 2) {
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() <= getMeasuredHeight() && computeHorizontalScrollRange() <= getMeasuredWidth()) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            requestDisallowInterceptTouchEvent(true);
        }
        // Runs for every event, whichever way interception was set.
        return super.onTouchEvent(event);
    }

    // Keeps the touch while the page can still scroll, and hands it back to the parent once clamped
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        Log.d("Lumora", "onOverScrolled computeVerticalScrollRange : " + computeVerticalScrollRange());
        Log.d("Lumora", "onOverScrolled getMeasuredHeight : " + getMeasuredHeight());
        Log.d("Lumora", "onOverScrolled scrollY : " + scrollY);
        Log.d("Lumora", "onOverScrolled computeHorizontalScrollRange : " + computeHorizontalScrollRange());
        Log.d("Lumora", "onOverScrolled getMeasuredWidth : " + getMeasuredWidth());
        Log.d("Lumora", "onOverScrolled scrollX : " + scrollX);
        Log.d("Lumora", "onOverScrolled clampedX : " + clampedX);
        Log.d("Lumora", "onOverScrolled clampedY : " + clampedY);
        // Two fingers still keep the gesture.
        if (activePointers == 2) {
            requestDisallowInterceptTouchEvent(true);
        } else if (computeVerticalScrollRange() > getMeasuredHeight() + scrollY && computeHorizontalScrollRange() > getMeasuredWidth() + scrollX && (scrollX != 0 && scrollY != 0)) {
            // Keeps the touch while there is room left in both directions and both offsets are
            // nonzero: a vertical range of 2000, height 800 and scrollY 500 gives 2000 > 1300.
            requestDisallowInterceptTouchEvent(true);
        } else if (clampedX || clampedY) {
            // At a clamped edge the parent may take over; if no branch matches, the earlier
            // request stands.
            requestDisallowInterceptTouchEvent(false);
        }
    }
}
