/*
 * Launches the app under Robolectric after ShopServer.startForApp, waits for the home tab to fill,
 * prints the banner count, the news rows and the material tab names, and saves a picture of the
 * screen. The NATIVE graphics mode makes drawing the decor view put real pixels into the bitmap.
 * Each wait round idles the main looper and then sleeps 50 ms of real time.
 */
package com.dalnoria.stuff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnoria.stubs.ShopServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the shop stand-in, then the app's launcher activity from the manifest under
 * Robolectric; prints what the home screen shows and writes target/home.png.
 * Run with mvn -B test -Dtest=Launch (the plain test command leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Started first so the shop is there for the requests made during setup.
        ShopServer.startForApp();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalnoria.stuff");
        // Found from the manifest's launcher entry; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        RecyclerView news = activity.findViewById(R.id.new_recyclerView);
        View loading = activity.findViewById(R.id.loading_view);
        // until the home data has come and the loading overlay is gone, then a second for the images
        for (int i = 0; i < 300 && (news.getChildCount() == 0 || loading.getVisibility() == View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("banner images: " + ((ViewGroup) activity.findViewById(R.id.banner)).getChildCount());
        // Only rows laid out are children of the RecyclerView, so this prints the visible news
        // rows.
        for (int i = 0; i < news.getChildCount(); i++) {
            View row = news.getChildAt(i);
            System.out.println("news: " + text(row, R.id.title_text) + "  " + text(row, R.id.price_text));
        }
        ViewGroup tabs = activity.findViewById(R.id.bar_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("material tab: " + text(tabs.getChildAt(i), R.id.bar_text));
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has a zero width or height, so the screen must be
        // laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the target directory must exist
            // or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/home.png");
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
