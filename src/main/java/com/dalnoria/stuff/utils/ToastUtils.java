/*
 * Shows toasts through the ApplicationCenter application context, so callers pass no Context; the
 * one-argument form uses LENGTH_SHORT.
 */
package com.dalnoria.stuff.utils;

import android.widget.Toast;

import com.dalnoria.stuff.application.ApplicationCenter;

public class ToastUtils {

    private static Toast mToast;

    public static void show(String content) {
        Toast.makeText(ApplicationCenter.getInstance(), content, Toast.LENGTH_SHORT).show();
    }

    public static void show(String content, int time) {
        Toast.makeText(ApplicationCenter.getInstance(), content, time).show();
    }

}
