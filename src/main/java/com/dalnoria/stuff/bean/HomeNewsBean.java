/*
 * Holds the home page data: the banners, the news list, the material tabs and the URLs of the
 * wishlist and search pages. The news list and each material tab are the same titled product list
 * type.
 */
package com.dalnoria.stuff.bean;

import java.io.Serializable;
import java.util.List;

/**
 * getHome.php: banners, news, the material tabs and the collection and search URLs.
 */
public class HomeNewsBean implements Serializable {
    private List<BannerInfo> banner;
    private HomeNewsListInfo news;
    /**
     * Named as it stands; it holds the tabs as a list of titled product lists.
     */
    private Material ractical_material;
    /**
     * HomeTest opens these two pages from collect_img and search_layout.
     */
    private String collection;
    private String search;

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public HomeNewsListInfo getNews() {
        return news;
    }

    public Material getRactical_material() {
        return ractical_material;
    }

    public String getCollection() {
        return collection;
    }

    public String getSearch() {
        return search;
    }

    public static class Material implements Serializable {
        private List<HomeNewsListInfo> list;

        public List<HomeNewsListInfo> getList() {
            return list;
        }
    }
}
