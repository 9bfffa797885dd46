package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoria.stuff.adapter.GridAdapter;
import com.dalnoria.stuff.adapter.HomeNewsAdapter;
import com.dalnoria.stuff.adapter.ShoppingCarAdapter;
import com.dalnoria.stuff.base.BaseSLRAdapter;
import com.dalnoria.stuff.bean.CateInfo;
import com.dalnoria.stuff.bean.HomeNewsListInfo;
import com.dalnoria.stuff.bean.ShoppingCarInfo;
import com.dalnoria.stuff.fragment.HomeMaterialFragment;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.http.LogInterceptor;
import com.dalnoria.stuff.http.TokenInterceptord;
import com.dalnoria.stuff.utils.CommonUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class PartsTest extends ShopCase {
    /**
     * The body the token test expects from login.php when it is posted an empty form; it carries
     * "status" and no "stateCode", so it is passed on as it is.
     */
    private static final String REFUSAL = "{\"status\":\"0\",\"msg\":\"signature error\"}";

    /**
     * setup() takes the activity through create, start and resume, so fragments can be committed
     * and views attached to a live window.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String call(OkHttpClient client, String name) throws Exception {
        return call(client, new Request.Builder().url("http://www.shop.example/system/interface/" + name)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")).build());
    }

    private static String call(OkHttpClient client, Request request) throws Exception {
        // execute() runs the call on the calling thread; try-with-resources closes the response
        // after the body has been read in full.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void homeMaterialFragmentShowsItsLayout() {
        FragmentActivity host = host();
        HomeMaterialFragment fragment = new HomeMaterialFragment();
        // commitNow runs the transaction at once, so getView() already holds the inflated root on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getView() instanceof FrameLayout);
        assertEquals(0, ((ViewGroup) fragment.getView()).getChildCount());
    }

    @Test
    public void theFooterRowShowsItsThreeStatesAndSpansTheWholeGrid() {
        FragmentActivity host = host();
        List<CateInfo> items = new Gson().fromJson("[{name:'綠茶',image:''},{name:'紅茶',image:''},{name:'茶壺',image:''}]",
                new TypeToken<List<CateInfo>>() { }.getType());
        // The wrapper adds one footer row after the three items, so the items take positions 0 to
        // 2 and the footer position 3, which every later lookup in this test uses.
        BaseSLRAdapter adapter = new BaseSLRAdapter(new GridAdapter(host, items));
        RecyclerView list = new RecyclerView(host);
        GridLayoutManager grid = new GridLayoutManager(host, 2);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        final View[] reload = {null};
        // The listener records the view it is called with; the assertNull after layout shows that
        // binding alone never fires it, and only the tap on the footer's reload view does.
        adapter.setListener((view, position) -> reload[0] = view);
        host.setContentView(list);
        // Lets the layout pass run so view holders exist for findViewHolderForAdapterPosition.
        idle();
        assertNull(reload[0]);
        View footerReload = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_load);
        footerReload.performClick();
        assertEquals(footerReload, reload[0]);
        assertEquals("紅茶", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.text));
        // With two spans an item row takes one span while the footer at position 3 takes both, so
        // it fills its own line under the last item.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(3));
        // Before any load state is set the footer shows only the reload view; the loading part is
        // INVISIBLE rather than GONE.
        assertFooter(list, View.INVISIBLE, View.VISIBLE, View.GONE);
        // The third step sets LOADING again, yet the loop expects the end view for it (loading is
        // true only for i == 0), so once LOADING_END has been shown the footer keeps its end look.
        int[] states = {adapter.LOADING, adapter.LOADING_END, adapter.LOADING};
        for (int i = 0; i < states.length; i++) {
            adapter.setLoadState(states[i]);
            // The footer is rebound by hand and idle() runs the layout before its visibilities are
            // read.
            adapter.notifyItemChanged(3);
            idle();
            boolean loading = i == 0;
            assertFooter(list, loading ? View.VISIBLE : View.GONE, View.GONE, loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both adapters get row 0 with a thumb URL and row 1 with an empty thumb; binding one holder
     * to row 0 and then to row 1 acts like a recycled row, and the test requires that a late image
     * for row 0 never lands in it.
     */
    @Test
    public void aRowReboundBeforeItsImageCameKeepsTheImageOfItsNewItem() throws Exception {
        FragmentActivity host = host();
        String rows = "[{name:'碧螺春',thumb:'http://www.shop.example/image/cache/catalog/green.png',wishlist_status:false},"
                + "{name:'白瓷杯',thumb:'',wishlist_status:false}]";
        // HomeNewsAdapter takes the rows wrapped in an object under "list", ShoppingCarAdapter
        // takes the bare list; both are parsed from the same JSON rows.
        RecyclerView.Adapter[] adapters = {
                new HomeNewsAdapter(host, new Gson().fromJson("{list:" + rows + "}", HomeNewsListInfo.class)),
                new ShoppingCarAdapter(host, new Gson().<List<ShoppingCarInfo>>fromJson(rows, new TypeToken<List<ShoppingCarInfo>>() { }.getType()))};
        // In the same order as adapters: ic_img is the news row's image, goods_img the cart row's.
        int[] imageIds = {R.id.ic_img, R.id.goods_img};
        Drawable[] shown = new Drawable[2];
        ImageView[] images = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            // The FrameLayout only serves as the parent for inflating the row; view type 0 is
            // passed for both adapters.
            RecyclerView.ViewHolder row = adapters[i].onCreateViewHolder(new FrameLayout(host), 0);
            adapters[i].onBindViewHolder(row, 0);
            adapters[i].onBindViewHolder(row, 1);
            images[i] = row.itemView.findViewById(imageIds[i]);
            // The drawable right after binding row 1 is what the row must still show once the row
            // 0 load has had time to end.
            shown[i] = images[i].getDrawable();
        }
        // About 1.5 seconds of real time in 10 ms steps, idling the main looper each time so
        // callbacks posted by a finished image load run before the asserts.
        for (int i = 0; i < 150; i++) {
            idle();
            Thread.sleep(10);
        }
        assertSame(shown[0], images[0].getDrawable());
        assertSame(shown[1], images[1].getDrawable());
    }

    /**
     * Reads the footer at position 3; the three arguments are the expected visibilities of its
     * loading, reload and end parts, in that order.
     */
    private static void assertFooter(RecyclerView list, int loading, int reload, int end) {
        View footer = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(loading, footer.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(reload, footer.findViewById(R.id.tv_load).getVisibility());
        assertEquals(end, footer.findViewById(R.id.ll_end).getVisibility());
    }

    /**
     * logIn goes through HttpUtil, so its logs hold the login exchange: field names with each
     * value shown as ***, the answer's "token" key, and never the password itself.
     */
    @Test
    public void httpUtilLogsTheRequestWithItsValuesMasked() throws Exception {
        logIn();
        String logs = ShadowLog.getLogsForTag("HttpUtil").toString();
        assertTrue(logs.contains("RequestParams:{email=***,password=***,key=***,t=***,s=***}"));
        assertTrue(logs.contains("\"token\""));
        assertFalse(logs.contains("demo1234"));
        // A form with zero fields must still pass through the same client and give the category
        // array.
        Request noFields = new Request.Builder().url("http://www.shop.example/system/interface/getCate.php")
                .post(new FormBody.Builder().build()).build();
        // The cast requires HttpUtil's Retrofit call factory to be an OkHttpClient.
        assertTrue(call((OkHttpClient) HttpUtil.getInstance().callFactory(), noFields).startsWith("[{"));
    }

    @Test
    public void logInterceptorLogsTheAnswerAndHandsItOn() throws Exception {
        String categories = call(new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build(), "getCate.php");
        assertTrue(categories.startsWith("[{\"data\":{\"category_id\":\"20\""));
        // The interceptor logs the whole body under the tag "ContentValues" and the caller still
        // gets that same body, so reading it for the log must not use it up.
        assertTrue(ShadowLog.getLogsForTag("ContentValues").toString().contains("response body:" + categories));
    }

    @Test
    public void tokenInterceptordSendsTheRequestAgainOnStateCode3AndHandsOnOtherAnswers() throws Exception {
        final int[] sent = {0};
        // Only the first request through this interceptor gets a made-up 200 answer of
        // {"stateCode":3} without reaching the shop; every later one goes on to the shop.
        Interceptor stateCode3First = chain -> ++sent[0] > 1 ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "{\"stateCode\":3}")).build();
        // Interceptors run in the order they are added, so TokenInterceptord wraps stateCode3First
        // and sees its made-up answer.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptord()).addInterceptor(stateCode3First).build();
        assertEquals(REFUSAL, call(client, "login.php"));
        // The stateCode 3 answer made TokenInterceptord send login.php again, and the second try
        // reached the shop: two sends for one call.
        assertEquals(2, sent[0]);
        assertEquals(REFUSAL, call(client, "login.php"));
        // sent is already past 1, so this call reaches the shop at once, its REFUSAL has no
        // stateCode 3, and only one more send happens.
        assertEquals(3, sent[0]);
        assertTrue(call(client, "getCate.php").startsWith("[{"));
    }

    /**
     * hdpi gives a density of 1.5, so 10 dp is 15 px; with a font scale of 1.3, 10 sp is 10 × 1.5
     * × 1.3 = 19.5 px, which the asserts expect as 20, while dp stays 15.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void commonUtilsHashAndFormatKnownValues() throws Exception {
        // The standard SHA-1 test value for "abc", expected as lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CommonUtils.SHA1("abc"));
        assertEquals("2026/12/17", CommonUtils.changeDateFormat("2026-12-17", CommonUtils.DEFAULT_DATE_SERVER_FORMAT, CommonUtils.DEFAULT_DATE_FORMAT));
        // Text that does not parse in the server format gives null instead of throwing.
        assertNull(CommonUtils.changeDateFormat("17.12.2026", CommonUtils.DEFAULT_DATE_SERVER_FORMAT, CommonUtils.DEFAULT_DATE_FORMAT));
        assertEquals("08:30", CommonUtils.getDateTime("2026-12-17 08:30:00", "HH:mm"));
        assertEquals("2026-12-17 08:30:00", CommonUtils.getDateEN("2026-12-17 08:30:00"));
        // An unparsable input such as "later" gives the current time, so its start must match now
        // formatted in the server format.
        assertTrue(CommonUtils.getDateEN("later").startsWith(CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_SERVER_FORMAT)));
        // The epoch read as local time gives minus the zone offset in ms, e.g. -28800000 in a zone
        // eight hours ahead of UTC.
        assertEquals(String.valueOf(-TimeZone.getDefault().getOffset(0L)), CommonUtils.getDateTimeStamp("1970-01-01 00:00:00"));
        long day = 24 * 3600 * 1000L;
        // One day ahead lies within the two days and three days ahead does not; compareWithMinutes
        // below follows the same rule in minutes.
        assertTrue(CommonUtils.compareDateNowAndAddDays(System.currentTimeMillis() + day, 2));
        assertFalse(CommonUtils.compareDateNowAndAddDays(System.currentTimeMillis() + 3 * day, 2));
        assertTrue(CommonUtils.compareWithMinutes(System.currentTimeMillis() + 60 * 1000L, 2));
        assertFalse(CommonUtils.compareWithMinutes(System.currentTimeMillis() + 3 * 60 * 1000L, 2));
        assertTrue(CommonUtils.getSimpleUUID().matches("[0-9a-f]{32}"));
        // %3D is the URL form of '=', so the value is URL-decoded to aGVsbG8= and then
        // Base64-decoded to hello.
        assertEquals("hello", CommonUtils.invoiceDetailDecode("aGVsbG8%3D"));
        FragmentActivity host = host();
        assertEquals(15, CommonUtils.dp2px(10, host));
        assertEquals(15, DisplayUtil.dp2px(host, 10));
        assertEquals(15, DisplayUtil.sp2px(host, 10));
        RuntimeEnvironment.setFontScale(1.3f);
        // A new activity is built after setFontScale so that its resources carry the new scale.
        FragmentActivity largeFont = host();
        assertEquals(15, DisplayUtil.dp2px(largeFont, 10));
        assertEquals(20, DisplayUtil.sp2px(largeFont, 10));
    }

    /**
     * Robolectric reports a connected network by default; a null context gives false here rather
     * than an exception.
     */
    @Test
    public void theNetworkCheckAndThe60sCountdown() {
        FragmentActivity host = host();
        assertTrue(CommonUtil.isNetWorkConnected(host));
        assertFalse(CommonUtil.isNetWorkConnected(null));
        TextView code = new TextView(host);
        CommonUtil.CountDown(host, code);
        idle();
        assertEquals("60秒", code.getText().toString());
        assertFalse(code.isClickable());
        // idleFor moves the paused main looper's clock on by 61 s without real waiting, so every
        // tick of the 60 s countdown runs and the label and clickability return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }
}
