/*
 * Robolectric tests of the home tab: launching MainActivity from the manifest, filling banners,
 * news and material tabs from the shop's answer, opening pages and tabs from its items, toggling
 * the wishlist heart, and handling refused calls for guests and logged-in users. One test replaces
 * RxJava's io scheduler to hold requests and checks that answers arriving after the activity is
 * destroyed raise no errors. Tests that need a user call logIn before starting MainActivity.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalnoria.stuff.application.ApplicationCenter;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.fragment.HomeFragment;
import com.dalnoria.stuff.fragment.ProductFragment;
import com.dalnoria.stuff.utils.UserUtil;
import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends ShopCase {

    @Test
    public void startsFromTheManifestOnTheHomeTabAndHidesTheLoadingOverlayAfter3s() throws Exception {
        // Taken from the manifest, so this also checks that MainActivity is the declared launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalnoria.stuff");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // Only create has run here, so the loading overlay is checked while still visible, before
        // start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        MainActivity main = controller.get();
        View loading = main.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().resume().visible();
        assertTrue(main.getApplication() instanceof ApplicationCenter);
        assertTrue(UserUtil.isGradeVersion);
        assertTrue(main.findViewById(R.id.home_layout).isSelected());
        assertFalse(main.findViewById(R.id.product_layout).isSelected());
        assertTrue(fragment(main, HomeFragment.class).isAdded());
        // The overlay is checked as gone only after a real sleep just past three seconds and an
        // idle.
        Thread.sleep(3100);
        idle();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void homePageShowsTheBannersNewsAndMaterialTabsOfTheServer() throws Exception {
        MainActivity main = startMain();
        RecyclerView news = rows(main, R.id.new_recyclerView, 3);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.banner)).getChildCount());
        assertEquals("龍井", text(news.getChildAt(0), R.id.title_text));
        assertEquals("HK$120.00", text(news.getChildAt(0), R.id.price_text));
        assertEquals("HK$78.00", text(news.getChildAt(1), R.id.price_text));
        ViewGroup tabs = main.findViewById(R.id.bar_layout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("茶具推介", text(tabs.getChildAt(1), R.id.bar_text));
        // Two tabs come from the answer; the first starts selected and its items fill
        // material_recyclerView.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("碧螺春", text(rows(main, R.id.material_recyclerView, 2).getChildAt(0), R.id.title_text));
    }

    @Test
    public void tabsLeftWhileTheirRequestsAreOutAreNotCalledBack() throws Exception {
        // held collects each io task instead of running it; errors collects what RxJava sends to
        // its global handler, such as an error no subscriber is left to receive.
        List<Runnable> held = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // Every task sent to the io scheduler now waits in held until run by hand.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            logIn();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().findViewById(R.id.product_layout).performClick();
            idle();
            controller.get().findViewById(R.id.me_layout).performClick();
            idle();
            controller.get().findViewById(R.id.cart_layout).performClick();
            idle();
            // Four requests are held, from the setup and the three tab taps, none answered yet.
            assertEquals(4, held.size());
            // The activity is destroyed before any answer arrives.
            controller.pause().stop().destroy();
            // Running them now delivers answers after destruction; any error with no receiver
            // lands in errors, which must stay empty.
            for (Runnable request : held) {
                request.run();
            }
            idle();
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Restores the io scheduler and error handler so later tests run requests normally.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRefusedGuestHomeCallSendsToLogin() throws Exception {
        // With the shop stopped the guest home call fails, and MainActivity finishes and starts
        // LoginView.
        shop.stop();
        MainActivity main = startMain();
        idleUntil(main::isFinishing);
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aRefusedLoggedInHomeCallFallsBackToTheGuestCall() throws Exception {
        // The logged-in home call is refused and the guest call is made instead, so the page still
        // fills and MainActivity stays open.
        UserUtil.setUserBean(new Gson().fromJson("{customer_id:'1',token:'stale'}", UserBean.class));
        MainActivity main = startMain();
        RecyclerView news = rows(main, R.id.new_recyclerView, 3);
        // Row 1's heart, selected for the logged-in user in theHeartFlipsOnlyAfterTheServerAgrees,
        // is unselected in the guest answer.
        assertFalse(news.getChildAt(1).findViewById(R.id.collect_img).isSelected());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTapOnAMaterialTabSwapsTheGridToItsItems() throws Exception {
        MainActivity main = startMain();
        rows(main, R.id.material_recyclerView, 2);
        ViewGroup tabs = main.findViewById(R.id.bar_layout);
        // Tapping the second tab selects it, clears the first and swaps the grid to that tab's
        // items.
        tabs.getChildAt(1).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.material_recyclerView);
        assertEquals("紫砂壺", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.title_text));
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void homeItemsAndButtonsOpenTheirPagesAndTabs() throws Exception {
        logIn();
        MainActivity main = startMain();
        // Item taps open the product page by product_id: 40 for the first news row, 42 for the
        // second material row.
        rows(main, R.id.new_recyclerView, 3).getChildAt(0).performClick();
        assertEquals("https://www.shop.example/index.php?route=product/product&product_id=40", started().getStringExtra("url"));
        rows(main, R.id.material_recyclerView, 2).getChildAt(1).performClick();
        assertEquals("https://www.shop.example/index.php?route=product/product&product_id=42", started().getStringExtra("url"));
        // The header's collect_img opens the wishlist page and search_layout the search page.
        main.findViewById(R.id.collect_img).performClick();
        assertEquals("https://www.shop.example/index.php?route=account/wishlist", started().getStringExtra("url"));
        main.findViewById(R.id.search_layout).performClick();
        assertEquals("https://www.shop.example/index.php?route=product/search", started().getStringExtra("url"));
        // shoppingCar_img switches to the cart tab rather than starting an activity;
        // show_news_text2 switches to the product tab and shows ProductFragment.
        main.findViewById(R.id.shoppingCar_img).performClick();
        idle();
        assertTrue(main.findViewById(R.id.cart_layout).isSelected());
        main.findViewById(R.id.home_layout).performClick();
        idle();
        main.findViewById(R.id.show_news_text2).performClick();
        idle();
        assertTrue(main.findViewById(R.id.product_layout).isSelected());
        assertTrue(fragment(main, ProductFragment.class).isVisible());
    }

    @Test
    public void theHeartFlipsOnlyAfterTheServerAgrees() throws Exception {
        logIn();
        MainActivity main = startMain();
        RecyclerView news = rows(main, R.id.new_recyclerView, 3);
        assertFalse(heart(news, 0).isSelected());
        // Awaited, since the heart turns selected only once the wishlist call succeeds.
        heart(news, 0).performClick();
        idleUntil(() -> heart(news, 0).isSelected());
        // With the shop stopped the next wishlist call fails: row 1's heart, already selected,
        // stays selected after the tap and a toast is shown.
        shop.stop();
        assertTrue(heart(news, 1).isSelected());
        heart(news, 1).performClick();
        idleUntil(() -> toast() != null);
        assertTrue(heart(news, 1).isSelected());
    }

    /**
     * Looked up on each call, so a check sees the row's current view after a rebind.
     */
    private static View heart(RecyclerView news, int position) {
        return news.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.collect_img);
    }

    @Test
    public void aGuestTappingTheHeartIsSentToLogin() throws Exception {
        MainActivity main = startMain();
        // A guest's heart tap starts LoginView and shows the 請先登錄 toast.
        rows(main, R.id.new_recyclerView, 3).getChildAt(0).findViewById(R.id.collect_img).performClick();
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
        assertEquals("請先登錄", toast());
    }
}
