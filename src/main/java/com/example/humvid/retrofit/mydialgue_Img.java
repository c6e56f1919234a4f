/*
 * Gson target for the dialogue answer, a list of entries under data.
 */
package com.example.humvid.retrofit;

import java.util.ArrayList;

public class mydialgue_Img {
    private ArrayList<mydialgue_Model> data;

    public ArrayList<mydialgue_Model> getReportData() {
        return data;
    }
}
