/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, showing a
 * loading, retry or end state. Counts and bindings for every position before the last are
 * forwarded to the wrapped adapter, and the last position is always the footer. A caller sets the
 * footer state with setLoadState and receives retry taps through the listener given to
 * setListener. In a grid the footer is stretched across all columns.
 */
package com.dalnoria.stuff.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.stuff.R;
import com.youth.xframe.adapter.RecyclerItem;

public class BaseSLRAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every non-footer row reports TYPE_ITEM, so the wrapped adapter's onCreateViewHolder always
     * receives 1 as the view type, not its own types.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;// 脚布局类型
    private RecyclerItem.OnItemChildViewClickListener listener;
    private RecyclerView.Adapter adapter;
    private class FootViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llLoading;//加载控件
        TextView tvLoad;//加载失败重新加载控件
        LinearLayout llEnd;//没有数据控件

        FootViewHolder(View itemView) {
            super(itemView);
            llLoading=itemView.findViewById(R.id.ll_loading);
            tvLoad=itemView.findViewById(R.id.tv_load);
            llEnd=itemView.findViewById(R.id.ll_end);
        }

    }
    /**
     * Starts at LOADING_COMPLETE (2), and setLoadState accepts changes until the state becomes
     * LOADING_END.
     */
    private int loadState = 2;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    public BaseSLRAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 wrapped items getItemCount is 6, so position 5 is the footer and
        // positions 0 to 4 are items; with 0 wrapped items the only row is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }
    public void setListener(RecyclerItem.OnItemChildViewClickListener listener){
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        // All ordinary rows get their holders from the wrapped adapter.
        return adapter.onCreateViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING://加载数据中
                    footViewHolder.llLoading.setVisibility(View.VISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    footViewHolder.tvLoad.setVisibility(View.GONE);
                    break;

                // In this state the loading row is INVISIBLE, so it keeps its space, and the
                // tvLoad text is shown so the user can tap it.
                case LOADING_COMPLETE://加载数据失败
                    footViewHolder.llLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.llEnd.setVisibility(View.GONE);
                    footViewHolder.tvLoad.setVisibility(View.VISIBLE);
                    break;

                case LOADING_END://数据加载完毕
                    footViewHolder.llLoading.setVisibility(View.GONE);
                    footViewHolder.llEnd.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoad.setVisibility(View.GONE);
                    break;
            }
            //设置重新加载事件
            if (listener != null) {
                // A new click listener is set on each bind and captures that bind's position,
                // which for the footer is getItemCount() - 1.
                footViewHolder.tvLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemChildViewClick(view, position);
                    }
                });
            }
        } else {
            // The footer position never reaches this branch, so position always falls within the
            // wrapped adapter's own range.
            adapter.onBindViewHolder(holder, position);
        }
    }
    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The lookup is installed only if a GridLayoutManager is already set when the adapter
            // is attached.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the full span count, for example 2 of 2 columns, so it sits
                    // on its own line; items take one cell each.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
    public void setLoadState(int state) {
        // Once LOADING_END is set, later calls are ignored, so the footer stays in the end state.
        // No change notification is sent, so the footer only redraws on its next bind.
        if(loadState!=LOADING_END) {
            loadState = state;
        }
    }
}
