/*
 * Holds the account data the me page shows: the customer's name and e-mail, the URLs of the edit,
 * password, address and wishlist pages, and titled lists of further page links. It has only
 * getters, so its values can only be filled by setting the fields directly. Each nested type is
 * Serializable, so it can be serialized as a whole with its lists.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;
import java.util.List;

/**
 * account.php: the customer's name and e-mail, the URLs of the account pages and the titled lists
 * of further pages (我的訂單, 我的訂閱).
 */
public class AccountBean implements Serializable {
    private String firstname;
    private String email;
    private String edit_account;
    private String edit_password;
    private String edit_address;
    private String wishlist;
    /**
     * Each group has a title and its AccountInfo entries, each a title and a page URL.
     */
    private List<AccountList> data;

    public String getFirstname() {
        return firstname;
    }

    public String getEmail() {
        return email;
    }

    public String getEdit_account() {
        return edit_account;
    }

    public String getEdit_password() {
        return edit_password;
    }

    public String getEdit_address() {
        return edit_address;
    }

    public String getWishlist() {
        return wishlist;
    }

    public List<AccountList> getData() {
        return data;
    }

    /**
     * One titled group of account page links.
     */
    public static class AccountList implements Serializable {
        private String title;
        private List<AccountInfo> list;

        public String getTitle() {
            return title;
        }

        public List<AccountInfo> getList() {
            return list;
        }
    }
}
