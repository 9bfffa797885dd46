/*
 * Binds cart entries into editable rows: title or model, option text, price, thumbnail, a quantity
 * field and add/reduce buttons. Quantity changes from typing or from the buttons are held between
 * each entry's minimum and inventory. They are written back into the adapter's data list and
 * reported through UpdateCallBack.getQuantity. Reducing at the minimum asks the callback to delete
 * through getDetete instead. setUpdateCallBack must be called before the user edits a quantity or
 * presses a button, since both paths call the callback directly.
 */
package com.dalnoria.stuff.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.bean.ShoppingCarInfo;
import com.dalnoria.stuff.utils.BitmapFillet;
import com.dalnoria.stuff.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.youth.xframe.adapter.BaseRAdapter;
import com.youth.xframe.adapter.BaseRHolder;
import com.youth.xframe.adapter.RecyclerItem;

import java.util.List;

public class ShoppingCarAdapter extends BaseRAdapter<ShoppingCarInfo> {


    private Context mContext;
    private RecyclerItem.OnItemChildViewClickListener listener;
    private RecyclerItem.OnItemLongClickView itemLongClickView;
    /**
     * Receives every stored quantity change and each delete request.
     */
    private UpdateCallBack updateCallBack;

    public ShoppingCarAdapter(Context context, List<ShoppingCarInfo> list) {
        super(context, R.layout.item_shopping);
        mContext = context;
        addData(list);
    }

