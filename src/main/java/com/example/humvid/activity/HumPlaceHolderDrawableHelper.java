/*
 * Maps a list position to one of four flat colour drawables.
 */
package com.example.humvid.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Plain colour placeholders shown while a thumbnail loads, picked by position.
 */
public class HumPlaceHolderDrawableHelper {
    private static final int[] COLORS = {0xFFB0BEC5, 0xFFBCAAA4, 0xFFC5CAE9, 0xFFB2DFDB};

    public static Drawable getBackgroundDrawable(int position) {
        // The index wraps: position 5 gives 5 % 4 = 1, the second colour. The position must not be
        // negative.
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
