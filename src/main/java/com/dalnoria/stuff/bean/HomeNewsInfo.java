package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * A product on the home page; special is null when it has no special price, wishlist_status is
 * the caller's own.
 */
public class HomeNewsInfo implements Serializable {
    private String product_id;
    private String name;
    private String price;
    private String special;
    private String thumb;
    private String href;
    private Boolean wishlist_status;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }

    public String getThumb() {
        return thumb;
    }

    public String getHref() {
        return href;
    }

    public Boolean getWishlist_status() {
        return wishlist_status;
    }

    public void setWishlist_status(Boolean wishlist_status) {
        this.wishlist_status = wishlist_status;
    }
}
