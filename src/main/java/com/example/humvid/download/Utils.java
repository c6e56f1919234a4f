/*
 * Static holders for values that screens hand to one another without intents; they last as long as
 * the process.
 */
package com.example.humvid.download;

import com.example.humvid.retrofit.HumVideo_Model;

/**
 * Values shared between screens: the tapped video for the preview, and the link that the
 * categories' answer carries.
 */
public class Utils {
    public static HumVideo_Model static_video_model_data;
    public static String first_app;
}
