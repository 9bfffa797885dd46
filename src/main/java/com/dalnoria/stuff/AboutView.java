/*
 * Shows the about screen, whose six rows each open an information page of the shop site inside
 * WebAcitvity. onInitView wires every row to this activity's onClick. onClick maps the row's id to
 * a relative route with a fixed information_id, and gotoActvity turns that route into an absolute
 * address and starts the web screen.
 */
package com.dalnoria.stuff;

import android.content.Intent;
import android.view.View;

import com.dalnoria.stuff.base.BaseActivity;

public class AboutView extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onInit() {
    }

    @Override
    protected int onSetContentView() {
        return R.layout.view_about;
    }

    @Override
    protected void onInitView() {
        findViewById(R.id.the_new_layout).setOnClickListener(this);
        findViewById(R.id.payment_method_layout).setOnClickListener(this);
        findViewById(R.id.shopping_method_layout).setOnClickListener(this);
        findViewById(R.id.logistics_service_layout).setOnClickListener(this);
        findViewById(R.id.news_center_layout).setOnClickListener(this);
        findViewById(R.id.partners_layout).setOnClickListener(this);
    }

    /**
     * Each row maps to one information_id from 20 to 25; clicks from any other view fall into
     * default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payment_method_layout:
                gotoActvity("index.php?route=information/information&information_id=21");
                break;
            case R.id.shopping_method_layout:
                gotoActvity("index.php?route=information/information&information_id=22");
                break;
            case R.id.logistics_service_layout:
                gotoActvity("index.php?route=information/information&information_id=23");
                break;
            case R.id.news_center_layout:
                gotoActvity("index.php?route=information/information&information_id=24");
                break;
            case R.id.partners_layout:
                gotoActvity("index.php?route=information/information&information_id=25");
                break;
            case R.id.the_new_layout:
                gotoActvity("index.php?route=information/information&information_id=20");
                break;
            default:
                break;

        }
    }

    /**
     * The route is appended directly to the site's base address, so callers pass routes without a
     * leading slash; the full address reaches WebAcitvity under the "url" extra.
     */
    private void gotoActvity(String url) {
        String murl = "http://www.shop.example/" + url;
        Intent intent = new Intent(this, WebAcitvity.class);
        intent.putExtra("url", murl);
        startActivity(intent);
    }
}
