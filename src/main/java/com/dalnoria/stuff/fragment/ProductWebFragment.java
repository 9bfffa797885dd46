/*
 * Shows a product-category page in a WebView and decides, for each link the page follows, whether
 * to load it in place or hand off to a tab of MainActivity or to the login or register screen.
 * onInitView binds the views and registers with EventBus, and onInit configures the WebView and
 * attaches both clients. onResume then loads the category URL built from the "cate" argument, but
 * only when that argument differs from the one last loaded. MyWebViewClient routes links by
 * comparing them with dex, and MyWebViewChromeClient drives the progress bar and the password
 * layout. Back presses arrive as MessageEvent posts and step back through the WebView history
 * before an empty string is posted.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnoria.stuff.LoginView;
import com.dalnoria.stuff.MainActivity;
import com.dalnoria.stuff.R;
import com.dalnoria.stuff.RegisterView;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.MessageEvent;
import com.dalnoria.stuff.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductWebFragment extends BaseFragment{

    /**
     * Argument key. Its string value becomes the path parameter of the category URL built in
     * onResume.
     */
    public static final String CATE = "cate";

    /**
     * Query suffix appended after the path parameter of every category URL.
     */
    private static final String APP_HTTP = "&app=app";

    private  WebView mWebView;

    private ProgressBar mBar;

    private WebSettings settings;

    private String URL="";

    /**
     * Tab index this fragment acts as; onInit sets it to 1. With dex at 1, links to home and to
     * other categories fail their tab-switch checks and load inside this WebView instead.
     */
    private int dex=0;

    private View titleLayout,passWord,logoutView;// 头部布局

    /**
     * Becomes true at the first navigation callback. Until then, onPageStarted reloads the
     * starting URL once.
     */
    private Boolean isLoadUrl=false;

    /**
     * oldCate starts empty, so the first resume loads any non-empty category. If the argument is
     * empty, nothing is loaded.
     */
    private String newCate = "",oldCate = "";

    @Override
    protected int onSetContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onInitView(View view) {
        // Pairs with the unregister in onDestroy. Event receives MessageEvent posts only while the
        // fragment is registered.
        EventBus.getDefault().register(this);
        mWebView = view.findViewById(R.id.main_web);
        passWord = view.findViewById(R.id.password_layout);
        logoutView = view.findViewById(R.id.logout_img);
        logoutView.setOnClickListener(new LogoutOnClick());
        // Hidden at first. The chrome client shows this layout only while loading progress is
        // below 90.
        passWord.setVisibility(View.GONE);
        titleLayout = view.findViewById(R.id.title_layout);
        ((TextView)titleLayout.findViewById(R.id.title_text)).setText(getString(R.string.product_details));
        View titleImg = titleLayout.findViewById(R.id.title_img);
        titleImg.setOnClickListener(backListener);
        titleImg.setVisibility(View.VISIBLE);
        mBar = view.findViewById(R.id.progress_Bar);
    }


    @Override
    protected void onInit(Bundle args) {
        dex=1;
        logoutView.setVisibility(View.GONE);
        settings = mWebView.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //启用内置缩放装置
        // onPageFinished lifts this block once the page's text has loaded.
        settings.setBlockNetworkImage(true);    //把图片加载放在最后来加载渲染
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);    //启用js
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebViewChromeClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        UserUtil.isWeb=true;
        newCate = getArguments().getString(CATE);
        Log.e("ProductWebFragment","newCate="+newCate);
        Log.e("ProductWebFragment","oldCate="+oldCate);
        // Example: on the first resume with cate "20", oldCate is "", so ...path=20&app=app loads.
        // A later resume with "20" keeps the current page and its history.
        if (! newCate.equals(oldCate)){
            URL="http://www.shop-portal.example/index.php?route=product/category&path="+newCate+APP_HTTP;
            mWebView.loadUrl(URL);
            oldCate = newCate;
        }
    }

    public static  ProductWebFragment newInstance(ProductWebFragment productWebFragment,String cate){
        return productWebFragment;
    }


    /**
     * Event uses this to choose between stepping back through the WebView history and leaving the
     * page.
     */
    public boolean canBack(){
        return mWebView.canGoBack();
    }

    public void stopLoading(){
        mWebView.stopLoading();
    }

    public void goBack(){
        mWebView.goBack();
    }

    private class LogoutOnClick implements View.OnClickListener{


        @Override
        public void onClick(View view) {
            logOut();
        }
    }



    /**
     * Title back arrow. It drops the WebView history and posts an empty string for other EventBus
     * subscribers, and clearCache(true) also deletes cached files on disk.
     */
    private View.OnClickListener backListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mWebView.clearHistory();
            EventBus.getDefault().post("");
            mWebView.clearCache(true);
        }
    };

    // 退出登入
    public  void logOut(){
        // Nothing happens until the user confirms. On yes, the site's logout page loads in the
        // WebView, the stored user is cleared through UserUtil and LoginView opens. The negative
        // button has no listener, so it only closes the dialog.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.out_user_message));
        alertDialog.setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWebView.loadUrl("http://www.shop-portal.example/index.php?route=account/logout");
                UserUtil.cealUserBean();
                getActivity().startActivity(new Intent(getActivity(),LoginView.class));
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.create().show();
    }

    /**
     * Every branch returns true except the cart URL when dex is 2. Even the fallback loads the URL
     * itself, so every link stays inside this app.
     */
    private class MyWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("ProductWebFragment","shouldOverrideUrlLoading");
            // A link intercepted before any page start also counts as the first load, so
            // onPageStarted will not repeat it.
            if (!isLoadUrl){
                isLoadUrl=true;
            }
            // The home and category links switch tabs only when dex is neither 0 nor 1. Otherwise
            // they fail here and fall through to the loadUrl branch.
            if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=common/home") && dex!=0 && dex !=1){
                MainActivity.instance.onFragment(0);
                return true;
            }else if (!TextUtils.isEmpty(url)&&url.contains("http://www.shop-portal.example/index.php?route=product/category&path=") && dex !=1 && dex !=0){
                MainActivity.instance.onFragment(1);
                return true;
            }else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=checkout/cart")){
                // The cart needs a stored user. With no user, LoginView opens and true is
                // returned, so the page does not navigate.
                if (UserUtil.getUserBean() != null && !UserUtil.getUserBean().equals("")){
                    if (dex ==2){//h5的购物车
                        return false;
                    }
                    MainActivity.instance.onFragment(2);
                }else {
                    getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                }
                return true;

            }else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=account/account") && dex !=3){
                if (UserUtil.getUserBean() != null && !UserUtil.getUserBean().equals("")){
                    MainActivity.instance.onFragment(3);
                }else {
                    getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                }
                return true;
            }else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=checkout/checkout") && dex !=2){
                if (UserUtil.getUserBean() != null && !UserUtil.getUserBean().equals("")){
                    MainActivity.instance.onFragment(2);
                }else {
                    getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                }
                return true;
            }else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=account/login")){
                getActivity().startActivity(new Intent(getActivity(),LoginView.class));
                return true;
            }else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop-portal.example/index.php?route=account/register")) {
                getActivity().startActivity(new Intent(getActivity(),RegisterView.class));
                return true;
            }else {
                // Every other URL, including those empty ones that match no branch above, is
                // loaded by this WebView itself.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first page start reloads its own URL. After that the flag stays true.
            if (!isLoadUrl){
                isLoadUrl=true;
                view.loadUrl(url);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Images were blocked in onInit. Automatic image loading is switched on here too, in
            // case it was off.
            settings.setBlockNetworkImage(false);
            if (!settings.getLoadsImagesAutomatically()){
                settings.setLoadsImagesAutomatically(true);
            }
        }
    }

    private class MyWebViewChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar and the password layout hide. From 90 to 99 only the layout hides.
            // Below 90 both show, for example 45 sets the bar to 45 with the layout visible.
            if (newProgress==100){
                mBar.setVisibility(View.GONE);
                passWord.setVisibility(View.GONE);
            }else if (newProgress>=90){
                passWord.setVisibility(View.GONE);
            }else {
                mBar.setVisibility(View.VISIBLE);
                mBar.setProgress(newProgress);
                passWord.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delivered on the main thread. At the first page it does the same as the title back arrow,
     * posting an empty string and clearing the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  Event(MessageEvent messageEvent){
        if (!messageEvent.getBack())//如果不是按了返回键不作处理
            return;
        if (canBack()){
            mWebView.goBack();
        }else {
            EventBus.getDefault().post("");
            mWebView.clearCache(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister is called only for a subscriber that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
