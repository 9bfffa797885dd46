/*
 * Holds string and int constants for the shop site: full page addresses chosen by the index.php
 * route parameter, information-page and system/interface script paths relative to the site root,
 * the *_KEY names, two request codes and a key string. Relative paths carry no host, so they must
 * be joined to a root such as MAIN_URL, e.g. MAIN_URL followed by HOME_URL_ gives the getHome.php
 * script under the site root.
 */
package com.dalnoria.stuff.utils;

public class UrlUtil {
    public static final String REGISTER_KEY = "REGISTER_KEY_PLACEHOLDER";
    public static final String LOGIN_KEY_ = "LOGIN_KEY_PLACEHOLDER";
    public static final String OUTLOGIN_KEY = "LOGOUT_KEY_PLACEHOLDER";
    public static final String HOME_KEY_ = "HOME_KEY_PLACEHOLDER";
    public static final String SHOPPINGCAR_KEY_ = "CART_KEY_PLACEHOLDER";
    public static final String UPDATECAR_KEY = "EDIT_CART_KEY_PLACEHOLDER";
    public static final String EDITCART_KEY_ = "LOGIN_KEY_PLACEHOLDER";
    public static final String WISHLIST_KEY = "WISHLIST_KEY_PLACEHOLDER";
    public static final String USER_ACCOUNT_KEY = "ACCOUNT_KEY_PLACEHOLDER";

    /**
     * Full addresses pick the page through the route query parameter.
     */
    public static final String HOME_URL = "http://www.shop.example/index.php?route=common/home";//首頁
    /**
     * Ends with path= so a category id can be appended directly.
     */
    public static final String PRODUCT_URL = "http://www.shop.example/index.php?route=product/category&path=";//产品列表
    public static final String CART_URL = "http://www.shop.example/index.php?route=checkout/cart";

    public static final String CART_U = "http://www.shop.example/index.php?route=checkout/cart";//购物车接口
    public static final String CHECKOUT = "http://www.shop.example/index.php?route=checkout/checkout";//cart check out
    public static final String ME_URL = "http://www.shop.example/index.php?route=account/account";
    public static final int REQUESTCODE = 10011;
    public static final int CODE = 10012;


    /**
     * MAIN_URL and MAIN hold the same site root ending in a slash, so relative paths append
     * without another separator.
     */
    public static final String MAIN_URL = "http://www.shop.example/";//总入口

    public static final String MAIN = "http://www.shop.example/";//总入口
    public static final String LOGIN_U = "http://www.shop.example/index.php?route=account/login";//登录接口
    public static final String REGISTER_U = "http://www.shop.example/index.php?route=account/register";//注册接口
    public static final String LOGOUT_U = "http://www.shop.example/index.php?route=account/logout";//退出登录接口
    public static final String FORGOTTEN_URL = "http://www.shop.example/index.php?route=account/forgotten";//忘记密码
    public static final String ME_U = "http://www.shop.example/index.php?route=account/account";//账户信息管理接口（首页）
    public static final String HOME_U = "http://www.shop.example/index.php";//首页信息
//    新闻相关
    public static final String PAYMENT_METHOD = "index.php?route=information/information&information_id=21";//支付方式
    public static final String SHOPPING_METHOD = "index.php?route=information/information&information_id=22";//購物指南
    public static final String LOGISTICS_SERVICE = "index.php?route=information/information&information_id=23";//物流信息
    public static final String NEWS_CENTER = "index.php?route=information/information&information_id=24";//新闻详情
    public static final String THE_NEW = "index.php?route=information/information&information_id=20";//最新动态
    public static final String PARTNERS = "index.php?route=information/information&information_id=25";
    /**
     * Prefix for cached image files; an image path is appended after the trailing slash.
     */
    public static final String IMG_URL = "http://www.shop.example/image/cache/";//图片前缀

    /**
     * Script paths under system/interface, relative to the site root.
     */
    public static final String HOME_URL_ = "system/interface/getHome.php";
    public static final String RRGINSTER_URL = "system/interface/register.php";
    public static final String LOGIN_URL_ = "system/interface/login.php";
    public static final String OUTLOGIN_URL = "system/interface/logout.php";
    public static final String SHOPPINGCAR_URL_ = "system/interface/getCart.php";
    public static final String UPDATECAR_URL = "system/interface/editCart.php";//购物车总的接口
    public static final String EDITCART_URL = "system/interface/editCart.php";
    public static final String WISHLIST_URL = "system/interface/addWishlist.php";
    public static final String USER_ACCOUNT_URL = "system/interface/account.php";
    public static final String PRODUCT_URL_ = "system/interface/getCate.php";

    /**
     * Starts with an ampersand so it extends a URL that already has a query string, with the token
     * value following the equals sign.
     */
    public static final String TOKEN_URL = "&rsv_t=";


    /**
     * Holds the plain word url rather than an address or path.
     */
    public static final String URL = "url";


}
