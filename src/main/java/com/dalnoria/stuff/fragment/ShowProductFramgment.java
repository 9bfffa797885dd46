/*
 * Shows a two-pane category browser: a vertical list of top-level categories beside a three-column
 * grid of the selected category's children. onInitView finds both RecyclerViews and registers with
 * EventBus. onInit then fetches the categories off the main thread and, on a non-empty result,
 * builds the list and the grid for index dex. The field dex holds the selected index and is shared
 * by both click listeners. Clicking a grid cell posts a MessageEvent carrying that child's
 * category id, and the EventBus registration is undone in onDestroy.
 */
package com.dalnoria.stuff.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalnoria.stuff.R;
import com.dalnoria.stuff.adapter.GridAdapter;
import com.dalnoria.stuff.adapter.TitleProductAdapter;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.CateInfo;
import com.dalnoria.stuff.bean.Catebean;
import com.dalnoria.stuff.bean.MessageEvent;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.UserUtil;
import com.youth.xframe.adapter.RecyclerItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowProductFramgment extends BaseFragment {

    private RecyclerView titleRecycler,messageRecycler;
    private TitleProductAdapter titleAdapter;
    private GridAdapter gridAdapter;
    private List<Catebean> catebeanList;
    /**
     * Index of the selected category; it starts at 0 to match the first item marked selected in
     * onNext.
     */
    private int dex = 0;

    RecyclerItem.OnItemClickListener titleClick  = new RecyclerItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Re-clicking the selected row is ignored. Otherwise, with dex 0 and a click on 2: row
            // 2 is marked, row 0 unmarked, both rows redrawn, and the grid rebuilt with row 2's
            // children. Only then is dex set to 2, because the steps above still need the old
            // index.
            if (position != dex){

                catebeanList.get(position).setSelecter(true);
                catebeanList.get(dex).setSelecter(false);
                titleAdapter.notifyItemChanged(position);
                titleAdapter.notifyItemChanged(dex);
                getMessageData(position);
                dex = position;
            }

        }
    } ;

    RecyclerItem.OnItemClickListener messageClick  = new RecyclerItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setBack(false);
            // The grid's position indexes the child list of the category at dex, which is the same
            // list getMessageData handed to the grid adapter.
            String cate_id = catebeanList.get(dex).getChild().get(position).getCategory_id();
            messageEvent.setMessage(cate_id);
            EventBus.getDefault().post(messageEvent);
        }
    } ;

    @Override
    protected void onInitView(View view) {
        titleRecycler = view.findViewById(R.id.title_recycerview);
        messageRecycler = view.findViewById(R.id.message_recycerview);
        // Needs the @Subscribe method Event below; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit(Bundle saveInstanceState) {
        // Empty until the response arrives; the click listeners are set only after the list is
        // filled.
        catebeanList = new ArrayList<>();
        showProgressDailog();
        HttpUtil.getInstance().create(ApiService.class).getCate().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Catebean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Catebean> catebeans) {
                dismissProgressDailog();
                // An empty result leaves both lists without adapters; the progress dialog is
                // dismissed either way.
                if (!catebeans.isEmpty()){
                    catebeanList = catebeans;
                    catebeanList.get(0).setSelecter(true);
                    getTitleData();
                    getMessageData(dex);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDailog();
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears UserUtil.isWeb each time this fragment resumes.
        UserUtil.isWeb= false;
    }

    private  void getTitleData(){
        titleAdapter = new TitleProductAdapter(getContext(),catebeanList);
        titleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        titleRecycler.setAdapter(titleAdapter);
        // The grid's layout manager is set once here because getMessageData only swaps its
        // adapter.
        messageRecycler.setLayoutManager(new GridLayoutManager(getContext(),3));
        titleAdapter.setRecyclerViewItemClick(titleClick);
    }

    private void getMessageData(int position){
        gridAdapter = new GridAdapter(getContext(),catebeanList.get(position).getChild());
        messageRecycler.setAdapter(gridAdapter);
        gridAdapter.setRecyclerViewItemClick(messageClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        Log.e("MessageEvent","ShowProductFragment");
    }

    @Override
    protected int onSetContentView() {
        return R.layout.fragment_product;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
