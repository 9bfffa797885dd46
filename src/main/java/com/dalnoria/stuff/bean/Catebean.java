/*
 * Serializable model that pairs one CateInfo with its list of child CateInfo entries, plus a
 * Boolean selection flag that starts as false.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;
import java.util.List;

public class Catebean implements Serializable{
    private CateInfo data;
    private List<CateInfo> child;
    private Boolean isSelecter = false;
    public Boolean getSelecter() {
        return isSelecter;
    }

    public void setSelecter(Boolean selecter) {
        isSelecter = selecter;
    }
    public CateInfo getData() {
        return data;
    }

    public void setData(CateInfo data) {
        this.data = data;
    }

    public List<CateInfo> getChild() {
        return child;
    }

    public void setChild(List<CateInfo> child) {
        this.child = child;
    }
}
