/*
 * Shows a loading dialog for activities that send their own requests, built on
 * BaseFragmentActivity.
 */
package com.dalnoria.stuff.base;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalnoria.stuff.R;

/**
 * BaseFragmentActivity with the loading dialog of BaseFragment, for the activities that send
 * requests themselves.
 */
public abstract class BaseActivity extends BaseFragmentActivity {
    /**
     * Created on the first show and reused after that; it stays null until then.
     */
    private LoadingDailog progressDailog;

    /**
     * Builds the dialog once, with the loading text, cancelable by back and by a touch outside,
     * and shows it on each call.
     */
    public void showProgressDailog(){
        if(progressDailog == null){
            progressDailog = new LoadingDailog.Builder(this)
                    .setMessage(getString(R.string.loading))
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();

        }
        progressDailog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called
     * without a matching show.
     */
    public void dismissProgressDailog(){
        if(progressDailog != null){
            if(progressDailog.isShowing())
                progressDailog.dismiss();
        }
    }
}
