/*
 * Base class for the Robolectric tests: every test gets a fresh ShopServer from startForApp before
 * it and stops it after it, and the app's requests in that test are answered by it. The helpers
 * let a test wait on the main looper while requests finish off the main thread, start
 * MainActivity, log the seeded customer in, and read views, fragments, started activities, strings
 * and toasts.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnoria.stubs.ShopServer;
import com.dalnoria.stuff.http.ApiService;
import com.dalnoria.stuff.http.HttpUtil;
import com.dalnoria.stuff.utils.CommonUtils;
import com.dalnoria.stuff.utils.UserUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop stand-in for each test, and the steps that the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopCase {
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = ShopServer.startForApp();
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Idles the main looper, while requests run on RxJava's io threads, until done holds. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleep, so about ten seconds plus idle time; the condition is
        // checked before each round, so a wait that already holds costs nothing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that came true during the last sleep
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs the seeded customer in through login.php and stores it as LoginView does. */
    protected static void logIn() {
        // t is now in DEFAULT_DATE_FORMAT and s is the SHA-1 of the fixed key, t and the key
        // again, the fields the login request takes next to email and password.
        String t = CommonUtils.getDateTime(CommonUtils.DEFAULT_DATE_FORMAT);
        // blockingFirst blocks this thread until the first answer arrives and throws if the
        // request fails.
        UserUtil.setUserBean(HttpUtil.getInstance().create(ApiService.class)
                .getLogin("demo@shop.example", "demo1234", "@!login$#", t, CommonUtils.SHA1("@!login$#" + t + "@!login$#"))
                .blockingFirst().getData());
    }

    /** A RecyclerView's rows once they are laid out. */
    protected static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        idleUntil(() -> {
            RecyclerView recycler = activity.findViewById(id);
            // Both counts must match: the adapter count shows the data arrived and the child count
            // shows the layout ran, so rows(main, id, 3) keeps waiting while an old two-row grid
            // is still laid out.
            return recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count
                    && recycler.getChildCount() == count;
        });
        return activity.findViewById(id);
    }

    /**
     * Searches the whole window through its decor view.
     */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the given class among those the activity's support manager
     * holds, or null when there is none.
     */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static Intent started() {
        // Each call takes the next started activity off Robolectric's queue, so two calls return
        // two different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String toast() {
        // Text of the latest toast shown, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
