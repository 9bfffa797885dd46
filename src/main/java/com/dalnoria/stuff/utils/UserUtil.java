/*
 * Keeps the signed-in user's UserBean as JSON under one key in the sp_user SharedPreferences file,
 * reached through the ApplicationCenter application context. setUserBean writes that JSON,
 * getUserBean reads it back and cealUserBean blanks it. The two static Boolean flags start as
 * false.
 */
package com.dalnoria.stuff.utils;

import android.content.Context;

import com.dalnoria.stuff.application.ApplicationCenter;
import com.dalnoria.stuff.bean.UserBean;
import com.google.gson.Gson;

public class UserUtil {
    public static final String USER_SP = "sp_user";
    public static final String USER_BEAN = "user_bean";
    public static Boolean isWeb = false;
    public static Boolean isGradeVersion = false;

    /**
     * 获取用户信息Bean
     *
     * @return UserBean
     */
    public static UserBean getUserBean() {
        Gson gson = new Gson();
        UserBean userBean = null;
        try {
            // Gson returns null for an empty or missing entry, and any parse error is swallowed,
            // so callers get null whenever no valid user is stored.
            userBean = gson.fromJson(ApplicationCenter.getInstance().getSharedPreferences(USER_SP, Context.MODE_PRIVATE).getString(USER_BEAN, ""), UserBean.class);
        } catch (Exception ignored) {
        }
        return userBean;
    }

    /**
     * 设置用户信息Bean
     */
    public static void setUserBean(UserBean bean) {
        Gson gson = new Gson();
        String userBean = gson.toJson(bean);
        if (null != userBean) {
            // commit writes synchronously on the calling thread, and its result is ignored.
            ApplicationCenter.getInstance().getSharedPreferences(USER_SP, Context.MODE_PRIVATE).edit().putString(
                    USER_BEAN, userBean).commit();
        }
    }

    /**
     * 清空该用户的信息
     */
    public static void cealUserBean() {
        // Storing an empty string rather than removing the key still makes getUserBean return
        // null.
        ApplicationCenter.getInstance().getSharedPreferences(USER_SP, Context.MODE_PRIVATE).edit().putString(USER_BEAN, "").commit();
    }
}
