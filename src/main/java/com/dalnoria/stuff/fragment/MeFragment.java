/*
 * Account screen that loads the signed-in user's account data from the API and opens its links in
 * WebAcitvity. onInit creates empty lists and a new AccountBean, onResume calls getData when a
 * user is stored, and showData fills the name, email and the order and subscription lists from the
 * response. The two click listeners read accountData and those lists to choose a URL for
 * WebAcitvity, started with UrlUtil.REQUESTCODE. outLogin asks the server to end the session and,
 * on success, clears the stored user and returns to LoginView, with each request's subscription
 * kept in disposables.
 */
package com.dalnoria.stuff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnoria.stuff.AboutView;
import com.dalnoria.stuff.LoginView;
import com.dalnoria.stuff.MainActivity;
import com.dalnoria.stuff.R;
import com.dalnoria.stuff.WebAcitvity;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.AccountBean;
import com.dalnoria.stuff.bean.AccountInfo;
import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.ToastUtils;
import com.dalnoria.stuff.utils.UrlUtil;
import com.dalnoria.stuff.utils.UserUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的页面
 */

public class MeFragment extends BaseFragment {
    /**
     * Entries of the account section titled "我的訂單", searched by title in itemWeb.
     */
    private List<AccountInfo> orderData;
    /**
     * Entries of the "我的訂閱" section; only the first one is ever opened.
     */
    private List<AccountInfo> subscribeData;
    /**
     * The new AccountBean from onInit until getData replaces it with the response data.
     */
    private AccountBean accountData;
    private TextView tvName,tvEmail;
    /**
     * True only until the first getData call from onResume, so the progress dialog appears on the
     * first load only.
     */
    private Boolean isShowLoading;

    @Override
    protected int onSetContentView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void onInitView(View view) {
        view.findViewById(R.id.history_order_text).setOnClickListener(itemOnClick);
        view.findViewById(R.id.points_text).setOnClickListener(itemOnClick);
        view.findViewById(R.id.exchange_text).setOnClickListener(itemOnClick);
        view.findViewById(R.id.subscribe_text).setOnClickListener(itemOnClick);
        view.findViewById(R.id.about_text).setOnClickListener(itemOnClick);
        // Profile, password, address, wishlist and logout go to onClickListener; the other items
        // go to itemOnClick.
        view.findViewById(R.id.editor_text).setOnClickListener(onClickListener);
        view.findViewById(R.id.update_pwd_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.update_adress_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.my_like_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.out_login_text).setOnClickListener(onClickListener);
        tvName = view.findViewById(R.id.name_text);
        tvEmail = view.findViewById(R.id.e_mail_text);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        orderData = new ArrayList<>();
        subscribeData = new ArrayList<>();
        accountData = new AccountBean();
        isShowLoading = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserBean userBean = UserUtil.getUserBean();
        // Without a stored user nothing is fetched and the screen keeps its earlier values.
        if(userBean!=null && !userBean.equals("")){
            getData();
            // Cleared after the first call, so later resumes refresh without the dialog.
            isShowLoading = false;
        }
    }

