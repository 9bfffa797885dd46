/*
 * Holds one cart row: its key, name, model, option, price, stock bounds, image and product page
 * URL.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * A row of getCart.php; key names it in editCart.php's qty.
 */
public class ShoppingCarInfo implements Serializable {
    private String key;
    private String name;
    private String model;
    private String option;
    /**
     * A float, so subtotals come from price × quantity; for example 3 × 88.5 = 265.5.
     */
    private float price;
    private String code;
    /**
     * The only field with a setter, so the cart changes a row's quantity in place.
     */
    private int quantity;
    /**
     * CartTest shows this value and inventory as bounds on the quantity: with 2 and 5, typing 1
     * gives 2 and typing 9 gives 5.
     */
    private int minimum;
    private int inventory;
    private String thumb;
    private String href;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getOption() {
        return option;
    }

    public float getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getInventory() {
        return inventory;
    }

    public String getThumb() {
        return thumb;
    }

    public String getHref() {
        return href;
    }
}
