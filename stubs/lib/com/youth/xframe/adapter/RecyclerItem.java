package com.youth.xframe.adapter;

import android.view.View;

/**
 * Stand-in for the XFrame library's RecyclerItem (not served by any registry here): the click
 * listeners of BaseRAdapter's rows, each given the row's position.
 */
public class RecyclerItem {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildViewClickListener {
        void onItemChildViewClick(View view, int position);
    }

    public interface OnItemLongClickView {
        void onItemLongChilkView(View view, int position);
    }
}
