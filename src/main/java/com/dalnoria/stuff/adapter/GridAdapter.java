/*
 * Binds a list of category entries into grid rows, showing each entry's name and loading its image
 * through GlideLoadUtils with a placeholder.
 */
package com.dalnoria.stuff.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.bean.CateInfo;
import com.dalnoria.stuff.utils.GlideLoadUtils;
import com.youth.xframe.adapter.BaseRAdapter;
import com.youth.xframe.adapter.BaseRHolder;

import java.util.List;

public class GridAdapter extends BaseRAdapter<CateInfo> {
	public Context context;

	public GridAdapter(Context context, List<CateInfo> data) {
		super(context,R.layout.item_prouduct_right);
		addData(data);
	       this.context = context;
	}

	@Override
	protected void onBind(BaseRHolder holder, CateInfo item, int position) {
		((TextView)holder.getView(R.id.text)).setText(item.getName());
		ImageView img=(ImageView) holder.getView(R.id.ic_img);
          // The entry's image value is appended to the shop's image cache base address; img_noting
          // is the placeholder handed to the loader.
          GlideLoadUtils.getInstance().glideLoad(context,"http://www.shop.example/image/cache/"+item.getImage(),img,R.mipmap.img_noting);
	}

}
