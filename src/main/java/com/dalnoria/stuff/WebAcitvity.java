/*
 * Shows a web page in a WebView, taking its address from the launching Intent's "url" extra. For
 * https addresses on the shop host it appends the stored user's customer_id and token. The chrome
 * client feeds load progress into the progress bar and the isLoaing flag, which the back key reads
 * to decide between stopping a load, going back and closing. The web view client intercepts every
 * navigation: fixed shop addresses close this screen with a result code and a "data" tab index, or
 * open the login or register screen, and any other address is loaded in the same view.
 */
package com.dalnoria.stuff;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalnoria.stuff.base.BaseActivity;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.utils.ToastUtils;
import com.dalnoria.stuff.utils.UrlUtil;
import com.dalnoria.stuff.utils.UserUtil;

public class WebAcitvity extends BaseActivity {

	/** 缓存文件的名字 */
	private static final String APP_CACHE_DIRNAME = "webdata";
	/**
	 * Compared against the full mainUrl in the login branch: when this screen was opened on the
	 * forgotten-password page, the login toast is not shown.
	 */
	private static final String APP_HTTP = "&app=app";
	private WebView mWebView;
	private ProgressBar mBar;
	private WebSettings settings;
	private String mainUrl;
	/**
	 * isLoaing becomes true once progress reaches 90 and is cleared at 100 or by the back key;
	 * isLoadUrl is set on the first navigation or page start.
	 */
	private Boolean isLoaing = false, isLoadUrl = false;
	/**
	 * Empty unless the start address passes isShopUrl and a user is stored; e.g. customer 7 with
	 * token abc gives "&customer_id=7&token=abc".
	 */
	private String urlRight = "";

	@Override
	protected void onInitView() {
		mWebView = findViewById(R.id.main_web);
		mBar = findViewById(R.id.progress_Bar);
	}

	@Override
	protected void onInit() {
		mainUrl = getIntent().getStringExtra("url");
		UserBean user = UserUtil.getUserBean();
		if (user!=null&&!user.equals("")&&isShopUrl(mainUrl)) {
			urlRight = "&customer_id="+user.getCustomer_id()+"&token="+user.getToken();
		}
		// Because urlRight starts with "&", the start address is expected to carry a query
		// already, e.g. "...?route=x" becomes "...?route=x&customer_id=7&token=abc".
		mainUrl = mainUrl+urlRight;
		settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Images start blocked and are unblocked in onPageFinished, so network images load only
		// after the page text has finished.
		settings.setBlockNetworkImage(true);
		// LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		Log.e("databasepath", settings.getDatabasePath());

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebViewChromeClient());
		mWebView.loadUrl(mainUrl);
	}
	
	private static boolean isShopUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// 只在 https 下带上 customer_id 与 token
		return "https".equalsIgnoreCase(uri.getScheme()) && "www.shop.example".equalsIgnoreCase(uri.getHost());
	}

	public boolean canBack(){
    	return mWebView.canGoBack();
    }
	
	 public void stopLoading(){
	    	mWebView.stopLoading();
	    }
	    
	    public void goBack(){
	    	mWebView.goBack();
	    }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is always consumed: during a late-stage load the first press only stops it,
			// later presses step back through WebView history, and with no history left the
			// activity finishes.
			if(keyCode== KeyEvent.KEYCODE_BACK){
				if(isLoaing)
				{
					isLoaing = false;
					stopLoading();
					return true;
				}
				if(canBack()){
					goBack();
				}else{
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);

		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared and the view destroyed after the base teardown; mWebView must not
		// be used once this has run.
		mWebView.clearCache(true);
		mWebView.destroy();
	}
	@Override
	protected int onSetContentView() {
		return R.layout.view_web;
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Every branch returns true, so the WebView never loads an address by itself. Matching is
		 * exact string equality, except for the category branch, which uses contains so that any
		 * path value matches.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			/** 开始阻塞图片 */
			settings.setBlockNetworkImage(true);

			if (!isLoadUrl) {
				isLoadUrl = true;
			}
			// Both home addresses report tab 0 to the caller through setResult with UrlUtil.CODE
			// before finishing.
			if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/index.php?route=common/home")) {
				Intent intent = new Intent();
				intent.putExtra("data",0);
				setResult(UrlUtil.CODE, intent);
				finish();
				return true;
			} else if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/")) {
				Intent intent = new Intent();
				intent.putExtra("data",0);
				setResult(UrlUtil.CODE, intent);
				finish();
				return true;
			} else if (!TextUtils.isEmpty(url) && url.contains("http://www.shop.example/index.php?route=product/category&path=")) {
				Intent intent = new Intent();
				intent.putExtra("data",1);
				setResult(UrlUtil.CODE, intent);
				finish();
				return true;
			} else if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/index.php?route=checkout/cart")) {
				if (UserUtil.getUserBean()!=null&&!UserUtil.getUserBean().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("data",2);
					setResult(UrlUtil.CODE, intent);
					finish();
				}else{
					startActivity(new Intent(WebAcitvity.this, LoginView.class));
					finish();
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/index.php?route=account/account")) {
				if (UserUtil.getUserBean()!=null&&!UserUtil.getUserBean().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("data",3);
					setResult(UrlUtil.CODE, intent);
					finish();
				}else{
					startActivity(new Intent(WebAcitvity.this, LoginView.class));
					finish();
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/index.php?route=checkout/checkout")) {
				if (UserUtil.getUserBean()!=null&&!UserUtil.getUserBean().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("data",2);
					setResult(UrlUtil.CODE, intent);
					finish();
				}else{
					startActivity(new Intent(WebAcitvity.this, LoginView.class));
					finish();
				}
				return true;
			} else if (!TextUtils.isEmpty(url) && url.equals("http://www.shop.example/index.php?route=account/login")) {
					// The login address always opens LoginView and closes this screen, even when
					// the toast is skipped.
					startActivity(new Intent(WebAcitvity.this, LoginView.class));
					finish();
				if (!mainUrl.equals("http://www.shop.example/index.php?route=account/forgotten"+APP_HTTP)) {
					ToastUtils.show("請先登錄");
				}
				return true;
			}else if (!TextUtils.isEmpty(url)&&url.equals("http://www.shop.example/index.php?route=account/register")) {
				Intent intent =new Intent(WebAcitvity.this, RegisterView.class) ;
				startActivity(intent);
				finish();
				return true;
			}else {
				view.loadUrl(url);
			}
			// 已自行加载，WebView 不再加载一次
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Images are blocked again at every page start, because the previous page's
			// onPageFinished unblocked them.
			settings.setBlockNetworkImage(true);

			if (!isLoadUrl) {
				isLoadUrl = true;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			settings.setBlockNetworkImage(false);
			// Automatic image loading is also switched on if it had been turned off.
			if (!settings.getLoadsImagesAutomatically()) {
				settings.setLoadsImagesAutomatically(true);
			}
		}

	}

	private class MyWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar hides; from 90 to 99 only isLoaing is set and the bar keeps its last
			// value; below 90 the bar is shown with the current progress.
			if (newProgress == 100) {
				mBar.setVisibility(View.GONE);
				isLoaing = false;
			} else if(newProgress >= 90){
				isLoaing = true;
			}else {
				mBar.setVisibility(View.VISIBLE);
				mBar.setProgress(newProgress);
			}
		}
	}
}
