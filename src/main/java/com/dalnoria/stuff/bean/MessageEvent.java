/*
 * Plain message holder with a text and two Boolean flags; the flags start as null, so unboxing
 * getGoProduct or getBack before they are set throws a NullPointerException.
 */
package com.dalnoria.stuff.bean;

public class MessageEvent {
    private String message;
    private Boolean goProduct;
    private Boolean isBack;

    public Boolean getGoProduct() {
        return goProduct;
    }

    public void setGoProduct(Boolean goProduct) {
        this.goProduct = goProduct;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getBack() {
        return isBack;
    }

    public void setBack(Boolean back) {
        isBack = back;
    }
}
