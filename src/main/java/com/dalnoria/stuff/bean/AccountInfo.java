package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * One entry of the account page: its title and the URL of its page (list).
 */
public class AccountInfo implements Serializable {
    private String title;
    private String list;

    public String getTitle() {
        return title;
    }

    public String getList() {
        return list;
    }
}
