// Replacement for the daimajia SwipeLayout library (com.daimajia.swipe), which is not served here:
// a row whose top child (the surface) slides sideways to uncover the action views beneath it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    /**
     * Only two edges exist here, while the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge { Left, Right }

    /**
     * Only four callbacks, while the library's listener also has onUpdate and onHandRelease.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.Right;
    private boolean swipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private boolean open;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * How far the surface slides: the width of the widest view under it.
     */
    private int getRevealWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    private boolean canSwipe() {
        return swipeEnabled && (dragEdge == DragEdge.Left || rightSwipeEnabled) && getSurfaceView() != null;
    }

    private float openTranslation() {
        return dragEdge == DragEdge.Right ? -getRevealWidth() : getRevealWidth();
    }

    /**
     * Sets the open position at once, whereas the library's open() slides the surface with an
     * animation.
     */
    public void open() {
        if (!canSwipe()) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onStartOpen(this);
        }
        getSurfaceView().setTranslationX(openTranslation());
        open = true;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onOpen(this);
        }
    }

    /**
     * The smooth flag is ignored and the surface jumps back, whereas the library animates the
     * close when it is true.
     */
    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        boolean wasOpen = open || surface.getTranslationX() != 0;
        if (wasOpen) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onStartClose(this);
            }
        }
        surface.setTranslationX(0);
        open = false;
        if (wasOpen) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onClose(this);
            }
        }
    }

    public void close() {
        close(true);
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            return super.onTouchEvent(event);
        }
        View surface = getSurfaceView();
        float limit = openTranslation();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = startTranslation + event.getX() - downX;
                surface.setTranslationX(limit < 0 ? Math.max(limit, Math.min(0, translation)) : Math.min(limit, Math.max(0, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past half way it opens, otherwise it springs back.
                if (limit != 0 && Math.abs(surface.getTranslationX()) > Math.abs(limit) / 2) {
                    open();
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
