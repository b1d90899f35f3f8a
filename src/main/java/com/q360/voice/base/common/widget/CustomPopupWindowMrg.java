/*
 * Abstract helper that builds a focusable PopupWindow around a LinearLayout supplied by the
 * subclass, with its background taken from backgroundResId. The inner ListAdapter passes item
 * binding and the item layout id back to the subclass through bindItem and getLayoutResId. Item
 * clicks go first to the caller's listener and then close the popup held in the popupWindow field.
 */
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;

import java.util.List;

/**
 * 自定义Pop 管理器
 */
public abstract class CustomPopupWindowMrg<T> implements PopupWindow.OnDismissListener, OnItemClickListener<T> {
    public Context context;
    public PopupWindow popupWindow;
    public CustomPopupWindowMrg<T>.ListAdapter listAdapter;
    public OnItemClickListener<T> itemClickListener;
    /**
     * Resource id resolved into a Drawable each time createPopupWindow runs.
     */
    public int backgroundResId;

    public abstract LinearLayout createLayout(Context context, List<T> datas);

    public abstract void bindItem(RecyclerViewHolder holder, T data, int position);

    public abstract int getLayoutResId();

    /**
     * @param context             context
     * @param backgroundResId     背景资源id
     * @param itemClickListener 选择条目点击回调
     */
    public CustomPopupWindowMrg(Context context, int backgroundResId, OnItemClickListener<T> itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.backgroundResId = backgroundResId;
    }

    /**
     * 根据数据创建PopupWindow
     *
     * @param datas 数据
     */
    public PopupWindow createPopupWindow(Context context, List<T> datas) {
        // The subclass builds the whole content view from the data list; this class only wraps it.
        LinearLayout mLinearLayout = createLayout(context, datas);
        PopupWindow popupWindow = new PopupWindow();
        // A focusable popup takes key input. Together with the background drawable set below, this
        // lets outside touches close it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(mLinearLayout);
        // Dismissal from any cause routes to onDismiss below, which subclasses may override; by
        // default it does nothing.
        popupWindow.setOnDismissListener(this);
        Drawable drawable = context.getResources().getDrawable(backgroundResId);
        popupWindow.setBackgroundDrawable(drawable);
        return popupWindow;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Acts only on the popupWindow field and does nothing while that field is null.
     */
    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, T data, int position) {
        // The listener runs before dismiss, so it still sees the popup open. A null listener just
        // skips to closing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, data, position);
        }
        dismiss();
    }

    /**
     * A non-static inner class, so each adapter is bound to one manager instance and can call its
     * abstract methods.
     */
    public class ListAdapter extends BaseRecyclerAdapter<T> {
        public ListAdapter(Context context, List<T> list, boolean isOpenLoadMore) {
            super(context, list, isOpenLoadMore);
        }

        @Override
        public void convert(RecyclerViewHolder holder, T data, int position) {
            CustomPopupWindowMrg.this.bindItem(holder, data, position);
        }

        @Override
        public int getItemLayoutId() {
            return getLayoutResId();
        }
    }
}
