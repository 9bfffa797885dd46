package com.dalnoria.stuff.utils;

import android.content.Context;

public class DisplayUtil {
    /**
     * 将dp转为px
     *
     * @param ctx context
     * @param dp  值
     */
    public static int dp2px(Context ctx, int dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将sp转为px
     *
     * @param ctx context
     * @param dp  值
     */
    public static int sp2px(Context ctx, int dp) {
        float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * scale + 0.5f);
    }


}
