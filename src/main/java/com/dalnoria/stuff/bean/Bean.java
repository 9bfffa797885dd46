package com.dalnoria.stuff.bean;

import java.io.Serializable;

/**
 * The data of addWishlist.php, of which only the status is read.
 */
public class Bean implements Serializable {
}
