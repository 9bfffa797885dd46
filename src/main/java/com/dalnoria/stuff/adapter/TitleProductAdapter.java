/*
 * Binds category titles into a side list, showing each entry's data name and marking the entry
 * whose selecter flag is set.
 */
package com.dalnoria.stuff.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.bean.Catebean;
import com.youth.xframe.adapter.BaseRAdapter;
import com.youth.xframe.adapter.BaseRHolder;

import java.util.List;

public class TitleProductAdapter extends BaseRAdapter<Catebean> {
       public Context context ;
	    public TitleProductAdapter(Context context, List<Catebean> data) {
			super(context,R.layout.item_product_left);
			addData(data);
	        this.context = context;
		}
		protected void onBind(final BaseRHolder holder, final Catebean item, int position) {
			
			   ((TextView)holder.getView(R.id.item_text)).setText(item.getData().getName());
			   // The flag sets the row layout's selected state and colours title_view with text_no
			   // when selected and white otherwise; because both branches set a colour, reused
			   // rows do not keep a stale highlight.
			   holder.getView(R.id.item_layout).setSelected(item.getSelecter());
			   if (item.getSelecter()) {
			    holder.getView(R.id.title_view).setBackgroundColor(context.getResources().getColor(R.color.text_no));
			   }else {
				holder.getView(R.id.title_view).setBackgroundColor(context.getResources().getColor(R.color.white));
			   }
		      
		     
		}

	}
