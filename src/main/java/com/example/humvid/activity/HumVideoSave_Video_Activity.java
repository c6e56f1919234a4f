/*
 * Plays a local file as soon as the screen is created. It uses setVideoPath, so the extra must be
 * a file path rather than a URL.
 */
package com.example.humvid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.example.humvid.R;

/**
 * Plays a saved video, the path of the "videourl" extra.
 */
public class HumVideoSave_Video_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_video);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.start();
    }
}
