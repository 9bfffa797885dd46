/*
 * Base activity whose onCreate sets the layout from onSetContentView, then runs onInitView and
 * finally onInit, so subclasses bind views before loading data.
 */
package com.dalnoria.stuff.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onSetContentView());
        onInitView();
        onInit();
    }

    protected abstract int onSetContentView();

    protected abstract void onInitView();

    protected abstract void onInit();
}
