/*
 * Holds a product list child and a product web child in one frame and switches between them on
 * EventBus events. onInit publishes the instance in the static intercept field, creates both
 * children and adds only the list. goData passes a category to the web child and shows it, goShow
 * shows the list again, and UserUtil.isWeb records which one is visible. onInitView registers for
 * events and onDestroy unregisters and clears intercept.
 */
package com.dalnoria.stuff.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.MessageEvent;
import com.dalnoria.stuff.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends BaseFragment {
    private ShowProductFramgment showProduct;
    private ProductWebFragment productWeb;
    private FrameLayout frameLayout;
    public static ProductFragment intercept;
    @Override
    protected int onSetContentView() {
        return R.layout.proudct;
    }

    @Override
    protected void onInitView(View view) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        intercept = this;
        showProduct = new ShowProductFramgment();
        productWeb = new ProductWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate","");
        productWeb.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, showProduct).commit();
    }

    /**
     * New "cate" arguments are set before showing; when the web child is already added, onResume
     * is called by hand, since showing an added fragment does not resume it.
     */
    public void goData(String cateStr){
        Bundle bundle = new Bundle();
        bundle.putString("cate", cateStr);
        productWeb.setArguments(bundle);
        UserUtil.isWeb = true;
        if(productWeb.isAdded()){
            getActivity().getSupportFragmentManager().beginTransaction().show(productWeb).hide(showProduct).commit();
            productWeb.onResume();
        }else {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, productWeb).hide(showProduct).commit();
        }
    }
    public void goShow(){
        UserUtil.isWeb = false;
        getActivity().getSupportFragmentManager().beginTransaction().show(showProduct).hide(productWeb).commit();
    }

    //在UI线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent message){
        Log.e("ProductFragment", "goback");
        // Events with the back flag set are ignored; others carry the category for goData.
        if(message.getBack()){
            return;
        }
        goData(message.getMessage());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String message) {
        Log.e("ProductFragment", "goOut");
        goShow();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        intercept = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
