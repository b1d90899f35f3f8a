/*
 * Tracks load-more state for a RecyclerView adapter and owns the container that shows the footer
 * view. The scroll listener added by addScrollListener checks whether the last item is visible
 * and, when the container's first child is not the footer's current view, calls
 * onEnabledChanged(false) on the listener; every scroll event is then passed on to an optional
 * extra scroll listener. The static methods give outside code reach into its private state and
 * helpers.
 */
package com.q360.common.module.ui.recycleradapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.q360.common.module.ui.recycleradapter.iface.OnEnabledChangeListener;

public class LoadMoreController {
    private Context mContext;

    private boolean loadMoreEnabled;
    private RelativeLayout footerLayout;
    private RecyclerView.Adapter adapter;
    private LoadMoreFooter footer;
    /**
     * Starts true; onScrolled clears it on the first scroll that does not reach the last item, and
     * from then on only the idle-state check reacts.
     */
    private boolean autoLoad = true;
    private OnEnabledChangeListener loadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;

    public LoadMoreController(Context context, RecyclerView.Adapter adapter, boolean enabled) {
        this.mContext = context;
        this.adapter = adapter;
        loadMoreEnabled = enabled;
        if (enabled) {
            // The footer exists only when enabled; its constructor calls back into setFooterView,
            // which creates footerLayout.
            footer = new LoadMoreFooter(this);
        }
    }

    public boolean isLoadMore() {
        return loadMoreEnabled;
    }

    public RelativeLayout getFooterLayout() {
        // Without a footer view this returns a new, detached layout on each call, so nothing added
        // to it reaches the controller.
        return footerLayout != null ? footerLayout : new RelativeLayout(mContext);
    }

    public View inflateView(int layoutId) {
        // Zero or negative ids mean no layout and give null, which setFooterView ignores.
        if (layoutId <= 0) {
            return null;
        }
        // Inflated without a parent; setFooterView supplies the layout params.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public void addScrollListener(RecyclerView rv, final RecyclerView.LayoutManager manager) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Disabled or without a listener, nothing is checked, yet the extra listener below
                // still gets the event.
                if (!loadMoreEnabled || loadMoreListener == null) {
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) { //得到 recyclerview 是否是滚动到最低端
                    int lastVisibleItem = getLastVisiblePosition(manager);
                    // The idle-state check runs only after autoLoad has been cleared.
                    if (!autoLoad) {
                        // Positions are 0-based, so adding 1 makes a count: with 20 items, last
                        // visible index 19 gives 20, equal to getItemCount, meaning the end is on
                        // screen.
                        lastVisibleItem = lastVisibleItem + 1;
                        if (lastVisibleItem == adapter.getItemCount()) {
                            updateFooterVisibility();
                        }
                    }
                }

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loadMoreEnabled || loadMoreListener == null) {
                } else if (autoLoad && getLastVisiblePosition(manager) + 1 == adapter.getItemCount()) {
                    updateFooterVisibility();
                } else if (autoLoad) {
                    autoLoad = false;
                }

                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private int getLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position;
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest is the last visible
            // item, for example {7, 9, 8} gives 9.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            position = findMax(lastPositions);
        } else {
            // Other layout managers give -1, so -1 + 1 = 0 matches the item count only for an
            // empty adapter.
            position = -1;
        }
        return position;

    }

    private int findMax(int[] lastPositions) {
        // Seeded with the first element, so the array needs at least one entry.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void clearFooter() {
        // Needs footerLayout to exist; setFooterView creates it before calling this.
        footerLayout.removeAllViews();
    }

    /**
     * Static helpers like this one expose private state and methods to callers that pass the
     * controller in.
     */
    public static int getLastVisiblePosition(LoadMoreController loadMoreController, RecyclerView.LayoutManager p1) {
        return loadMoreController.getLastVisiblePosition(p1);
    }


    public static boolean isLoadMoreEnabled(LoadMoreController loadMoreController) {
        return loadMoreController.loadMoreEnabled;
    }

    public static OnEnabledChangeListener getLoadMoreListener(LoadMoreController loadMoreController) {
        return loadMoreController.loadMoreListener;
    }

    public static boolean isAutoLoad(LoadMoreController loadMoreController) {
        return loadMoreController.autoLoad;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setAutoLoad(LoadMoreController loadMoreController, boolean autoLoad) {
        loadMoreController.autoLoad = autoLoad;
        return autoLoad;
    }

    public static RecyclerView.Adapter getAdapter(LoadMoreController loadMoreController) {
        return loadMoreController.adapter;
    }

    private void updateFooterVisibility() {
        // Compares identity: the listener hears only when the container's first child is some view
        // other than the footer's current one.
        if (footerLayout.getChildAt(0) != footer.getFooterView()) {
            loadMoreListener.onEnabledChanged(false);
        }
    }

    /**
     * Runs the same check from outside; it relies on footerLayout and footer having been built, as
     * they are when load-more was enabled.
     */
    public static void checkFooterState(LoadMoreController loadMoreController) {
        loadMoreController.updateFooterVisibility();
    }

    public static RecyclerView.OnScrollListener getScrollListener(LoadMoreController loadMoreController) {
        return loadMoreController.scrollListener;
    }

    public void setFooterView(View view) {
        if (view == null) {
            return;
        }
        // The container is created on the first view and reused after that.
        if (footerLayout == null) {
            footerLayout = new RelativeLayout(mContext);
        }
        // Old content goes first, so the container holds only the new view at index 0, which
        // updateFooterVisibility reads.
        clearFooter();
        // Full width, with height wrapping the footer view.
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerLayout.addView(view, layoutParams);
    }
}
