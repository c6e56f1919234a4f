/*
 * Shows the app's download folder on external storage as a two-column grid of absolute file paths,
 * passed to HumVideoAlbum_Adapter. The folder is the one named after app_name.
 */
package com.example.humvid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.humvid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the videos saved by HumVideoAdapter.DownloadFile, oldest first. Before the first download
 * the folder does not exist and the list is empty.
 */
public class HumAlbum_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);

        ArrayList<String> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the null check
        // then leaves the list empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/").listFiles();
        if (files != null) {
            // Arrays.sort on File compares pathnames, so the order follows the file names.
            Arrays.sort(files);
            for (File file : files) {
                videos.add(file.getAbsolutePath());
            }
        }

        RecyclerView albumList = findViewById(R.id.album_list);
        albumList.setLayoutManager(new GridLayoutManager(this, 2));
        albumList.setAdapter(new HumVideoAlbum_Adapter(this, videos));
    }
}
