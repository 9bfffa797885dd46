package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * The server's answer: status ("1" on success), msg and the data of the call.
 */
public class BaseBean<T> implements Serializable {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
