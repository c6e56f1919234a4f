/*
 * Retrofit endpoints of the video API, relative to BASE_URL: the category list, one page of a
 * category's videos, and the promo dialogue entries.
 */
package com.example.humvid.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HumAPIInterface {

    @GET("categories")
    Call<Category_Img> get_all_Category();

    /**
     * The body is {"cid": category id, "nextpage": page token}.
     */
    @POST("videos")
    Call<Cat_Video_Resp> getCat_Video(@Body JsonObject body);

    @GET("dialogue")
    Call<mydialgue_Img> get_all_mydialgue();
}
