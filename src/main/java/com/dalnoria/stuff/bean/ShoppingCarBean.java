/*
 * Serializable wrapper holding a list of ShoppingCarInfo entries in the field value; the list is
 * null until set.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarBean implements Serializable {
    private List<ShoppingCarInfo> value;

    public List<ShoppingCarInfo> getValue() {
        return value;
    }

    public void setValue(List<ShoppingCarInfo> value) {
        this.value = value;
    }
}
