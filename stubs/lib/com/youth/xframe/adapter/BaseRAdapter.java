/*
 * Keeps its rows in its own list and inflates the one layout for each row. Each bind sets the item
 * click listener first, if one is set, then calls onBind.
 */
package com.youth.xframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XFrame library's BaseRAdapter (not served by any registry here): a
 * RecyclerView adapter over its own list, one layout for every row, each row bound by onBind.
 */
public abstract class BaseRAdapter<T> extends RecyclerView.Adapter<BaseRHolder> {
    private final Context context;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    private RecyclerItem.OnItemClickListener itemClickListener;

    public BaseRAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void onBind(BaseRHolder holder, T item, int position);

    @Override
    public BaseRHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRHolder holder, int position) {
        if (itemClickListener != null) {
            holder.setOnItemClickListener(itemClickListener);
        }
        onBind(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void addData(List<T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void itemChang(T item, int position) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void RemoveItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setRecyclerViewItemClick(RecyclerItem.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
