/*
 * Hosts four bottom tabs (home, products, cart and me) as fragments in one frame layout.
 * onInitView builds the tab views and the fragment list. onInit then shows the home fragment and
 * starts a timer that hides the loading overlay after three seconds. showFragment switches tabs by
 * hiding the current fragment and adding or showing the next. dex holds the visible tab and is
 * used by tab clicks, results from other screens and the back key; the cart and me tabs need a
 * stored user with a token.
 */
package com.dalnoria.stuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dalnoria.stuff.base.BaseFragmentActivity;
import com.dalnoria.stuff.bean.MessageEvent;
import com.dalnoria.stuff.fragment.HomeFragment;
import com.dalnoria.stuff.fragment.MeFragment;
import com.dalnoria.stuff.fragment.ProductFragment;
import com.dalnoria.stuff.fragment.ShoppingCarFragment;
import com.dalnoria.stuff.utils.UrlUtil;
import com.dalnoria.stuff.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private List<Fragment> fragmentList;
    /**
     * Index of the visible tab in fragmentList and barListImg, from 0 to 3.
     */
    private int dex;
    private View loading;
    private List<View> barListImg;
    public static MainActivity instance;
    /**
     * The handler is created on the main thread together with the activity, so a message sent from
     * the timer thread is handled on the main thread, where the loading view can be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loading.setVisibility(View.GONE);
            }
        }
    };

    protected boolean isStatusBar() {
        return true;
    }


    @Override
    protected void onInit() {
        // fragmentList and barListImg are built in onInitView, so this hook depends on that one
        // having run first; index 0 is the home tab.
        dex = 0;
        setTimer();
        getSupportFragmentManager().beginTransaction().add(R.id.main_frameLayout, fragmentList.get(dex)).commit();
        showBarImg(0);
        instance = this;
    }

    @Override
    protected int onSetContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView() {
        Log.i("isGradeVersion", getHandSetInfo());
        View home_layout = findViewById(R.id.home_layout);
        View product_layout = findViewById(R.id.product_layout);
        View cart_layout = findViewById(R.id.cart_layout);
        View me_layout = findViewById(R.id.me_layout);
        loading = findViewById(R.id.loading_view);
        home_layout.setOnClickListener(this);
        product_layout.setOnClickListener(this);
        cart_layout.setOnClickListener(this);
        me_layout.setOnClickListener(this);
        barListImg = new ArrayList<>();
        barListImg.add(home_layout);
        barListImg.add(product_layout);
        barListImg.add(cart_layout);
        barListImg.add(me_layout);
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ProductFragment());
        fragmentList.add(new ShoppingCarFragment());
        fragmentList.add(new MeFragment());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_layout:
                showFragment(0);
                break;
            case R.id.product_layout:
                showFragment(1);
                break;
            case R.id.cart_layout:
                // A guest, meaning no stored user or a user without a token, is sent to LoginView
                // and this activity finishes; a successful login starts a new MainActivity.
                if (UserUtil.getUserBean() == null || UserUtil.getUserBean().getToken() == null) {
                    startActivity(new Intent(this, LoginView.class));
                    finish();
                } else {
                    showFragment(2);
                }

                break;
            case R.id.me_layout:
                if (UserUtil.getUserBean() == null || UserUtil.getUserBean().getToken() == null) {
                    startActivity(new Intent(this, LoginView.class));
                    finish();
                } else {
                    showFragment(3);
                }
                break;
        }
    }

    /**
     * 切换 图片
     */
    private void showBarImg(int position) {
        // Clears the selected state of every tab view and then selects one, so exactly one tab
        // shows as active; position must be 0 to 3.
        for (int i = 0; i < barListImg.size(); i++) {
            barListImg.get(i).setSelected(false);
        }
        barListImg.get(position).setSelected(true);
    }

    /**
     * 隐藏当先fragment 将过去 fragment 展示出来
     */
    public void showFragment(int position) {
        // Reselecting the current tab does nothing, which also stops the hide call below from
        // hiding the fragment that should stay visible.
        if (dex == position) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment nextFragment = fragmentList.get(position);
        // A fragment is added on its first visit and only shown after that, so each tab keeps its
        // state. For example, going from home (0) to cart (2) the first time adds fragment 2 and
        // hides fragment 0.
        if (!nextFragment.isAdded()) {
            transaction.add(R.id.main_frameLayout, nextFragment).hide(fragmentList.get(dex)).commit();
        } else {
            transaction.show(nextFragment).hide(fragmentList.get(dex)).commit();
            // When the cart fragment is re-shown, its onResume is called directly so it can
            // refresh, because showing a hidden fragment does not resume it.
            if (position == 2) {
                nextFragment.onResume();
            }
        }
        showBarImg(position);
        dex = position;
    }

    public Boolean onFragment(int position) {
        showFragment(position);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setTimer() {
        // One-shot task: after 3000 ms it sends message 0, which the handler turns into hiding the
        // loading overlay.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = 0;
                mHandler.sendMessage(message);

            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; a UrlUtil.CODE result carries the tab
        // index in the "data" extra, which defaults to home (0).
        switch (resultCode) {
            case UrlUtil.CODE:
                onFragment(data.getIntExtra("data", 0));
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false consumes the back key. On the product tab it goes through intoProduct;
        // on any other tab goOut asks before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.dex == 1) {
                intoProduct();
                return false;
            }
            goOut();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goOut() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.out_message))
                .setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).create().show();
    }

    private void intoProduct() {
        // When UserUtil.isWeb is set, back is posted on EventBus as a MessageEvent with back set
        // to true, and the app stays open; otherwise the exit dialog appears.
        if (UserUtil.isWeb) {
            MessageEvent event = new MessageEvent();
            event.setBack(true);
            EventBus.getDefault().post(event);
        } else {
            goOut();
        }
    }


    /**
     * 获取手机及系统信息
     */
    private String getHandSetInfo() {
        return "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
                + android.os.Build.VERSION.SDK + ",系统版本:"
                + android.os.Build.VERSION.RELEASE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
