/*
 * Builds the Retrofit client for BASE_URL, with Gson parsing the JSON, and caches it. getInterface
 * returns a fresh proxy on each call over that cached client.
 */
package com.example.humvid.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HumAPIClient {

    /**
     * The video API server. It points at this machine, where stubs/ serves it.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;

    public static HumAPIInterface getInterface() {
        // The client is rebuilt when BASE_URL has changed, so tests can point the app at their own
        // server. Retrofit requires the base URL to end with a slash, and the comparison relies on
        // that.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers arrive on the main thread, where the callers touch their views.
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit.create(HumAPIInterface.class);
    }
}
