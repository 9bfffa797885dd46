/*
 * One home page banner: an image URL and a status, which can be set but has no getter.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * One banner image of the home page.
 */
public class BannerInfo implements Serializable {
    private String image;
    private String status;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
