/*
 * Detects single taps on RecyclerView children with a gesture detector and reports the tapped
 * holder and layout position to a subclass. Both touch callbacks feed each event to the detector.
 * The RecyclerView passed to the constructor provides the detector's context and is used for hit
 * testing.
 */
package com.q360.common.module.ui.recycleradapter.iface;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

//只处理单击逻辑
public abstract class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
    private  GestureDetectorCompat gestureDetector;
    private  RecyclerView mRecyclerView;

    public OnItemTouchListener(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(mRecyclerView.getContext(), new GestureListener());
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Never claims the gesture, so the RecyclerView and its children still get every touch.
        return false;
    }

    public abstract   void onItemSingleTap(RecyclerView.ViewHolder vh, int position);

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Private, so only the enclosing listener creates it.
         */
        private GestureListener() {}

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on empty space finds no child and reports nothing.
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                // A layout position, so header rows count; it is not a data index.
                int position = mRecyclerView.getChildLayoutPosition(child);
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                onItemSingleTap(vh, position);
            }
            return true;
        }
    }

}
