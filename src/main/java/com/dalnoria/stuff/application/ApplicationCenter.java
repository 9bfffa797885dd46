/*
 * Keeps a static reference to the running Application and, at startup, sets the shared
 * UserUtil.isGradeVersion flag from the platform API level.
 */
package com.dalnoria.stuff.application;

import android.app.Application;
import android.os.Build;

import com.dalnoria.stuff.utils.UserUtil;

public class ApplicationCenter extends Application{
    private static ApplicationCenter instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The API level comes as a string, and an empty string is treated as 24; for example "23"
        // parses to 23 and sets the flag to false.
        int apiLevel= Build.VERSION.SDK.isEmpty()? 24:Integer.parseInt(Build.VERSION.SDK);
        if(apiLevel>=24){
            UserUtil.isGradeVersion = true;
        } else {
            UserUtil.isGradeVersion = false;
        }
    }
    /**
     * Returns the object saved by onCreate.
     */
    public static ApplicationCenter getInstance() {
        if (instance == null) {
            instance = new ApplicationCenter();
        }
        return instance;
    }
}
