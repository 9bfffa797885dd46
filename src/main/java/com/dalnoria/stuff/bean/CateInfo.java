package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * A category of getCate.php; image is a path under the shop's image/cache/.
 */
public class CateInfo implements Serializable {
    private String category_id;
    private String name;
    private String image;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
