package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * The logged-in customer (login.php's data, kept by UserUtil), and register.php's flat answer.
 */
public class UserBean implements Serializable {
    private String status;
    private String msg;
    private String customer_id;
    private String token;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getToken() {
        return token;
    }
}