    @Override
    protected void onBind(final BaseRHolder holder, final ShoppingCarInfo shoppingCarInfo, final int position) {
        ((TextView) holder.getView(R.id.title_text)).setText(shoppingCarInfo.getName());
        ((TextView) holder.getView(R.id.price_text)).setText(shoppingCarInfo.getCode()+shoppingCarInfo.getPrice());
        TextView view = (TextView) holder.getView(R.id.option_text);
        TextView mTitleText = (TextView) holder.getView(R.id.title_text);
        // The option row is shown only for a non-null, non-empty option and hidden otherwise, so
        // reused rows do not keep an old option.
        if (shoppingCarInfo.getOption()!=null&&!shoppingCarInfo.getOption().equals("")){
            view.setText(shoppingCarInfo.getOption());
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        // A present model overwrites the name set above in the same title view; with no model the
        // whole title view is hidden, so the name is not shown either.
        if (shoppingCarInfo.getModel()!=null&&!shoppingCarInfo.getModel().equals("")){
            mTitleText.setText(shoppingCarInfo.getModel());
            mTitleText.setVisibility(View.VISIBLE);
        }else {
            mTitleText.setVisibility(View.GONE);
        }
        final EditText editText = (EditText) holder.getView(R.id.num_edit);
        // 复用的行先去掉上次绑定的监听
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The old watcher is already removed at this point, so setting the text does not run a
        // stale row's logic; the cursor is then moved to the end of the number.
        editText.setText(String.valueOf(shoppingCarInfo.getQuantity()));
        editText.setSelection(String.valueOf(shoppingCarInfo.getQuantity()).length());

        // The long-click handler is attached only if it was set before this row was bound.
        if (itemLongClickView != null) {
            holder.setOnItemLongClickListener(itemLongClickView);
        }
        // Both buttons go to the adapter's own listeners field, which maps them to upBtnDate.
        if (listeners != null) {
            holder.setOnClickListener(R.id.reduce_btn, listeners);
            holder.setOnClickListener(R.id.add_btn, listeners);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 删除前面的行后，绑定时的 position 已过时，以当前位置为准
                int position = holder.getAdapterPosition();
                ShoppingCarInfo shoppingCarInfo = getData().get(position);
                // An empty field is reset to the entry's minimum, which is stored and reported,
                // with a toast naming that minimum.
                if (editable.toString().equals("")){
                    EditText editText = (EditText) holder.getView(R.id.num_edit);
                    editText.setText(""+shoppingCarInfo.getMinimum());
                    getData().get(position).setQuantity(shoppingCarInfo.getMinimum());
                    updateCallBack.getQuantity(position,shoppingCarInfo.getMinimum());
                    ToastUtils.show("此物品最小訂單量為"+shoppingCarInfo.getMinimum());
                    return;
                }
                int number=Integer.parseInt(editable.toString());
                // Text equal to the stored quantity changes nothing; e.g. typed "3" with quantity
                // 3 returns without a callback.
                if (shoppingCarInfo.getQuantity()==number){
                    return;
                }

                // A number below the minimum is replaced by the minimum, which is stored and
                // reported; e.g. minimum 2 and typed 1 gives 2.
                if (number<shoppingCarInfo.getMinimum()){
                    number=shoppingCarInfo.getMinimum();
                    EditText editText = (EditText) holder.getView(R.id.num_edit);
                    editText.setText(""+number);
                    getData().get(position).setQuantity(number);
                    updateCallBack.getQuantity(position,number);
                    ToastUtils.show("此物品最小訂單量為"+shoppingCarInfo.getMinimum());
                } else if (number >shoppingCarInfo.getInventory()){
                    ToastUtils.show("此物品現庫存量為"+shoppingCarInfo.getInventory());
                    EditText editText = (EditText) holder.getView(R.id.num_edit);
                    editText.setText(""+shoppingCarInfo.getInventory());
                }else {
                    // The reported value is parsed again from the text and equals the number just
                    // stored.
                    getData().get(position).setQuantity(number);
                    updateCallBack.getQuantity(position,Integer.parseInt(editable.toString()));
                }
            }
        };
        editText.addTextChangedListener(watcher);
        // The watcher is kept in the tag so that the next bind of this reused row can remove it.
        editText.setTag(watcher);

        final ImageView img = (ImageView) holder.getView(R.id.goods_img);

        // An empty thumb shows the rounded placeholder at once; Glide is still asked to load the
        // empty address below.
        if (shoppingCarInfo.getThumb().equals("")) {
            img.setImageBitmap(BitmapFillet.fillet(1, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_noting), 10));
        }
        if (mContext==null){
            return;
        }
        Glide.with(mContext).load(shoppingCarInfo.getThumb()).asBitmap().into(new ViewTarget<ImageView, Bitmap>(img) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                img.setImageBitmap(bitmap);
            }
        });

    }


    public void setItemLongClickView(RecyclerItem.OnItemLongClickView itemLongClickView) {
        this.itemLongClickView = itemLongClickView;
    }

    public void setOnItemChildViewClickListener(RecyclerItem.OnItemChildViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shared click handler for both buttons; the position comes from the holder's click wiring and
     * is passed to upBtnDate.
     */
    RecyclerItem.OnItemChildViewClickListener listeners = new RecyclerItem.OnItemChildViewClickListener() {

        @Override
        public void onItemChildViewClick(View v, int position) {
            switch (v.getId()) {
                case R.id.add_btn:
                    upBtnDate(true, position);
                    break;
                case R.id.reduce_btn:
                    upBtnDate(false, position);
                    break;
            }
        }
    };

    /**
     * mark true adds one while the quantity is below inventory, otherwise it shows a stock toast.
     * mark false removes one while above the minimum. At exactly the minimum it asks for deletion;
     * e.g. minimum 1 and quantity 1 calls getDetete(position, 1). A quantity already below the
     * minimum does nothing on reduce.
     */
    private void upBtnDate(Boolean mark, int position) {
        ShoppingCarInfo shoppingCarInfo = getData().get(position);
        int number = shoppingCarInfo.getQuantity();
        if (mark) {
            if (number < shoppingCarInfo.getInventory()) {
                number++;
                shoppingCarInfo.setQuantity(number);
                itemChang(shoppingCarInfo, position);
                updateCallBack.getQuantity(position, number);
            } else {
                ToastUtils.show("此物品現庫存量為" + shoppingCarInfo.getInventory());
            }
        } else {
            if (number > shoppingCarInfo.getMinimum()) {
                number--;
                shoppingCarInfo.setQuantity(number);
                itemChang(shoppingCarInfo, position);
                updateCallBack.getQuantity(position, number);
            } else if (number==shoppingCarInfo.getMinimum()){
                updateCallBack.getDetete(position, shoppingCarInfo.getMinimum());
            }
        }
    }


    public void setUpdateCallBack(UpdateCallBack updateCallBacks) {
        updateCallBack = updateCallBacks;
    }

    /**
     * getQuantity receives the position and the newly stored quantity; getDetete receives the
     * position and the entry's minimum when reduce is pressed at that minimum.
     */
    public interface UpdateCallBack {
        void getQuantity(int postion, int quantity);
        void getDetete(int postion,int mark);
    }

}
