/*
 * Gson target for the categories answer: the category list, read through getReportData, and a
 * video_url string.
 */
package com.example.humvid.retrofit;

import java.util.ArrayList;

public class Category_Img {
    private ArrayList<Category_Model> data;
    private String video_url;

    public ArrayList<Category_Model> getReportData() {
        return data;
    }

    public String getVideo_url() {
        return video_url;
    }
}