    /**
     * 点击修改资料，修改密码，修改地址，我喜欢的物品，退出登录
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored while accountData is null.
            if(accountData == null || accountData.equals("")){
                return;
            }
            switch (view.getId()) {
                case R.id.editor_text:
                    // gotoWeb returns early on a null link, so an item with no link does nothing.
                    gotoWeb(accountData.getEdit_account());
                    break;
                case R.id.update_pwd_layout:
                    gotoWeb(accountData.getEdit_password());
                    break;
                case R.id.update_adress_layout:
                    gotoWeb(accountData.getEdit_address());
                    break;
                case R.id.my_like_layout:
                    gotoWeb(accountData.getWishlist());
                    break;
                case R.id.out_login_text:
                    outLogin();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 历史订单，积分，抵用券，邮件订阅,关于界面
     */
    View.OnClickListener itemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(accountData == null || accountData.equals("")){
                return;
            }
            switch (view.getId()) {
                case R.id.history_order_text:
                    itemWeb(getActivity().getString(R.string.history_order));
                    break;
                case R.id.points_text:
                    itemWeb(getActivity().getString(R.string.my_points));
                    break;
                case R.id.exchange_text:
                    itemWeb(getActivity().getString(R.string.exchange));
                    break;
                case R.id.subscribe_text:
                    // Opens the first subscription entry's link, or nothing while the list is
                    // empty, as it is before the first response.
                    if(subscribeData.isEmpty()){
                        break;
                    }
                    Intent intent = new Intent(getActivity(),WebAcitvity.class);
                    intent.putExtra("url",subscribeData.get(0).getList());
                    startActivityForResult(intent, UrlUtil.REQUESTCODE);
                    break;
                case R.id.about_text:
                    startActivity(new Intent(getActivity(),AboutView.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Webview加载页面
     */
    private void gotoWeb(String webURL){
        if(webURL == null){
            return;
        }
        Intent intent = new Intent(getActivity(),WebAcitvity.class);
        intent.putExtra("url",webURL);
        startActivityForResult(intent, UrlUtil.REQUESTCODE);
    }

    /**
     * 加载我的订单里的任意一个
     * @param titleStr
     */
    private void itemWeb(String titleStr){
        // Takes the link of the last entry whose title equals titleStr; when none matches, the
        // activity still opens with an empty url.
        String urlStr = "";
        for(int i=0;i<orderData.size();i++){
            if(orderData.get(i).getTitle().equals(titleStr)){
                 urlStr = orderData.get(i).getList();
            }
        }
        Intent intent = new Intent(getActivity(),WebAcitvity.class);
        intent.putExtra("url",urlStr);
        startActivityForResult(intent, UrlUtil.REQUESTCODE);
    }


    /**
     * 退出登录
     */
    private void outLogin(){
        showProgressDailog();
        UserBean userBean = UserUtil.getUserBean();
        ApiService mApiService = HttpUtil.getInstance().create(ApiService.class);
        // The request carries a fixed key, a timestamp and the SHA1 of key, timestamp and key
        // joined, so the same key and timestamp must go into both the hash and the call.
        String timestamp = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        String sKeyPub = "@!logout$#";
        String nonce = sKeyPub+timestamp+sKeyPub;
        mApiService.getOutLogin(userBean.getCustomer_id(), userBean.getToken(),sKeyPub,timestamp, CommonUtils.SHA1(nonce))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        dismissProgressDailog();
                        // The status is compared with the R.string.status text; a match clears the
                        // stored user, opens LoginView and finishes the host activity, and any
                        // other status only shows the server message.
                        if(bean.getStatus().equals(getActivity().getString(R.string.status))){
                            UserUtil.cealUserBean();
                                startActivity(new Intent(getActivity(), LoginView.class));
                                getActivity().finish();
                        }else {
                            ToastUtils.show(bean.getMsg());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors close the dialog and show the exception
                        // message, leaving the stored user in place.
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取数据
     */
    private void getData() {
        if(isShowLoading){
            showProgressDailog();
        }
        UserBean userBean = UserUtil.getUserBean();
        if(userBean == null || userBean.equals("")){
            MainActivity.instance.showFragment(0);
        }
        ApiService mApiService = HttpUtil.getInstance().create(ApiService.class);
        String timestamp = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // Signed the same way as outLogin, with a different fixed key.
        String sKeyPub = "@!account$#!";
        String nonce = sKeyPub+timestamp+sKeyPub;
        mApiService.getUserAccount(userBean.getCustomer_id(),userBean.getToken(), sKeyPub,timestamp, CommonUtils.SHA1(nonce))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AccountBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<AccountBean> bean) {
                         dismissProgressDailog();
                         // On a matching status the data is kept and shown; otherwise the stored
                         // user is cleared and LoginView opens while this fragment stays.
                         if(bean.getStatus().equals(getActivity().getString(R.string.status))){
                             accountData = bean.getData();
                             showData();
                         }else {
                             UserUtil.cealUserBean();
                             ToastUtils.show(bean.getMsg());
                             startActivity(new Intent(getActivity(), LoginView.class));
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

    private void showData() {
        tvName.setText(getActivity().getString(R.string.yourName)+accountData.getFirstname());
        tvEmail.setText(getActivity().getString(R.string.e_mail)+accountData.getEmail());
        List<AccountBean.AccountList> accList = accountData.getData();
        // Both lists are cleared before refilling, so repeated resumes never duplicate entries.
        orderData.clear();
        subscribeData.clear();
        //我的订单标题
        for(int i=0;i<accList.size();i++){
            // Sections are matched by exact title text, so the lists stay empty when the server
            // sends other titles.
            if(accList.get(i).getTitle().equals("我的訂單")){
                orderData.addAll(accList.get(i).getList());
            }
            if(accList.get(i).getTitle().equals("我的訂閱")){
                subscribeData.addAll(accList.get(i).getList());
            }
        }
    }

}
