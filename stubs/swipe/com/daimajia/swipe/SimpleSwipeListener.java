package com.daimajia.swipe;

/**
 * Small stand-in for the swipe-row library's SimpleSwipeListener, which no registry serves: a
 * SwipeListener with an empty onOpen, for callers to override.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
