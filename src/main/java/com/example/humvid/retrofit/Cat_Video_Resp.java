/*
 * Gson target for the videos answer; data stays null when the answer carries no data array.
 */
package com.example.humvid.retrofit;

import java.util.ArrayList;

/**
 * One page of a category's videos. nextpage is the token of the next page, "0" after the last.
 */
public class Cat_Video_Resp {
    public String nextpage;
    private ArrayList<HumVideo_Model> data;

    public ArrayList<HumVideo_Model> getData() {
        return data;
    }
}
