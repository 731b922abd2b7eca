package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the swipe-row library's SwipeLayout, which no registry serves. The last child
 * is the surface; the child given to addDrag is the hidden layer. open() or a horizontal drag
 * towards the hidden layer shows it and moves the surface aside by its width (no animation); a drag
 * back closes it. A double tap calls the double-click listener.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Right }

    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private DragEdge dragEdge;
    private View hiddenView;
    private boolean opened, dragging;
    private DoubleClickListener doubleClickListener;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(SwipeLayout.this, !opened);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent now, float distanceX, float distanceY) {
                float dx = now.getX() - down.getX();
                if (hiddenView == null || dragging || Math.abs(dx) <= Math.abs(now.getY() - down.getY())) {
                    return false;
                }
                dragging = true;
                boolean towardsHidden = dragEdge == DragEdge.Left ? dx > 0 : dx < 0;
                if (towardsHidden) {
                    open(true);
                } else {
                    close();
                }
                return true;
            }
        });
    }

    /** The hidden layer starts invisible; only one edge is kept. */
    public void addDrag(DragEdge edge, View child) {
        dragEdge = edge;
        hiddenView = child;
        hiddenView.setVisibility(INVISIBLE);
    }

    /** Both modes end in the same open state here, so the mode is not kept. */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void open(boolean smooth) {
        if (hiddenView == null) {
            return;
        }
        hiddenView.setVisibility(VISIBLE);
        int width = hiddenView.getWidth();
        getChildAt(getChildCount() - 1).setTranslationX(dragEdge == DragEdge.Left ? width : -width);
        opened = true;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onOpen(this);
        }
    }

    public void close() {
        if (hiddenView == null) {
            return;
        }
        hiddenView.setVisibility(INVISIBLE);
        getChildAt(getChildCount() - 1).setTranslationX(0);
        opened = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Once a horizontal drag is seen, the children get a cancel instead of a click. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }
}
