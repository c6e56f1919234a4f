/*
 * One category as Gson fills it: id, display name and image URL, all kept as the strings the
 * server sends.
 */
package com.example.humvid.retrofit;

public class Category_Model {
    private String id;
    private String catname;
    private String catimg;

    public String getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatimg() {
        return catimg;
    }
}
