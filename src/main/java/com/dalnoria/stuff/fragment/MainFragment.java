/*
 * Shows one shop page in a WebView as one of the main tabs, chosen by the index passed to
 * newInstance, and routes in-page links to other tabs or to the login and register screens.
 * newInstance stores the url and index in the arguments, onInitView finds the views, and onInit
 * builds the final URL, sets up the WebView and loads it. MyWebViewClient decides for each link
 * whether to switch tab through MainActivity.instance, open another activity, or load the link in
 * place. MyWebViewChromeClient toggles the loading view by progress, and the isLoadUrl flag is
 * shared by both WebViewClient callbacks.
 */
package com.dalnoria.stuff.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnoria.stuff.LoginView;
import com.dalnoria.stuff.MainActivity;
import com.dalnoria.stuff.R;
import com.dalnoria.stuff.RegisterView;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.utils.UserUtil;

public class MainFragment extends BaseFragment{
    private WebView mWebView;
    private View passWord,logoutView;
    /**
     * Built once in onInit and reused by onResume for the tab with index 2.
     */
    private String URL = "" ;
    /**
     * Tab index from the arguments: 3 shows the logout button, 2 reloads on resume, and the link
     * routing never switches to the tab it already is.
     */
    private int dex = 0;
    private static final String DEX = "dex";
    /**
     * Set to true by the first link handled or the first page start; until then onPageStarted
     * reloads the starting URL once.
     */
    private Boolean isLoadUrl = false;

