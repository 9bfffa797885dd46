/*
 * Each setter wraps the listener so it gets the row's adapter position at click time; passing null
 * clears the view's listener.
 */
package com.youth.xframe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the XFrame library's BaseRHolder (not served by any registry here): a row of
 * BaseRAdapter that finds its views and hands its position to the listeners.
 */
public class BaseRHolder extends RecyclerView.ViewHolder {

    public BaseRHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public void setOnItemClickListener(final RecyclerItem.OnItemClickListener listener) {
        itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, getAdapterPosition());
            }
        });
    }

    public void setOnItemLongClickListener(final RecyclerItem.OnItemLongClickView listener) {
        itemView.setOnLongClickListener(listener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongChilkView(v, getAdapterPosition());
                return true;
            }
        });
    }

    public void setOnClickListener(int viewId, final RecyclerItem.OnItemChildViewClickListener listener) {
        getView(viewId).setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildViewClick(v, getAdapterPosition());
            }
        });
    }
}
