/*
 * Shows the signed-in user's shopping cart in a RecyclerView, lets the user change quantities or
 * delete items, and posts the edited quantities back to the server. Each resume with a stored user
 * fetches the cart through ApiService. The reply fills the shared data list and the adapter and
 * sets the currency prefix used by the total. Adapter callbacks and confirmation dialogs change
 * quantities or remove rows, and each change is followed by setTotalText. A tap on the total image
 * or the title runs upDate to copy the adapter's quantities into data by key, then sends them as
 * JSON. After a successful save, the image opens checkout in WebAcitvity while the title only
 * confirms.
 */
package com.dalnoria.stuff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnoria.stuff.LoginView;
import com.dalnoria.stuff.MainActivity;
import com.dalnoria.stuff.R;
import com.dalnoria.stuff.WebAcitvity;
import com.dalnoria.stuff.adapter.ShoppingCarAdapter;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.ShoppingCarBean;
import com.dalnoria.stuff.bean.ShoppingCarInfo;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.lyout.MyDialog;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.ToastUtils;
import com.dalnoria.stuff.utils.UrlUtil;
import com.dalnoria.stuff.utils.UserUtil;
import com.youth.xframe.adapter.RecyclerItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCarFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private ShoppingCarAdapter adapter;
    private TextView tvTotal,tvNull;
    private MyDialog myDialog;
    private ImageView imageView;
    /**
     * Prefix shown before the total. It comes from the first fetched item, or a fixed default when
     * the cart is empty.
     */
    private String  code;


    /**
     * Items from the last fetch. Totals and the saved JSON are read from this list, and upDate
     * refreshes it from the adapter before a save.
     */
    private List<ShoppingCarInfo> data;

    @Override
    protected int onSetContentView() {
        return R.layout.fragment_shoppingcar;
    }

    @Override
    protected void onInitView(View view) {
        recyclerView = view.findViewById(R.id.register);
        tvTotal = view.findViewById(R.id.total_text);
        imageView = view.findViewById(R.id.total_img);
        tvNull = view.findViewById(R.id.null_car);
        View title = view.findViewById(R.id.title_text);
        title.setOnClickListener(this);

    }

    @Override
    protected void onInit(Bundle args) {
        // Created before the adapter, which receives this same list reference.
        data = new ArrayList<>();
        imageView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ShoppingCarAdapter(getActivity(),data);
        adapter.setUpdateCallBack(updateCallBack);
        adapter.setItemLongClickView(itemLongClickView);
        adapter.setRecyclerViewItemClick(onItemClickListener);
        recyclerView.setAdapter(adapter);
        // Opens LoginView when there is no user or no customer id. The fragment stays behind it,
        // and onResume fetches once a user exists.
        ifLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserBean userBean = UserUtil.getUserBean();
        // Without a stored user no request is made. Otherwise every resume refetches, including
        // returns from LoginView or WebAcitvity.
        if (userBean == null || userBean.equals("")){
            return;
        }
        getData();
    }

    private void getData(){
        showProgressDailog();
        UserBean userBean = UserUtil.getUserBean();
        if (userBean == null || userBean.equals("")){
            MainActivity.instance.showFragment(0);
        }
        ApiService apiService = HttpUtil.getInstance().create(ApiService.class);
        String time = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // Each request is signed with SHA1 of a fixed action string wrapped around the current
        // timestamp, and the same timestamp is sent alongside it.
        apiService.getShoppingCar(userBean.getCustomer_id(),userBean.getToken(),"@getCart$#",time,CommonUtils.SHA1("@getCart$#"+time+"@getCart$#"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ShoppingCarBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in the base fragment's disposables collection rather than being
                        // dropped.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<ShoppingCarBean> shoppingCarBeanBaseBean) {
                        dismissProgressDailog();
                        // Success is recognised by matching the status against a string resource.
                        // On success, data and the adapter are both emptied before being refilled.
                        if (shoppingCarBeanBaseBean.getStatus().equals(getActivity().getString(R.string.status))){
                            data.clear();
                            adapter.clearData();
                            // A null payload or a null value list leaves data empty, which shows
                            // the empty-cart text and the default prefix.
                            if (shoppingCarBeanBaseBean.getData() !=null && shoppingCarBeanBaseBean.getData().getValue() != null)
                                data.addAll(shoppingCarBeanBaseBean.getData().getValue());
                            if (data.size() == 0){
                                code = "HK$";
                                tvNull.setVisibility(View.VISIBLE);
                            }else {
                                tvNull.setVisibility(View.GONE);
                                code = data.get(0).getCode();
                            }
                            setTotalText();
                            adapter.addData(data);
                            adapter.notifyDataSetChanged();
                        }else if (shoppingCarBeanBaseBean.getStatus().equals(getActivity().getString(R.string.token_err))){
                            UserUtil.cealUserBean();
                            ToastUtils.show(getActivity().getString(R.string.token_error));
                            getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                        }else {
                            UserUtil.cealUserBean();
                            ToastUtils.show(getActivity().getString(R.string.login_error));
                            getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onClick(View view) {
        // With no fetched items there is nothing to save, so both taps do nothing.
        if (data.size() == 0)  return;
        switch (view.getId()){
            case R.id.total_img:
                updateList(true);
                break;
            case R.id.title_text:
                updateList(false);
                break;
        }
    }

    ShoppingCarAdapter.UpdateCallBack updateCallBack=new ShoppingCarAdapter.UpdateCallBack() {

        @Override
        public void getQuantity(int position,int quantity) {
            // The adapter reports the new quantity by position. Writing it into data keeps the
            // total in step.
            data.get(position).setQuantity(quantity);
            setTotalText();
        }

        @Override
        public void getDetete(final int position,int staus) {
            if (myDialog == null)myDialog=new MyDialog(getActivity());
            myDialog.show();
            myDialog.setTitle("是否刪除該項物品");
            myDialog.setMassage("此物品最小訂單量為"+staus);
            myDialog.setMyCallBack(new MyDialog.MyDialogCallBack() {
                @Override
                public void okCallBack() {
                    myDialog.dismiss();
                    // Zeroing the quantity first means any list still holding this item totals and
                    // saves it as zero.
                    adapter.getData().get(position).setQuantity(0);
                    adapter.RemoveItem(position);
                    setTotalText();
                }
            });
        }
    };

    RecyclerItem.OnItemLongClickView itemLongClickView=new RecyclerItem.OnItemLongClickView() {
        @Override
        public void onItemLongChilkView(View view, int position) {
            // removeDialog only shows the dialog. The empty check and total below run before the
            // user confirms, and okCallBack repeats them after the removal.
            removeDialog(position);
            if (data.size() == 0)
                tvNull.setVisibility(View.VISIBLE);
            else
                tvNull.setVisibility(View.GONE);
            setTotalText();
        }
    };

    private RecyclerItem.OnItemClickListener onItemClickListener = new RecyclerItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Opens the tapped item's link in WebAcitvity.
            gotoWeb(data.get(position).getHref());
        }
    };

    /**
     *获取购物车总价
     */

    private String getTotal(){
        // Each float price goes through Float.toString so the decimal form is kept. Example: 12.3
        // x 2 plus 5.0 x 1 gives "29.6".
        BigDecimal total=BigDecimal.ZERO;
        for (int i=0;i<data.size();i++){
            total=total.add(new BigDecimal(Float.toString(data.get(i).getPrice())).multiply(BigDecimal.valueOf(data.get(i).getQuantity())));
        }
        return total.toPlainString();
    }

    private void ifLogin(){
        if (UserUtil.getUserBean() == null || UserUtil.getUserBean().getCustomer_id() == null ){
            startActivity(new Intent(getActivity(), LoginView.class));
        }
    }

    private void updateList(final Boolean isSave){
        showProgressDailog();
        // Runs before the JSON is built, so rows removed from the adapter are sent with quantity
        // 0.
        upDate();
        UserBean userBean = UserUtil.getUserBean();
        ApiService apiService = HttpUtil.getInstance().create(ApiService.class);
        String stringData = getJsonData();
        Log.e("JsonData",stringData);
        String time = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // Uses the same signing scheme as getData, but with the edit action string.
        apiService.getUpdateCar(userBean.getCustomer_id(),userBean.getToken(),stringData,"@!editcart#!^",time,CommonUtils.SHA1("@!editcart#!^"+time+"@!editcart#!^"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        dismissProgressDailog();
                        if (stringBaseBean.getStatus().equals(getActivity().getString(R.string.status))){
                            // A true isSave comes from the total image and leads on to checkout. A
                            // false one comes from the title and only confirms the save.
                            if (isSave)
                                gotoCat();
                            else
                                ToastUtils.show("保存成功");
                        }else {
                            ToastUtils.show(getActivity().getString(R.string.login_error));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private String getJsonData(){
        if (data == null) return "";
        // Maps each item key to its quantity, for example {"a":2,"b":0}. A repeated key keeps the
        // last quantity.
        JSONObject jsonObject = new JSONObject();
        for (int i=0;i<data.size();i++){
            jsonObject.put(data.get(i).getKey(),data.get(i).getQuantity());
        }
        return jsonObject.toJSONString();
    }
    private void gotoCat(){
        Intent intent = new Intent(getActivity(), WebAcitvity.class);
        intent.putExtra("url", "http://www.shop-portal.example/index.php?route=checkout/checkout");
        // Started with UrlUtil.REQUESTCODE. When the activity returns, onResume refetches the
        // cart.
        startActivityForResult(intent,UrlUtil.REQUESTCODE);
    }
    private void gotoWeb(String url){
        Intent intent = new Intent(getActivity(), WebAcitvity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent,UrlUtil.REQUESTCODE);
    }

    private void removeDialog(final int position){
        if (myDialog == null)myDialog=new MyDialog(getActivity());
        myDialog.show();
        myDialog.setTitle("提示");
        myDialog.setMassage("是否刪除該項物品");
        myDialog.setMyCallBack(new MyDialog.MyDialogCallBack() {
            @Override
            public void okCallBack() {
                myDialog.dismiss();
                adapter.getData().get(position).setQuantity(0);
                adapter.RemoveItem(position);
                setTotalText();
                // The empty-cart text is based on what the adapter still holds after the removal.
                tvNull.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setTotalText(){
        // Example: the prefix followed by "29.6". Both prefix and total are recomputed on every
        // call.
        tvTotal.setText(code + getTotal());
    }

    //更新数据
    private void upDate(){
        // Each item in data takes the quantity of the adapter row with the same key. Items with no
        // matching row are set to 0, so a save reports them as removed.
        List<ShoppingCarInfo> list = adapter.getData();

        for (int i=0;i<data.size();i++){
            Boolean flag = false;
            for (int j=0;j<list.size();j++){
                if (data.get(i).getKey().equals(list.get(j).getKey())){
                    data.get(i).setQuantity(list.get(j).getQuantity());
                    flag =true;
                }
            }
            if (!flag) {
                data.get(i).setQuantity(0);
            }
        }
    }
}
