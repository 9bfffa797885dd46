/*
 * Robolectric tests of the in-app browser pages WebAcitvity and MainFragment: which URL is loaded
 * first, with customer_id and token (or rsv_t) added only for https shop URLs after login, and
 * where a tapped shop link leads. Some links end the page with result code 10012 and a tab index
 * in "data", some open LoginView or RegisterView, and the rest load in place. The back key, the
 * About page's rows, the exit dialog and logout are checked as well.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalnoria.stuff.fragment.MainFragment;
import com.dalnoria.stuff.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends ShopCase {
    /**
     * PAGE and SITE differ only in http and https, and that decides whether login data is added to
     * the loaded URL.
     */
    private static final String PAGE = "http://www.shop.example/index.php?route=";
    private static final String SITE = "https://www.shop.example/index.php?route=";

    /**
     * Starts the page with its URL in the "url" extra, as other screens do.
     */
    private static WebAcitvity web(String url) {
        return Robolectric.buildActivity(WebAcitvity.class, new Intent().putExtra("url", url)).setup().get();
    }

    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.main_web));
    }

    /** The page goes to url as a tap on a link would send it. */
    private static boolean goTo(Activity activity, String url) {
        WebView view = activity.findViewById(R.id.main_web);
        // true means the page's client took the URL over instead of letting the WebView load it by
        // itself.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Clicks the latest AlertDialog's button given as a DialogInterface constant, then runs what
     * the click posted.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void aShopPageThatLeadsToACategoryClosesAndShowsTheProductTab() throws Exception {
        logIn();
        MainActivity main = startMain();
        rows(main, R.id.new_recyclerView, 3).getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        // The page is built from the intent main actually sent, so it carries the URL of the
        // tapped row.
        WebAcitvity web = Robolectric.buildActivity(WebAcitvity.class, opened).setup().get();
        assertEquals(SITE + "product/product&product_id=40&customer_id=1&token=" + UserUtil.getUserBean().getToken(),
                page(web).getLastLoadedUrl());
        assertTrue(goTo(web, PAGE + "product/category&path=21"));
        assertTrue(web.isFinishing());
        // A category link ends the page with result 10012, the code the user page tests below
        // expect as well.
        assertEquals(10012, shadowOf(web).getResultCode());
        // Robolectric does not pass a finished activity's result back on its own, so it is handed
        // to main by hand, as the system would.
        shadowOf(main).receiveResult(opened, 10012, shadowOf(web).getResultIntent());
        idle();
        assertTrue(main.findViewById(R.id.product_layout).isSelected());
    }

    @Test
    public void customerIdAndTokenGoOnlyToHttpsShopUrlsAndOnlyWhenLoggedIn() {
        // No one is logged in yet, so even an https shop URL loads unchanged.
        assertEquals(SITE + "account/edit", page(web(SITE + "account/edit")).getLastLoadedUrl());
        logIn();
        assertEquals(PAGE + "account/forgotten", page(web(PAGE + "account/forgotten")).getLastLoadedUrl());
        // After login an http shop URL and a URL of another host both load unchanged; only the
        // https shop URL in the first test got customer_id and token.
        assertEquals("http://other.example/page", page(web("http://other.example/page")).getLastLoadedUrl());
    }

    @Test
    public void eachShopPageClosesWithItsTabOrOpensLoginOrRegister() {
        String[] pages = {PAGE + "common/home", "http://www.shop.example/", PAGE + "product/category&path=22"};
        for (int i = 0; i < pages.length; i++) {
            WebAcitvity web = web(PAGE + "product/product&product_id=40");
            assertTrue(goTo(web, pages[i]));
            // The home page and the site root give tab 0, a category gives tab 1.
            assertEquals(i < 2 ? 0 : 1, shadowOf(web).getResultIntent().getIntExtra("data", -1));
        }
        assertEquals(LoginView.class.getName(), openedBy(PAGE + "checkout/cart"));
        assertEquals(LoginView.class.getName(), openedBy(PAGE + "account/login"));
        // Checked after the cart and login links, with no one logged in.
        assertEquals("請先登錄", toast());
        assertEquals(RegisterView.class.getName(), openedBy(PAGE + "account/register"));
        logIn();
        String[] userPages = {PAGE + "checkout/cart", PAGE + "account/account", PAGE + "checkout/checkout"};
        // Cart and checkout give tab 2, the account page tab 3, each with result 10012.
        int[] tabs = {2, 3, 2};
        for (int i = 0; i < userPages.length; i++) {
            WebAcitvity web = web(PAGE + "product/product&product_id=40");
            assertTrue(goTo(web, userPages[i]));
            assertEquals(10012, shadowOf(web).getResultCode());
            assertEquals(tabs[i], shadowOf(web).getResultIntent().getIntExtra("data", -1));
        }
        WebAcitvity web = web(PAGE + "product/product&product_id=40");
        assertTrue(goTo(web, PAGE + "product/product&product_id=41"));
        assertEquals(PAGE + "product/product&product_id=41", page(web).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    /**
     * Opens a product page, follows url there, requires the page to close and returns the class of
     * the activity it started.
     */
    private static String openedBy(String url) {
        WebAcitvity web = web(PAGE + "product/product&product_id=40");
        assertTrue(goTo(web, url));
        assertTrue(web.isFinishing());
        return shadowOf(web).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void backGoesBackInTheHistoryBeforeItCloses() {
        WebAcitvity web = web(PAGE + "product/product&product_id=40");
        // Robolectric's WebView keeps no history on its own, so the test pushes the entries
        // itself.
        page(web).pushEntryToHistory(PAGE + "product/product&product_id=40");
        goTo(web, PAGE + "product/product&product_id=41");
        page(web).pushEntryToHistory(PAGE + "product/product&product_id=41");
        back(web);
        // With two entries the first back calls goBack once and keeps the page open; the second
        // finds no earlier page and closes it.
        assertEquals(1, page(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void eachAboutRowOpensItsInformationPage() {
        AboutView about = Robolectric.buildActivity(AboutView.class).setup().get();
        int[] rows = {R.id.the_new_layout, R.id.payment_method_layout, R.id.shopping_method_layout,
                R.id.logistics_service_layout, R.id.news_center_layout, R.id.partners_layout};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(WebAcitvity.class.getName(), intent.getComponent().getClassName());
            // The six rows open information pages 20 to 25 in order, e.g. the third row,
            // shopping_method_layout, opens information_id=22.
            assertEquals(PAGE + "information/information&information_id=" + (20 + i), intent.getStringExtra("url"));
        }
    }

    @Test
    public void theBackKeysExitDialogFinishesOnYesAndNotOnCancel() {
        MainActivity main = startMain();
        back(main);
        // Back on main asks before closing: cancel keeps it open, yes finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    private static MainFragment host(MainActivity main, String url, int index) {
        MainFragment fragment = MainFragment.newInstance(url, index);
        // Adds the fragment with its URL and index to main's frame and commits at once so its view
        // can be read right away.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_frameLayout, fragment).commitNow();
        return fragment;
    }

    @Test
    public void mainFragmentLoadsItsUrlWithTheTokenAndTurnsShopUrlsIntoTabs() {
        MainActivity main = startMain();
        MainFragment guest = host(main, SITE + "account/account", 0);
        assertEquals(SITE + "account/account", shadowOf((WebView) guest.getView().findViewById(R.id.main_web)).getLastLoadedUrl());
        // Without a login the logout button stays hidden.
        assertEquals(View.GONE, guest.getView().findViewById(R.id.logout_img).getVisibility());
        logIn();
        MainFragment plain = host(main, PAGE + "account/account", 3);
        assertEquals(PAGE + "account/account", shadowOf((WebView) plain.getView().findViewById(R.id.main_web)).getLastLoadedUrl());
        MainFragment tab = host(main, SITE + "account/account", 3);
        WebView view = tab.getView().findViewById(R.id.main_web);
        // MainFragment adds the token as rsv_t, unlike WebAcitvity's customer_id and token, and
        // only to https URLs.
        assertEquals(SITE + "account/account&rsv_t=" + UserUtil.getUserBean().getToken(), shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "product/product&product_id=41"));
        assertEquals(PAGE + "product/product&product_id=41", shadowOf(view).getLastLoadedUrl());
        // A category link is handed to main, which selects its product tab.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "product/category&path=21"));
        idle();
        assertTrue(main.findViewById(R.id.product_layout).isSelected());
    }

    @Test
    public void mainFragmentLogsOutAtIndex3() {
        logIn();
        MainActivity main = startMain();
        MainFragment tab = host(main, SITE + "account/account", 3);
        View logout = tab.getView().findViewById(R.id.logout_img);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Yes in the logout dialog loads the shop's logout page, clears the stored user, opens
        // LoginView and finishes main.
        logout.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PAGE + "account/logout", shadowOf((WebView) tab.getView().findViewById(R.id.main_web)).getLastLoadedUrl());
        assertNull(UserUtil.getUserBean());
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
