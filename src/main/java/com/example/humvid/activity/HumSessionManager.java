/*
 * Holds the Context passed at construction and nothing else.
 */
package com.example.humvid.activity;

import android.content.Context;

public class HumSessionManager {
    Context context;

    public HumSessionManager(Context context) {
        this.context = context;
    }
}
