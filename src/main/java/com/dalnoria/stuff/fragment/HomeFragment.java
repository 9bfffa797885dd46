/*
 * Home screen fragment that, each time it resumes, loads the home data with or without the stored
 * user's id and token, then fills a banner, a news grid and a tabbed material grid. Both requests
 * sign a fixed key plus the current time with SHA1 and add their subscriptions to the inherited
 * disposables, so they stop when the view is destroyed. getData replaces the lists, rebuilds both
 * adapters and the tab bar, and tab taps change dex, which picks the material group shown. Heart
 * taps toggle the wishlist state on the server, then updateData flips the local flag using the dex
 * and itemdex saved by the click listeners.
 */
package com.dalnoria.stuff.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoria.stuff.LoginView;
import com.dalnoria.stuff.MainActivity;
import com.dalnoria.stuff.R;
import com.dalnoria.stuff.WebAcitvity;
import com.dalnoria.stuff.adapter.HomeNewsAdapter;
import com.dalnoria.stuff.base.BaseFragment;
import com.dalnoria.stuff.bean.BannerInfo;
import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.Bean;
import com.dalnoria.stuff.bean.HomeNewsBean;
import com.dalnoria.stuff.bean.HomeNewsInfo;
import com.dalnoria.stuff.bean.HomeNewsListInfo;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.ToastUtils;
import com.dalnoria.stuff.utils.UrlUtil;
import com.dalnoria.stuff.utils.UserUtil;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.youth.xframe.adapter.RecyclerItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These hold page urls from the last response, which the collect and search buttons open in
     * WebAcitvity; both are null until data arrives.
     */
    private String collection;
    private String search;
    private Banner banner;
    private LinearLayout barLayout;
    private RecyclerView recyclerViewNews,recyclerViewMaterial;
    private List<BannerInfo> bannerUrls;
    private HomeNewsListInfo newList;
    private List<HomeNewsListInfo> botttomList;
    private HomeNewsAdapter newsAdapter,bottomAdapter;
    /**
     * Index of the selected material tab in botttomList; it is kept across reloads, so getData
     * shows the same tab again.
     */
    private int dex;
    /**
     * Position of the last clicked item, read by updateData when the wishlist response comes back.
     */
    private int itemdex;
    private List<View> barViewList;
    /**
     * True only during the first onResume, so the progress dialog appears on the first load and
     * later reloads run without it.
     */
    private Boolean isShowLoading;
    @Override
    protected void onInitView(View view) {
        view.findViewById(R.id.show_news_text1).setOnClickListener(this);
        view.findViewById(R.id.show_news_text2).setOnClickListener(this);
        view.findViewById(R.id.shoppingCar_img).setOnClickListener(this);
        view.findViewById(R.id.collect_img).setOnClickListener(this);
        view.findViewById(R.id.search_layout).setOnClickListener(this);
        view.findViewById(R.id.shoppingCar_img).setOnClickListener(this);
        banner = view.findViewById(R.id.banner);
        barLayout = view.findViewById(R.id.bar_layout);
        recyclerViewNews = view.findViewById(R.id.new_recyclerView);
        // Nested scrolling is turned off so that the grids move with the enclosing page instead of
        // scrolling on their own.
        recyclerViewNews.setNestedScrollingEnabled(false);
        recyclerViewMaterial = view.findViewById(R.id.material_recyclerView);
        recyclerViewMaterial.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // These are empty placeholders until the first response, after which getData replaces
        // bannerUrls, newList and botttomList with the server's objects.
        bannerUrls = new ArrayList<>();
        newList = new HomeNewsListInfo();
        botttomList = new ArrayList<>();
        barViewList = new ArrayList<>();
        dex = 0;
        itemdex = 0;
        //是否显示进度框
        isShowLoading = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole page on every resume, for example after returning from WebAcitvity.
        init();
        isShowLoading = false;
    }
    @Override
    protected int onSetContentView() {
        return R.layout.frament_home;
    }

    @Override
    public void onClick(View view) {
        // Collect and search open the urls from the last response, and the cart image calls
        // onFragment(2) on MainActivity.instance. The two news texts have no case of their own, so
        // they fall to default and call onFragment(1).
        switch (view.getId()){
            case  R.id.collect_img:
                Intent web2 = new Intent(getActivity(),WebAcitvity.class);
                web2.putExtra("url",collection);
               startActivityForResult( web2,UrlUtil.REQUESTCODE);
                break;
            case R.id.search_layout:
                Intent web3 = new Intent(getActivity(),WebAcitvity.class);
                web3.putExtra("url",search);
               startActivityForResult(web3,UrlUtil.REQUESTCODE);
                break;
            case R.id.shoppingCar_img:
               MainActivity.instance.onFragment(2);
                break;
            default:
                MainActivity.instance.onFragment(1);
                break;
        }
    }
    //处理数据
    private void init(){
        // If the logged-in request fails or returns a status other than "1", the code falls back
        // to the guest request; if the guest request fails, it sends the user to login.
        if(isLogin()){
            getLogin();
        } else {
            getOutLogin();
        }
    }
    //判断是否登录
    private Boolean isLogin(){
        UserBean userBean = UserUtil.getUserBean();
        // Login is judged only by whether a stored UserBean exists; the token is not checked here.
        if(userBean==null||userBean.equals("")){
            return false;
        } else {
            return true;
        }
    }
    //未登录首页数据
    private void getOutLogin(){
        if(isShowLoading) {
            showProgressDailog();
        }
        ApiService service = HttpUtil.getInstance().create(ApiService.class);
        String time = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // The signature is SHA1 of the key, the time string and the key again. The same time must
        // be sent as the time parameter.
        service.getHomeData("@!getHome$#!",time, CommonUtils.SHA1("@!getHome$#!" + time + "@!getHome$#!"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<HomeNewsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<HomeNewsBean> bean) {
                        dismissProgressDailog();
                        // A status of "1" means success; any other status on this guest path ends
                        // at login, because there is no further fallback.
                        if (bean.getStatus().equals("1")){
                            getData(bean.getData());
                        } else {
                            ToastUtils.show(getContext().getString(R.string.login_error));
                            // gotoLogin also finishes the host activity.
                            gotoLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());
                        gotoLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    //已登陆首页请求数据
    private void getLogin(){
        if(isShowLoading){
            showProgressDailog();
        }
        UserBean userBean = UserUtil.getUserBean();
        ApiService service = HttpUtil.getInstance().create(ApiService.class);
        String time = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // Uses the same signing as the guest request, plus the user's customer id and token.
        service.getHomeData(userBean.getCustomer_id(),userBean.getToken(),"@!getHome$#!",time,CommonUtils.SHA1("@!getHome$#!" + time + "@!getHome$#!"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<HomeNewsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<HomeNewsBean> bean) {
                        dismissProgressDailog();
                        // A non-success status is retried as a guest request instead of being
                        // reported; if that also fails, the guest path opens login.
                        if (bean.getStatus().equals("1")){
                            getData(bean.getData());
                        } else {
                            getOutLogin();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDailog();
                        ToastUtils.show(e.getMessage());
                        // A network error shows its message and then retries as guest, so one
                        // failed load can produce two toasts.
                        getOutLogin();
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }
    //处理数据源并绑定
    private void getData(HomeNewsBean homeNewsBean){
        // A null body is treated like a failed load and opens login.
        if (homeNewsBean == null || homeNewsBean.equals("")){
            gotoLogin();
        } else {
            // addView appends a fresh view per tab, so this list is emptied first; otherwise the
            // indexes used by getBarSelectorView would point at views from the previous load.
            barViewList.clear();
            bannerUrls = homeNewsBean.getBanner();
            newList = homeNewsBean.getNews();
            botttomList = homeNewsBean.getRactical_material().getList();
            collection = homeNewsBean.getCollection();
            search = homeNewsBean.getSearch();
            // A fixed extra banner with status "1" is appended after the server's banners, so the
            // carousel has at least one image.
            BannerInfo banner=new BannerInfo();
            banner.setImage("https://www.shop.example/image/cache/data/websites/banner/400077769_banner-1920x640.jpg");
            banner.setStatus("1");
            bannerUrls.add(banner);
            getBanner();
            // New adapters are built on every load, so their listeners read the newly assigned
            // lists.
            newsAdapter = new HomeNewsAdapter(getActivity(),newList);
            newsAdapter.setChildlistener(clickListener1);
            newsAdapter.setListener(listener1);
            // The material adapter starts with the group at dex and is refilled by
            // getBarSelectorRecycler once the bar is built.
            bottomAdapter = new HomeNewsAdapter(getActivity(),botttomList.get(dex));
            bottomAdapter.setListener(listener2);
            bottomAdapter.setChildlistener(clickListener2);
            recyclerViewNews.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerViewMaterial.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerViewNews.setAdapter(newsAdapter);
            recyclerViewMaterial.setAdapter(bottomAdapter);
            // Order matters: addView must fill barViewList before getBarSelectorView indexes it
            // with dex.
            addView();
            getBarSelectorView();
            getBarSelectorRecycler();
        }
    }
    //轮播图相关代码
    private void getBanner(){
        // MyLoader loads the images from the BannerInfo objects, and slides change every 3000 ms.
        banner.setBannerStyle(0);
        banner.setBannerAnimation(Transformer.CubeOut);
        banner.setImageLoader(new MyLoader());
        banner.setImages(bannerUrls);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        //设置指示器的位置
        banner .setIndicatorGravity(6).start();
    }
    //添加bar
    private void addView(){
        // Old tab views are removed, then one view per material group is inflated in list order,
        // so view index i matches botttomList index i.
        barLayout.removeAllViews();
       for (int i = 0;i<botttomList.size();i++){
           View view = View.inflate(getActivity(),R.layout.item_bar_layout,null);
           TextView textView = view.findViewById(R.id.bar_text);
           textView.setText(botttomList.get(i).getTitle());
           // Copied to a final local so that each listener keeps its own tab index.
           final int finalI = i;
           view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Tapping the tab that is already selected does nothing, so the grid is not
                   // refilled for no reason.
                   if(dex == finalI){
                       return;
                   } else {
                       dex = finalI;
                   }
                   getBarSelectorView();
                   getBarSelectorRecycler();
               }
           });
           barLayout.addView(view);
           barViewList.add(view);
       }
    }
    //bar选中
    private void getBarSelectorView(){
        // Every tab is cleared and then only the one at dex is marked, so exactly one tab is
        // selected.
        for (int i = 0;i<barViewList.size();i++){
            barViewList.get(i).setSelected(false);
        }
        barViewList.get(dex).setSelected(true);
    }
    private void getBarSelectorRecycler(){
        // The same adapter serves every tab: its items are emptied and refilled from the group at
        // dex; for example, tapping the third tab loads botttomList.get(2).getList().
        bottomAdapter.clearData();
        bottomAdapter.addData(botttomList.get(dex).getList());
    }
    private RecyclerItem.OnItemClickListener listener1 = new RecyclerItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            itemdex = position;
            Intent web = new Intent(getActivity(),WebAcitvity.class);
            web.putExtra("url",newList.getList().get(itemdex).getHref());
           startActivityForResult(web,UrlUtil.REQUESTCODE);
        }
    };
    private RecyclerItem.OnItemClickListener listener2 = new RecyclerItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            itemdex = position;
            Intent web = new Intent(getActivity(),WebAcitvity.class);
            // The item is looked up within the currently selected tab dex, which matches what the
            // grid shows.
            web.putExtra("url",botttomList.get(dex).getList().get(itemdex).getHref());
           startActivityForResult(web,UrlUtil.REQUESTCODE);
        }
    };
    private RecyclerItem.OnItemChildViewClickListener clickListener1 = new RecyclerItem.OnItemChildViewClickListener() {
        @Override
        public void onItemChildViewClick(View view, int position) {
            // itemdex is saved before the request so that updateData can find the same item when
            // the response arrives.
            itemdex = position;
            addWishlist(newList.getList().get(itemdex),true);
        }
    };
    private RecyclerItem.OnItemChildViewClickListener clickListener2 = new RecyclerItem.OnItemChildViewClickListener() {
        @Override
        public void onItemChildViewClick(View view, int position) {
            itemdex = position;
            // isNews false tells updateData to look in the selected material tab instead of the
            // news list.
            addWishlist(botttomList.get(dex).getList().get(itemdex),false);
        }
    };
    //加入愿望清单
    private void addWishlist(HomeNewsInfo info,final Boolean isNews){
        showProgressDailog();
        UserBean userBean = UserUtil.getUserBean();
        if(userBean == null || userBean.equals("")) {
            startActivity(new Intent(getActivity(),LoginView.class));
            ToastUtils.show("請先登錄");
        } else {
            ApiService service = HttpUtil.getInstance().create(ApiService.class);
            // The status sent is the opposite of the current one: an item already in the wishlist
            // sends "0" and one not in it sends "1".
            String wishlist_status = info.getWishlist_status() ? "0" : "1";
            String time = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
            service.addWishlist(userBean.getCustomer_id(), userBean.getToken(), info.getProduct_id(), wishlist_status, "@!addWishlist$#!", time, CommonUtils.SHA1("@!addWishlist$#!" + time + "@!addWishlist$#!"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean<Bean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(BaseBean<Bean> bean) {
                            dismissProgressDailog();
                            // Success is compared with the R.string.status resource rather than
                            // with a literal.
                            if (bean.getStatus().equals(getContext().getString(R.string.status))) {
                                // The local flag is flipped only on success, so the heart shown
                                // follows the server's answer.
                                updateData(isNews);
                            } else {
                                ToastUtils.show(bean.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDailog();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
    //更新数据并刷新
    private void updateData(Boolean isNews){
        // Uses itemdex and dex as they stand when the response arrives; for example, a heart tap
        // on position 3 of the news grid flips newList.getList().get(3) and redraws only row 3
        // through itemChang.
        if(isNews){
            Boolean status = newList.getList().get(itemdex).getWishlist_status();
            newList.getList().get(itemdex).setWishlist_status(!status);
            newsAdapter.itemChang(newList.getList().get(itemdex),itemdex);
        } else {
            Boolean status = botttomList.get(dex).getList().get(itemdex).getWishlist_status();
            botttomList.get(dex).getList().get(itemdex).setWishlist_status(!status);
            bottomAdapter.itemChang(botttomList.get(dex).getList().get(itemdex),itemdex);
        }
    }
    //跳到登录页
    private void gotoLogin(){
        // Opens LoginView and finishes the host activity, so pressing back does not return to this
        // screen.
        getActivity().startActivity(new Intent(getContext(),LoginView.class));
        getActivity().finish();
    }
    //轮播图图片加载类
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loading is skipped when no context is given.
            if (context == null) {
                return;
            }
            // getBanner passes BannerInfo entries, so the cast yields the object whose image url
            // Glide loads.
            BannerInfo url = (BannerInfo) path;
            Glide.with(context).load(url.getImage()).into(imageView);
        }
    }
}
