/*
 * Picks the view shown in the controller's footer, showing the load-end layout as soon as it is
 * built. The view it shows is kept as currentView, which the controller compares with its
 * container's first child.
 */
package com.q360.common.module.ui.recycleradapter.holder;

import android.view.View;

import com.q360.fastconnect.R;

public class LoadMoreFooter {
    private LoadMoreController controller;
    private View footerView;
    private LoadMoreState state;
    private View currentView;

    private int[] layoutIds = new int[]{
            R.layout.r_l_load_loading_layout,
            R.layout.r_l_load_end_layout,
            R.layout.r_l_load_failed_layout,
    };

    public LoadMoreFooter(LoadMoreController controller) {
        this.controller = controller;
        init();
    }

    public void init() {
        showLayout(R.layout.r_l_load_end_layout);
    }

    public void showView(View view) {
        // The first call sets state to none, so every later showView or showLayout call returns
        // without touching the footer.
        if (state == LoadMoreState.none) {
            return;
        }
        //防止叠加
        state = LoadMoreState.none;
        // currentView is the view the controller compares against its container's first child.
        currentView = view;
        controller.setFooterView(view);
    }

    public void showLayout(int layoutId) {
        // A non-positive id inflates to null; showView still sets the state and forwards null,
        // which setFooterView ignores.
        View view = controller.inflateView(layoutId);
        showView(view);
    }

    public View getFooterView() {
        return currentView;
    }

}
