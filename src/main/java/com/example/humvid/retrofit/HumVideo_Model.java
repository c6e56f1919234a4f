/*
 * One video as Gson reads it: the name, the thumbnail URL and the stream URL that the preview
 * plays and downloads.
 */
package com.example.humvid.retrofit;

public class HumVideo_Model {
    private String vname;
    private String vthumb;
    private String vurl;

    public String getVname() {
        return vname;
    }

    public String getVthumb() {
        return vthumb;
    }

    public String getVurl() {
        return vurl;
    }
}
