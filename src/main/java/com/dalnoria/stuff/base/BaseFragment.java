/*
 * Base for fragments with a fixed setup order. onCreateView inflates the layout id from
 * onSetContentView, onViewCreated passes the new view to onInitView, and onActivityCreated then
 * calls onInit, so subclasses can rely on views being bound before onInit runs. Subclasses add
 * their request subscriptions to the shared disposables set, which is cleared when the view is
 * destroyed. A loading dialog is built on first use and reused by later show and dismiss calls.
 */
package com.dalnoria.stuff.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalnoria.stuff.R;

import io.reactivex.disposables.CompositeDisposable;

public  abstract class BaseFragment extends Fragment {
    private LoadingDailog progressDailog;
    /** 进行中的请求，视图销毁时取消，不再回调已离开的页面 */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(onSetContentView(),container,false);
    }

    protected abstract int onSetContentView();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    protected abstract void onInitView(View view);
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit(savedInstanceState);
    }

    protected abstract void onInit(Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes every added subscription but leaves the set usable, so requests started
        // after the view is recreated can still be added.
        disposables.clear();
    }
    public void showProgressDailog(){
        // The dialog is built only once, and later calls just show it again.
        if(progressDailog == null){
            progressDailog = new LoadingDailog.Builder(getContext())
                    .setMessage(getString(R.string.loading))
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();

        }
        progressDailog.show();
    }
    public void dismissProgressDailog(){
        if(progressDailog != null){
            // Dismissing is skipped when the dialog was never built or is not on screen.
            if(progressDailog.isShowing())
                progressDailog.dismiss();
        }
    }

}
