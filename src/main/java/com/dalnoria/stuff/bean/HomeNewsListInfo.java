package com.dalnoria.stuff.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A titled list of home page products: the news, or one material tab.
 */
public class HomeNewsListInfo implements Serializable {
    private String title;
    private List<HomeNewsInfo> list;

    public String getTitle() {
        return title;
    }

    public List<HomeNewsInfo> getList() {
        return list;
    }
}
