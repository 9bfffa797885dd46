/*
 * Declares the shop's HTTP endpoints as a Retrofit interface. Each method becomes a POST to a path
 * under the base URL set in HttpUtil, and the RxJava2 call adapter there lets it return an
 * Observable that issues the call on subscription. Every form-encoded method sends its arguments
 * as form fields named by @Field, and all methods but getCate end with the same key, t and s
 * fields. Gson parses each JSON response into the declared type, which is mostly a BaseBean
 * wrapper around the payload.
 */
package com.dalnoria.stuff.http;

import com.dalnoria.stuff.bean.AccountBean;
import com.dalnoria.stuff.bean.BaseBean;
import com.dalnoria.stuff.bean.Bean;
import com.dalnoria.stuff.bean.Catebean;
import com.dalnoria.stuff.bean.HomeNewsBean;
import com.dalnoria.stuff.bean.ShoppingCarBean;
import com.dalnoria.stuff.bean.UserBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {


    @FormUrlEncoded
    @POST("system/interface/login.php")
    Observable<BaseBean<UserBean>> getLogin(@Field("email") String email,
                                @Field("password") String pwd,
                                @Field("key") String key,
                                @Field("t") String t,
                                @Field("s") String s
    );


    /**
     * Unlike getLogin, the response is parsed straight into UserBean with no BaseBean wrapper.
     */
    @FormUrlEncoded
    @POST("system/interface/register.php")
    Observable<UserBean> getRegister(@Field("email") String email,
                         @Field("password") String pwd,
                         @Field("username") String name,
                         @Field("phone") String phone,
                         @Field("key") String key,
                         @Field("t") String t,
                         @Field("s") String s
                         );

    /**
     * Sends customer_id and token along with the common fields; getEditCar below posts the same
     * fields to the same endpoint with the same response type.
     */
    @FormUrlEncoded
    @POST("system/interface/getCart.php")
    Observable<BaseBean<ShoppingCarBean>> getShoppingCar(@Field("customer_id") String customer_id,
                                                         @Field("token") String token,
                                                         @Field("key") String key,
                                                         @Field("t") String t,
                                                         @Field("s") String s);

    /**
     * Uses the same field set as getShoppingCar, sent to account.php and parsed as AccountBean.
     */
    @FormUrlEncoded
    @POST("system/interface/account.php")
    Observable<BaseBean<AccountBean>> getUserAccount(@Field("customer_id") String customer_id,
                                                     @Field("token") String token,
                                                     @Field("key") String key,
                                                     @Field("t") String t,
                                                     @Field("s") String s);

    /**
     * Overloaded with the next method: both post to getHome.php, but this one sends no customer_id
     * or token.
     */
    @FormUrlEncoded
    @POST("system/interface/getHome.php")
    Observable<BaseBean<HomeNewsBean>> getHomeData(@Field("key") String key,
                                                   @Field("t") String t,
                                                   @Field("s") String s
                                                       );

    @FormUrlEncoded
    @POST("system/interface/getHome.php")
    Observable<BaseBean<HomeNewsBean>> getHomeData(@Field("customer_id")String customer_id,
                                                   @Field("token") String token,
                                                   @Field("key") String key,
                                                   @Field("t") String t,
                                                   @Field("s") String s);

    @POST("system/interface/getCate.php")
    Observable<List<Catebean>> getCate();

    /**
     * Posts qty to editCart.php along with customer_id and token; the reply payload is read as a
     * plain string.
     */
    @FormUrlEncoded
    @POST("system/interface/editCart.php")
    Observable<BaseBean<String>> getUpdateCar(@Field("customer_id")String customer_id,
                                              @Field("token") String token,
                                              @Field("qty") String qty,
                                              @Field("key") String key,
                                              @Field("t") String t,
                                              @Field("s") String s);

    /**
     * Posts product_id and status to addWishlist.php; the payload comes back as Bean.
     */
    @FormUrlEncoded
    @POST("system/interface/addWishlist.php")
    Observable<BaseBean<Bean>> addWishlist(@Field("customer_id")String customer_id,
                                              @Field("token") String token,
                                              @Field("product_id") String product_id,
                                              @Field("status") String status,
                                              @Field("key") String key,
                                              @Field("t") String t,
                                              @Field("s") String s);

    @FormUrlEncoded
    @POST("system/interface/getCart.php")
    Observable<BaseBean<ShoppingCarBean>> getEditCar(@Field("customer_id") String customer_id,
                                                      @Field("token") String token,
                                                      @Field("key") String key,
                                                      @Field("t") String t,
                                                      @Field("s") String s);

    /**
     * Posts customer_id and token to logout.php; the payload is read as a string.
     */
    @FormUrlEncoded
    @POST("system/interface/logout.php")
    Observable<BaseBean<String>> getOutLogin(@Field("customer_id") String customer_id,
                                             @Field("token") String token,
                                             @Field("key") String key,
                                             @Field("t") String t,
                                             @Field("s") String s);
}
