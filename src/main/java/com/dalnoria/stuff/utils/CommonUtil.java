/*
 * Provides two static helpers: a network connectivity check and a 60-second countdown for a
 * verification-code button.
 */
package com.dalnoria.stuff.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CommonUtil {

    /**
     * 检测网络
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context or no active network both give false; otherwise the network must be both
        // available and connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }
        return false;
    }


    /**
     * 验证码倒计时
     */
    public static void CountDown(final Activity activity, final TextView getCode) {
        // Ticks once a second for 60 seconds and shows whole seconds left, e.g. 42999 ms remaining
        // shows 42. The view stays unclickable until onFinish restores its label and clickability.
        // Checking isFinishing on each callback stops the timer once the activity is closing.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    cancel();
                } else {
                    getCode.setClickable(false);
                    getCode.setText(millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                if (activity.isFinishing()) {
                    cancel();
                } else {
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                }
            }
        }.start();
    }

}
