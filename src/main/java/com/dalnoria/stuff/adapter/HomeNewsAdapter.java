/*
 * Binds the list from a HomeNewsListInfo into home product rows: the name, a price, the wishlist
 * selected state and a Glide-loaded thumbnail. The two click listeners are stored through their
 * setters and attached to each row while it is bound, so rows bound before a setter call keep the
 * old listener.
 */
package com.dalnoria.stuff.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.bean.HomeNewsInfo;
import com.dalnoria.stuff.bean.HomeNewsListInfo;
import com.dalnoria.stuff.utils.BitmapFillet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.youth.xframe.adapter.BaseRAdapter;
import com.youth.xframe.adapter.BaseRHolder;
import com.youth.xframe.adapter.RecyclerItem;

public class HomeNewsAdapter extends BaseRAdapter<HomeNewsInfo> {

    private Context mContext;
    /**
     * Attached to the whole row during onBind; it may be null if setListener was never called.
     */
    private RecyclerItem.OnItemClickListener listener;//点击事件
    /**
     * Attached to the collect image only, so the wishlist toggle is told apart from a row click.
     */
    private RecyclerItem.OnItemChildViewClickListener childlistener;//图片点击事件

    public HomeNewsAdapter(Context context, HomeNewsListInfo listInfo) {
        super(context, R.layout.item_home_news);
        mContext = context;
        addData(listInfo.getList());

    }

    @Override
    protected void onBind(final BaseRHolder holder, HomeNewsInfo homeNewsInfo, int position) {
        ((TextView) holder.getView(R.id.title_text)).setText(homeNewsInfo.getName());
        // A special price replaces the regular one whenever it is non-null; an empty special
        // string still counts as present and shows blank.
        if (homeNewsInfo.getSpecial() == null) {
            ((TextView) holder.getView(R.id.price_text)).setText(homeNewsInfo.getPrice());
        } else {
            ((TextView) holder.getView(R.id.price_text)).setText(homeNewsInfo.getSpecial());
        }
        holder.getView(R.id.collect_img).setSelected(homeNewsInfo.getWishlist_status());
        final ImageView img = (ImageView) holder.getView(R.id.ic_img);

        // An empty thumb shows the rounded placeholder at once; the Glide request below still runs
        // with the empty address.
        if (homeNewsInfo.getThumb().equals("")) {
            img.setImageBitmap(BitmapFillet.fillet(1, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_noting), 10));
        }
        if (mContext==null){
            return;
        }
        // The bitmap is set on this row's image view inside onResourceReady, replacing the
        // placeholder once loading completes.
        Glide.with(mContext).load(homeNewsInfo.getThumb()).asBitmap().into(new ViewTarget<ImageView, Bitmap>(img) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                img.setImageBitmap(bitmap);
            }
        });

        //收藏点击事件
        holder.setOnClickListener(R.id.collect_img, childlistener);
        //设置item点击事件
        holder.setOnItemClickListener(listener);
    }

    public void setListener(RecyclerItem.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setChildlistener(RecyclerItem.OnItemChildViewClickListener childlistener) {
        this.childlistener = childlistener;
    }

}