    /**
     * The index is stored under DEX and the url under "url"; onInit reads the url back with an
     * empty string as fallback.
     */
    public static MainFragment newInstance(String url,int index) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt(DEX, index);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int onSetContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onInitView(View view) {
        mWebView = view.findViewById(R.id.main_web);
        passWord = view.findViewById(R.id.password_layout);
        logoutView = view.findViewById(R.id.logout_img);
        logoutView.setOnClickListener(new LogoutOnClick());
        // passWord serves as the loading indicator; it starts hidden and MyWebViewChromeClient
        // shows it while progress is below 90.
        passWord.setVisibility(View.GONE);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(UserUtil.getUserBean()!=null &&UserUtil.getUserBean().getToken()!=null && arguments.getString("url", "").startsWith("https://")){
            URL = arguments.getString("url", "") + "&rsv_t=" + UserUtil.getUserBean().getToken() ;
            Log.i("UserBea","Token = ***");
        }else {
            URL = arguments.getString("url", "");
            Log.i("UserBea","Token = null");
        }

        // getInt returns 0 when DEX is missing, so a fragment without an index behaves as tab 0.
        dex = arguments.getInt(DEX);
        //退出登录显示
        if(dex == 3){
            logoutView.setVisibility(View.VISIBLE);
        }else {
            logoutView.setVisibility(View.GONE);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setJavaScriptEnabled(true);//开启javascript
        mWebView.getSettings().setSupportZoom(true);//开启可以缩放
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        //添加进度条
        mWebView.setWebChromeClient(new MyWebViewChromeClient());
        // Loaded after both clients are set, so the first navigation already goes through
        // MyWebViewClient.
        mWebView.loadUrl(URL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only index 2 reloads URL on every resume; the other tabs keep whatever page they had
        // navigated to.
        if(dex == 2){
            mWebView.loadUrl(URL);
        }
    }

    /**
     * 是否能够回退
     */
    public boolean canBack(){
        return mWebView.canGoBack();
    }

    /**
     * 停止页面加载
     */
    public void stopLoading(){
        mWebView.stopLoading();
    }

    /**
     * 页面回退
     */
    public void goBack(){
        mWebView.goBack();
    }

    /**
     * 用户中心，退出登录操作
     */
    public void logOut(){
        // Confirming loads the shop's logout page in the WebView, clears the stored user, opens
        // LoginView and finishes the host activity; cancel only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.out_user_message)).setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            mWebView.loadUrl("http://www.shop.example/index.php?route=account/logout");
            UserUtil.cealUserBean();
            getActivity().startActivity(new Intent(getActivity(), LoginView.class) );
                getActivity().finish();
            }
        }).setNegativeButton(getString(R.string.cancel), null)
                .create().show();
    }

    /**
     *退出登录按钮点击事件
     */
    private class LogoutOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            logOut();
        }
    }
    /**
     * 根据url拦截页面跳转
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Marks that link handling has started, so onPageStarted no longer forces its one
            // reload.
            if(!isLoadUrl){
                isLoadUrl = true;
            }
            // Each rule matches by substring, so extra query parameters still match; the first
            // matching rule wins and returning true keeps the WebView from loading the link
            // itself. Home links switch to tab 0 except inside tabs 0 and 1.
            if(!TextUtils.isEmpty(url) && url.contains("http://www.shop.example/index.php?route=common/home")
                    && dex != 0 && dex != 1){
                //通过url转跳到相应的tap
                MainActivity.instance.onFragment(0);
                return true;
            }
            // Category links switch to tab 1; inside tabs 0 and 1 they fall through and end up
            // loaded in place.
            if(!TextUtils.isEmpty(url) && url.contains("http://www.shop.example/index.php?route=product/category&path=")
                    && dex != 1 && dex != 0){
                //通过url转跳到相应的tap
                MainActivity.instance.onFragment(1);
                return true;
            }
            // Cart and account links need a stored user: without one LoginView opens, otherwise
            // tab 2 or 3 is shown; inside that same tab the rule is skipped.
            if(!TextUtils.isEmpty(url) &&url.contains("http://www.shop.example/index.php?route=checkout/cart")
                    && dex != 2){
                if(UserUtil.getUserBean() == null || UserUtil.getUserBean().equals("")){
                    getActivity().startActivity(new Intent(getActivity(), LoginView.class) );
                }else {
                    MainActivity.instance.onFragment(2);
                }
                return true;
            }
            if(!TextUtils.isEmpty(url) && url.contains("http://www.shop.example/index.php?route=account/account")
                    && dex != 3){
                if(UserUtil.getUserBean() == null || UserUtil.getUserBean().equals("")){
                    getActivity().startActivity(new Intent(getActivity(), LoginView.class) );
                }else {
                    MainActivity.instance.onFragment(3);
                }
                return true;
            }
            // Checkout is the only rule that returns false, letting the WebView load the page
            // itself, and only inside tab 2 with a stored user; elsewhere it switches to tab 2 or
            // opens the login screen.
            if(!TextUtils.isEmpty(url) &&url.contains("http://www.shop.example/index.php?route=checkout/checkout")){
                if(UserUtil.getUserBean() == null || UserUtil.getUserBean().equals("")){
                    getActivity().startActivity(new Intent(getActivity(), LoginView.class) );
                }else {
                    if(dex == 2){
                        return false;
                    }else {
                        MainActivity.instance.onFragment(2);
                    }
                }
                return true;
            }
            // Login and register links open native screens instead of the web forms.
            if(!TextUtils.isEmpty(url) &&url.contains("http://www.shop.example/index.php?route=account/login")){
                getActivity().startActivity(new Intent(getActivity(), LoginView.class) );
                return true;
            }
            if(!TextUtils.isEmpty(url) &&url.contains("http://www.shop.example/index.php?route=account/register")){
                getActivity().startActivity(new Intent(getActivity(), RegisterView.class) );
                return true;
            } else {
                // Every other link is loaded explicitly into this same WebView and true is
                // returned, so links stay inside the app.
                view.loadUrl(url);
                return true;
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // If the first page start comes before any link was handled, the URL is loaded once
            // more; setting the flag first stops further repeats.
            if(!isLoadUrl){
                isLoadUrl = true;
                view.loadUrl(url);
            }
            super.onPageStarted(view, url, favicon);
        }

    }
    /**
     * 正在加载页面的进程条提示
     */
    private class MyWebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100; the indicator hides from 90 on, so the last part of a
            // load shows none.
            if(newProgress >= 90){
                passWord.setVisibility(View.GONE);
            }else {
                passWord.setVisibility(View.VISIBLE);
            }

        }

    }

}
