/*
 * Application class that holds one process-wide static flag, Click.
 */
package com.example.humvid.activity;

import android.app.Application;

public class AppHumVIdeo extends Application {

    /**
     * Cleared by the main screen each time it returns to the foreground.
     */
    public static boolean Click = false;
}
