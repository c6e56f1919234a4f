/*
 * One entry of the dialogue answer, filled by Gson with every field as a string.
 */
package com.example.humvid.retrofit;

/**
 * A promo or update entry: type is "normal" or "update", must is "true" when it may be dismissed,
 * packag is the link that the install button opens.
 */
public class mydialgue_Model {
    private String icon_app;
    private String name;
    private String des;
    private String packag;
    /**
     * Compared as text; the tests send the strings "true" and "false".
     */
    private String must;
    /**
     * The tests' dialog shows what as the label of the install button.
     */
    private String what;
    /**
     * The tests show that an update entry whose newversionname equals the running version is not
     * shown, and one with another version is.
     */
    private String newversionname;
    private String type;

    public String geticon_app() {
        return icon_app;
    }

    public String getname() {
        return name;
    }

    public String getdes() {
        return des;
    }

    public String getpackag() {
        return packag;
    }

    public String getmust() {
        return must;
    }

    public String getwhat() {
        return what;
    }

    public String getnewversionname() {
        return newversionname;
    }

    public String gettype() {
        return type;
    }
}
