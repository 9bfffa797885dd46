/*
 * Robolectric tests of the account screens: the me tab of MainActivity, LoginView and
 * RegisterView, run against the shop that ShopCase holds. Each test drives views by id with
 * performClick or setText, lets queued work run through ShopCase's idle helpers, and reads the
 * outcome from UserUtil's stored user, the last started intent and the last toast. Page links are
 * checked through opens, which reduces an intent to its url extra or its target class.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.UserUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends ShopCase {
    /**
     * Prefix of the account page URLs; each link check appends a route such as account/edit.
     */
    private static final String PAGE = "https://www.shop.example/index.php?route=";

    /**
     * Starts MainActivity and switches to the me tab, idling so the switch is processed before
     * callers read its views.
     */
    private MainActivity meTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.me_layout).performClick();
        idle();
        return main;
    }

    /**
     * Returns the url extra for a web page, or the component class name for an activity such as
     * AboutView; throws a NullPointerException if the click started nothing.
     */
    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = started();
        return intent.hasExtra("url") ? intent.getStringExtra("url") : intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theMePageShowsTheAccountAndOpensItsPages() throws Exception {
        logIn();
        MainActivity main = meTab();
        // The account call answers asynchronously, so the name is awaited first; the e-mail and
        // links are read after it.
        idleUntil(() -> text(main, R.id.name_text).equals("姓名：陳大文"));
        assertEquals("郵箱：demo@shop.example", text(main, R.id.e_mail_text));
        assertEquals(PAGE + "account/edit", opens(main, R.id.editor_text));
        assertEquals(PAGE + "account/password", opens(main, R.id.update_pwd_layout));
        assertEquals(PAGE + "account/address", opens(main, R.id.update_adress_layout));
        assertEquals(PAGE + "account/wishlist", opens(main, R.id.my_like_layout));
        assertEquals(PAGE + "account/order", opens(main, R.id.history_order_text));
        assertEquals(PAGE + "account/reward", opens(main, R.id.points_text));
        assertEquals(PAGE + "account/voucher", opens(main, R.id.exchange_text));
        assertEquals(PAGE + "account/newsletter", opens(main, R.id.subscribe_text));
        assertEquals(AboutView.class.getName(), opens(main, R.id.about_text));
    }

    @Test
    public void aRefusedAccountCallClearsTheUserAndSendsToLogin() throws Exception {
        // A user whose token the server does not know; Gson fills the fields directly since
        // UserBean has no setters.
        UserUtil.setUserBean(new Gson().fromJson("{customer_id:'1',token:'stale'}", UserBean.class));
        MainActivity main = meTab();
        // The refused call is detected by its toast, after which the stored user is gone and
        // LoginView has been started.
        idleUntil(() -> "token error".equals(toast()));
        assertNull(UserUtil.getUserBean());
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
        // With the account not loaded, a page link starts nothing, so started() gives null.
        main.findViewById(R.id.subscribe_text).performClick();
        assertNull(started());
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() throws Exception {
        logIn();
        // Kept before logout clears UserUtil, because the old token is replayed below.
        UserBean user = UserUtil.getUserBean();
        MainActivity main = meTab();
        main.findViewById(R.id.out_login_text).performClick();
        idleUntil(main::isFinishing);
        assertNull(UserUtil.getUserBean());
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
        // Replays the account request with the old credentials, signing a fixed string, the
        // timestamp and the same fixed string with SHA1; a token_err status shows the server
        // itself ended the token.
        String t = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        assertEquals(main.getString(R.string.token_err), HttpUtil.getInstance().create(ApiService.class).getUserAccount(user.getCustomer_id(),
                user.getToken(), "@!account$#!", t, CommonUtils.SHA1("@!account$#!" + t + "@!account$#!")).blockingFirst().getStatus());
    }

    @Test
    public void loginThroughItsFieldsOpensMainWhereTheSeededCartShows() throws Exception {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        type(login, R.id.user_name_et, "demo@shop.example");
        type(login, R.id.password_et, "demo1234");
        // The activity finishes once the login answer has been handled, which is what the next
        // line waits for.
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(login::isFinishing);
        // getNextStartedActivity consumes the intent, which is then used to build MainActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(UserUtil.getUserBean().getToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.cart_layout).performClick();
        // The same seeded cart CartTest reads: TEA-42 is row 1 and the total is HK$505.5.
        assertEquals("TEA-42", text(rows(main, R.id.register, 2).getChildAt(1), R.id.title_text));
        assertEquals("HK$505.5", text(main, R.id.total_text));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordAndLinksToRegisterAndForgotten() throws Exception {
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        type(login, R.id.user_name_et, "demo@shop.example");
        // With only the e-mail typed, the empty password is refused with email_null straight away,
        // so no idle is needed.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.email_null), toast());
        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong password is refused by the server, so the toast is awaited and no user is
        // stored.
        idleUntil(() -> login.getString(R.string.login_error).equals(toast()));
        assertNull(UserUtil.getUserBean());
        assertEquals(RegisterView.class.getName(), opens(login, R.id.register_tv));
        // The forgotten-password link opens as a url extra rather than an activity.
        assertEquals("http://www.shop.example/index.php?route=account/forgotten", opens(login, R.id.forgot_pwd_text));
    }

    /**
     * Builds a fresh RegisterView, fills all five fields with a fixed name and phone, and taps
     * register; callers wait for the result themselves when the server answers it.
     */
    private RegisterView register(String email, String password, String again) {
        RegisterView register = Robolectric.buildActivity(RegisterView.class).setup().get();
        type(register, R.id.user_name_et, "Wing");
        type(register, R.id.mail_et, email);
        type(register, R.id.phone_et, "98765432");
        type(register, R.id.password_et, password);
        type(register, R.id.sr_et, again);
        register.findViewById(R.id.register_btn).performClick();
        return register;
    }

    @Test
    public void registerLogsTheNewCustomerInAndOpensMain() throws Exception {
        RegisterView register = register("wing@shop.example", "pass5678", "pass5678");
        idleUntil(register::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(UserUtil.getUserBean().getToken());
    }

    @Test
    public void registerRefusesDifferentPasswordsATakenEmailAndEmptyFields() throws Exception {
        // Mismatched passwords are refused at once with password_error.
        register("wing@shop.example", "pass5678", "other");
        assertEquals(string(R.string.password_error), toast());
        // The e-mail the login tests use already has an account, so the server refuses it with
        // email_error and the toast is awaited.
        register("demo@shop.example", "pass5678", "pass5678");
        idleUntil(() -> string(R.string.email_error).equals(toast()));
        // An empty e-mail is refused at once with the same email_null text LoginView uses.
        register("", "pass5678", "pass5678");
        assertEquals(string(R.string.email_null), toast());
        RegisterView back = Robolectric.buildActivity(RegisterView.class).setup().get();
        // log_on_tv goes back by finishing RegisterView.
        back.findViewById(R.id.log_on_tv).performClick();
        assertTrue(back.isFinishing());
    }
}
