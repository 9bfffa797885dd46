/*
 * Robolectric tests of MainActivity's product tab: a tap on product_layout loads categories from
 * the shop into a left list (title_recycerview) and the chosen category's children into a grid
 * (message_recycerview). The tests check that the first category starts selected, that a tap moves
 * the selection and reloads the grid, and that a child opens ProductWebFragment in place of the
 * lists, which the back key or the page's title_img brings back.
 */
package com.dalnoria.stuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dalnoria.stuff.fragment.ProductWebFragment;
import com.dalnoria.stuff.fragment.ShowProductFramgment;

import org.junit.Test;

public class ProductTest extends ShopCase {

    private MainActivity productTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.product_layout).performClick();
        // Waits until the first category's two children are laid out, so each test starts after
        // the shop's answers have arrived.
        rows(main, R.id.message_recycerview, 2);
        return main;
    }

    @Test
    public void categoriesShowTheFirstSelectedWithItsChildren() throws Exception {
        MainActivity main = productTab();
        RecyclerView left = rows(main, R.id.title_recycerview, 2);
        assertEquals("茶葉", text(left.getChildAt(0), R.id.item_text));
        assertTrue(left.getChildAt(0).isSelected());
        assertFalse(left.getChildAt(1).isSelected());
        RecyclerView grid = main.findViewById(R.id.message_recycerview);
        assertEquals("紅茶", text(grid.getChildAt(1), R.id.text));
    }

    @Test
    public void aTapOnACategoryMovesTheSelectionAndTheGrid() throws Exception {
        MainActivity main = productTab();
        RecyclerView left = main.findViewById(R.id.title_recycerview);
        left.getChildAt(1).performClick();
        // The second category has three children, so rows waits for the new count and not the two
        // rows still shown.
        RecyclerView grid = rows(main, R.id.message_recycerview, 3);
        assertEquals("茶壺", text(grid.getChildAt(0), R.id.text));
        assertTrue(left.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertFalse(left.findViewHolderForAdapterPosition(0).itemView.isSelected());
    }

    @Test
    public void aChildCategoryOpensItsPageAndTheBackKeyAndArrowReturnToTheLists() throws Exception {
        MainActivity main = productTab();
        RecyclerView grid = main.findViewById(R.id.message_recycerview);
        // Grid position 1 is the child with path 22 and position 0 the one with path 21, as the
        // loaded URLs below show.
        grid.getChildAt(1).performClick();
        idle();
        ProductWebFragment page = fragment(main, ProductWebFragment.class);
        ShowProductFramgment lists = fragment(main, ShowProductFramgment.class);
        assertTrue(page.isVisible());
        // The page and the lists are shown by hiding one fragment and showing the other, not by
        // replacing either.
        assertTrue(lists.isHidden());
        WebView web = page.getView().findViewById(R.id.main_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("route=product/category&path=22&app=app"));
        String product = "http://www.shop-portal.example/index.php?route=product/product&product_id=42";
        // true with the product URL as the last one loaded means a link followed in the page stays
        // in this WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, product));
        assertEquals(product, shadowOf(web).getLastLoadedUrl());

        // Back while the page shows hides it and brings the lists back instead of ending the
        // activity, as the isFinishing check at the end confirms.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(page.isHidden());
        assertTrue(lists.isVisible());

        grid.getChildAt(0).performClick();
        idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("path=21&app=app"));
        page.getView().findViewById(R.id.title_img).performClick();
        idle();
        assertTrue(page.isHidden());
        assertTrue(lists.isVisible());
        assertFalse(main.isFinishing());
    }
}
