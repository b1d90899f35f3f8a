/*
 * Builds a RecyclerView adapter whose rows run in this order: header views, data rows, one extra
 * row shown only while the data list is empty, footer views, then a load-more row. getItemCount
 * and getItemViewType split the position range into these slots, and createItemViewHolder builds a
 * holder for each view type. onBindViewHolder binds only data rows and the extra row, shifting
 * positions by the header count. Subclasses supply the row layout and convert.
 * onAttachedToRecyclerView hooks the LoadMoreController to scrolling and gives non-data rows the
 * full width in grid layouts, while onViewAttachedToWindow does the same for staggered layouts.
 */
package com.q360.common.module.ui.recycleradapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.q360.common.module.ui.recycleradapter.holder.EmptyHolder;
import com.q360.common.module.ui.recycleradapter.holder.LoadMoreController;
import com.q360.common.module.ui.recycleradapter.base.RecyclerViewHolder;
import com.q360.common.module.ui.recycleradapter.iface.ExtraViewProvider;
import com.q360.common.module.ui.recycleradapter.iface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供添加header和loadMore,footer,点击事件
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final static String TAG = BaseRecyclerAdapter.class.getSimpleName();
	/**
	 *  操作列表集合
	 */
	public List<T> data ;
	/**
	 * 点击监听
	 */
	public OnItemClickListener<T> itemClickListener;
	/**
	 * 上下文对象
	 */
	public Context mContext;
	/**
	 * 处理自动加载更多
	 */
	private LoadMoreController loadMoreHelper;
	/**
	 * Set only by setExtraViewLayoutId; while it is null, an empty list shows no extra row.
	 */
	private ExtraViewProvider extraViewProvider;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	//headview 和footview的集合
	private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
	private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

	/**
	 * 构造器
	 *
	 * @param context  上下文
	 * @param data    数据
	 * @param loadMoreEnabled 是否允许自动加载更多
	 */
	public BaseRecyclerAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
		this.mContext = context;
		// A null list becomes a new empty one, so the size and emptiness checks need no null
		// guard.
		this.data = (data == null ? new ArrayList<T>() : data);
		// The controller is given this adapter and the flag; isLoadMore, the load-more footer
		// layout and the scroll listener all come from it.
		this.loadMoreHelper = new LoadMoreController(context, this, loadMoreEnabled);
	}

	/**
	 * 构造器
	 *
	 * @param context  上下文
	 */
	public BaseRecyclerAdapter(Context context) {
		// Chains with null data and load-more disabled.
		this(context, null);
	}

	/**
	 * 构造器
	 *
	 * @param context  上下文
	 * @param data    数据
	 */
	public BaseRecyclerAdapter(Context context, List<T> data) {
		this(context, data, false);
	}


	/**
	 * 获取item布局id
	 */
	public abstract int getItemLayoutId();

	/**
	 * Returns null when no header view is stored under this view type, which tells
	 * createItemViewHolder to try the next source.
	 */
	public RecyclerViewHolder getHeaderHolder(int viewType) {
		RecyclerViewHolder holder = null;
		if (headerViews.get(viewType) != null) {
			holder = RecyclerViewHolder.create(headerViews.get(viewType));
		}
		return holder;
	}

	public RecyclerViewHolder getFooterHolder(int viewType) {
		RecyclerViewHolder holder = null;
		View footerView = footerViews.get(viewType);
		if (footerView != null) {
			holder = RecyclerViewHolder.create(footerView);
		}
		return holder;
	}

	public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewHolder holder = getHeaderHolder(viewType);
		if (holder != null) {
			return holder;
		}
		holder = getFooterHolder(viewType);
		if (holder != null) {
			return holder;
		}

		// 100001 is a data row, 100103 the extra row and 100106 the load-more row; any other type,
		// including 100104 and footer types with no stored view, gets a blank View.
		switch (viewType) {
			case 100001:
				return RecyclerViewHolder.create(LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false));
			case 100103:
				// extraViewProvider is non-null here because getItemViewType returns 100103 only
				// when isEmptyView holds, and that requires a provider.
				int layoutId = extraViewProvider.getLayoutId();
				View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
				RecyclerViewHolder  empty = RecyclerViewHolder.create(view);
				// Bound once at creation; bindExtraView is the per-bind hook and does nothing by
				// default.
				extraViewProvider.bindView(view);
				return empty;

			case 100106:
				return RecyclerViewHolder.create(loadMoreHelper.getFooterLayout());
			default:
				return RecyclerViewHolder.create(new View(mContext));
		}
	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Headers, footers and the load-more row keep their views as created; nothing here rebinds
		// them.
		int viewType = holder.getItemViewType();
		switch (viewType) {
			case 100001:
				// Converts to a data index; with 2 headers, position 4 binds data item 2.
				bindItem(holder, position - getHeaderViewsCount());
				break;
			case 100103:
				bindExtraView(holder, position - getHeaderViewsCount());
				break;
		}
	}
	public void bindExtraView(RecyclerView.ViewHolder viewHolder, int position){

	}

	public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
		RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
		// getItem returns null for an index outside data, so convert must accept a null item.
		convert(holder, getItem(position), position);
		bindClickListener(holder, position);
	}

	public void bindClickListener(final RecyclerViewHolder holder, final int position) {
		holder.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time; if data has shrunk since then, getItem
				// returns null and a full refresh rebinds the rows instead of reporting a stale
				// item.
				final T t = getItem(position);
				if (t == null) {
					notifyDataSetChanged();
				} else if (itemClickListener != null) {
					itemClickListener.onItemClick(holder, t, position);
				}
			}
		});
	}

	/**
	 * 处理ui布局绑定事件
	 *
	 * @param holder
	 * @param datas
	 * @param pos
	 */
	public abstract void convert(RecyclerViewHolder holder, T datas, int pos);

	@Override
	public int getItemCount() {
		// With 2 headers, 3 items, no footer views, load-more on and no extra provider: 3 + 2 + 1
		// (load-more counts as a footer) + 0 = 6.
		return getDataSize() + getHeaderViewsCount() + getFooterViewsCount() + ( isEmptyView()  ? 1 :0);
	}

	// 数据长度
	public int getDataSize() {
		return data.size();
	}

	public boolean isEmptyView() {
		return data.isEmpty() && extraViewProvider != null;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in the order header, extra, footer, load-more, data; in the 6-row example, 0
		// and 1 are headers, 2 to 4 are 100001, and 5 fails isFooterPosition because it is the
		// load-more slot, so it gets 100106.
		return isHeaderPosition(position)
			   ? getHeaderViewType(position)
			   : isEmptyViewPosition(position) ? 100103
					   :
			   isFooterPosition(position) ? 100002 + position - getDataSize()
					   : isLoadMorePosition(position) ? 100106
							   : data.isEmpty() ? 100104 : 100001;
	}

	public int getHeaderViewType(int position) {
		// Uses position as an index into headerViews, valid because header positions run from 0 to
		// the header count minus one.
		return headerViews.keyAt(position);
	}

	private boolean isEmptyViewPosition(int position) {
		// The extra row sits directly after the headers.
		return position == getHeaderViewsCount() && isEmptyView();
	}

	// 获取item
	public T getItem(int position) {
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	// 是否是header
	public boolean isHeaderPosition(int position) {
		return position < getHeaderViewsCount();
	}

	// 是否是footer
	public boolean isFooterPosition(int position) {
		// Footer positions start after the headers and data and exclude the final load-more slot.
		return !isLoadMorePosition(position) && position >= (getDataSize() + getHeaderViewsCount()) && getFooterViewsCount() > 0;
	}

	// 是否是加载更多列
	public boolean isLoadMorePosition(int position) {
		// The load-more slot is the last position, and exists only when there is more than one row
		// in all.
		return loadMoreHelper.isLoadMore() && getItemCount() > 1 && position >= getItemCount() - 1;
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		int position = holder.getLayoutPosition();
		// In a staggered layout the load-more row spans all columns; while the extra row is shown,
		// every attached row does.
		if (isLoadMorePosition(position) || isEmptyView()) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
				p.setFullSpan(true);
			}
		}
	}

	//Called by RecyclerView when it starts observing this Adapter.
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
			// Headers, footers, the load-more row and every row while the extra row is shown take
			// the whole span count; data rows take one column.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(final int position) {
					int spanSize = 1;
					if (isLoadMorePosition(position) || isEmptyView()|| isHeaderPosition(position) || isFooterPosition(position)) {
						spanSize = gridLayoutManager.getSpanCount();
					}
					return spanSize;
				}
			});
		}

		// Runs for every layout manager type, hooking load-more to scrolling.
		setupLayoutManager(recyclerView, manager);
	}

	public void setupLayoutManager(RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
		loadMoreHelper.addScrollListener(recyclerView, manager);
	}

	public List<T> getData() {
		return data;
	}

	public void addData(List<T> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		// Read before addAll, because adding items turns the extra row off; removing that row is
		// not a plain insertion, so a full refresh is used.
		boolean wasEmptyView = isEmptyView();
		// With 1 header and 4 items, adding 2 gives start 5, so the new rows are at positions 5
		// and 6.
		int start = getHeaderViewsCount() + getDataSize();
		// This is the count of new items, which is what notifyItemRangeInserted expects.
		int end = data.size();
		this.data.addAll(data);
		if (wasEmptyView) {
			notifyDataSetChanged();
		} else {
			notifyItemRangeInserted(start, end);
		}
	}

	public void setData(List<T> data) {
		if (data != null) {
			// Keeps the given list itself rather than a copy of it; a null argument is ignored.
			this.data = data;
			notifyDataSetChanged();
		}
	}

	public int getFooterViewsCount() {
		boolean isEmptyView =  isEmptyView();
		// The load-more slot counts as a footer except while the extra row is shown.
		return footerViews.size() + (loadMoreHelper.isLoadMore() && !isEmptyView ? 1 : 0);
	}

	public int getHeaderViewsCount() {
		return headerViews.size();
	}

	public void setOnItemClickListener(OnItemClickListener<T> l) {
		this.itemClickListener = l;
	}

	public void setExtraViewLayoutId(int resId) {
		    // Each call replaces the provider; from then on an empty data list shows one extra row
		    // with this layout.
		    extraViewProvider = new EmptyHolder<>(resId);
	}
}
