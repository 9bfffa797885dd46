/*
 * Fragment that only inflates R.layout.fragment_material; its view and init hooks from
 * BaseFragment are empty, so it binds no views and loads no data.
 */
package com.dalnoria.stuff.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.base.BaseFragment;

public class HomeMaterialFragment extends BaseFragment{
    @Override
    protected void onInitView(View view) {

    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

    }

    @Override
    protected int onSetContentView() {
        return R.layout.fragment_material;
    }
}
