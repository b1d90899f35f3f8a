/*
 * Touch listener that passes each intercepted RecyclerView event to a gesture detector, but always
 * returns false so the RecyclerView and its children still handle every touch.
 */
package com.solranex.core.iface;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickListener  extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built on the first event because a context only becomes available from
        // the RecyclerView passed in.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener());
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }
}
