/*
 * Robolectric tests of the cart tab: the logged-in user's cart is fetched from the shop, shown as
 * rows with a total, edited through plus, minus, typed quantities and long-press deletion, and
 * saved back. openCart sets main and cart, which row and tap then read, so each test calls it
 * first. Results are checked on screen and by fetching the cart from the server with serverCart.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.ShoppingCarBean;
import com.dalnoria.stuff.bean.UserBean;
import com.dalnoria.stuff.fragment.ShoppingCarFragment;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.UserUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopCase {
    private MainActivity main;
    private RecyclerView cart;

    /**
     * Logs in first, since the cart tab sends a guest to LoginView instead.
     */
    private void openCart() throws Exception {
        logIn();
        main = startMain();
        main.findViewById(R.id.cart_layout).performClick();
        cart = rows(main, R.id.register, 2);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so this then fails with
     * a NullPointerException.
     */
    private View row(int position) {
        return cart.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    /**
     * Asserts the latest dialog is still open before clicking one of its buttons, so a test
     * answers the dialog its own tap just opened.
     */
    private static void answerDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Fetches the cart straight from the server with the user's credentials, signing a fixed
     * string, the timestamp and the same string with SHA1; blockingFirst waits for the answer on
     * the test thread.
     */
    private static BaseBean<ShoppingCarBean> serverCart(UserBean user) {
        String t = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        return HttpUtil.getInstance().create(ApiService.class).getShoppingCar(user.getCustomer_id(), user.getToken(),
                "@getCart$#", t, CommonUtils.SHA1("@getCart$#" + t + "@getCart$#")).blockingFirst();
    }

    @Test
    public void theCartTabShowsTheRowsAndTotalOfTheServersCart() throws Exception {
        openCart();
        assertEquals("TEA-40", text(row(0), R.id.title_text));
        // A row with no option hides its option text.
        assertEquals(View.GONE, row(0).findViewById(R.id.option_text).getVisibility());
        assertEquals("500g", text(row(1), R.id.option_text));
        assertEquals("HK$88.5", text(row(1), R.id.price_text));
        assertEquals("3", text(row(1), R.id.num_edit));
        // Row 1 is 3 × HK$88.5 = HK$265.5, so row 0 adds HK$240.0 to reach HK$505.5; the
        // empty-cart view stays hidden.
        assertEquals("HK$505.5", text(main, R.id.total_text));
        assertEquals(View.GONE, main.findViewById(R.id.null_car).getVisibility());
    }

    @Test
    public void theCartAndMeTabsSendAGuestToLogin() {
        // Each tab gets its own fresh MainActivity, because the redirect finishes the activity.
        for (int tab : new int[]{R.id.cart_layout, R.id.me_layout}) {
            MainActivity guest = startMain();
            guest.findViewById(tab).performClick();
            assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
            assertTrue(guest.isFinishing());
        }
    }

    @Test
    public void plusStopsAtTheInventoryAndMinusAtTheMinimumAsksToDelete() throws Exception {
        openCart();
        // Two plus taps take row 1 from 3 to 5: 5 × 88.5 = 442.5, and with 240 the total is 682.5.
        tap(1, R.id.add_btn);
        tap(1, R.id.add_btn);
        assertEquals("HK$682.5", text(main, R.id.total_text));
        tap(1, R.id.add_btn);
        // A third tap is refused at the inventory of 5 with a toast, and the quantity stays 5.
        assertEquals("此物品現庫存量為5", toast());
        assertEquals("5", text(row(1), R.id.num_edit));
        // Three minus taps bring it from 5 down to the minimum of 2.
        for (int i = 0; i < 3; i++) {
            tap(1, R.id.reduce_btn);
        }
        assertEquals("2", text(row(1), R.id.num_edit));
        // Minus at the minimum does not go lower; it opens a dialog naming the minimum and asking
        // to delete.
        tap(1, R.id.reduce_btn);
        assertEquals("此物品最小訂單量為2", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_text));
        // Confirming removes row 1, leaving row 0's HK$240.0 as the total.
        answerDialog(R.id.yes_text);
        assertEquals(1, cart.getAdapter().getItemCount());
        assertEquals("HK$240.0", text(main, R.id.total_text));
    }

    @Test
    public void aTypedQuantityIsKeptWithinTheMinimumAndTheInventory() throws Exception {
        openCart();
        tap(1, R.id.add_btn);
        tap(1, R.id.reduce_btn);
        // Counted after the taps, so the check below counts only the toast for the typed value.
        int toasts = ShadowToast.shownToastCount();
        EditText quantity = row(1).findViewById(R.id.num_edit);
        // A typed 1 is below the minimum of 2: the field is reset to 2 and exactly one toast is
        // shown.
        quantity.setText("1");
        assertEquals("2", quantity.getText().toString());
        assertEquals("此物品最小訂單量為2", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // An empty field also falls back to the minimum.
        quantity.setText("");
        assertEquals("2", quantity.getText().toString());
        // A typed 9 is cut to the inventory of 5, and the total follows: 240 + 5 × 88.5 = 682.5.
        quantity.setText("9");
        assertEquals("5", quantity.getText().toString());
        assertEquals("HK$682.5", text(main, R.id.total_text));
    }

    @Test
    public void savingSendsTheQuantitiesAndADeletedRowAsZero() throws Exception {
        openCart();
        UserBean user = UserUtil.getUserBean();
        // A long press asks to delete; cancel keeps both rows.
        row(0).performLongClick();
        answerDialog(R.id.cancel_text);
        assertEquals(2, cart.getAdapter().getItemCount());
        row(0).performLongClick();
        answerDialog(R.id.yes_text);
        ((EditText) row(0).findViewById(R.id.num_edit)).setText("4");
        // The cart fragment's title_text is the save button, as the success toast below shows.
        fragment(main, ShoppingCarFragment.class).getView().findViewById(R.id.title_text).performClick();
        idleUntil(() -> "保存成功".equals(toast()));
        // The server's cart now holds a single row with quantity 4.
        ShoppingCarBean saved = serverCart(user).getData();
        assertEquals(1, saved.getValue().size());
        assertEquals(4, saved.getValue().get(0).getQuantity());
    }

    @Test
    public void checkoutSavesThenOpensTheCheckoutPageAndARowOpensItsPage() throws Exception {
        openCart();
        // A row tap opens its product page, product_id 40 for row 0.
        row(0).performClick();
        assertEquals("https://www.shop.example/index.php?route=product/product&product_id=40", started().getStringExtra("url"));
        tap(0, R.id.add_btn);
        // total_img saves before opening checkout; peekNextStartedActivity does not consume the
        // intent, so started() still reads it, and the server then holds 3 for row 0 after the one
        // plus.
        main.findViewById(R.id.total_img).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("http://www.shop-portal.example/index.php?route=checkout/checkout", started().getStringExtra("url"));
        assertEquals(3, serverCart(UserUtil.getUserBean()).getData().getValue().get(0).getQuantity());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsClearsTheUserAndSendsToLogin() throws Exception {
        // A token the server does not know makes the cart call fail with token_error, clear the
        // user and open LoginView.
        UserUtil.setUserBean(new Gson().fromJson("{customer_id:'1',token:'stale'}", UserBean.class));
        MainActivity main = startMain();
        main.findViewById(R.id.cart_layout).performClick();
        idleUntil(() -> main.getString(R.string.token_error).equals(toast()));
        assertNull(UserUtil.getUserBean());
        assertEquals(LoginView.class.getName(), started().getComponent().getClassName());
    }
}
