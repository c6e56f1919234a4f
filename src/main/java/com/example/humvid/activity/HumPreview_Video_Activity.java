/*
 * Preview screen for the video stored in Utils.static_video_model_data. It shows the video's name,
 * streams its URL in a VideoView and offers a download button. The model is read once in onCreate,
 * so it must be set before this activity starts. A tap runs a HumVideoAdapter.DownloadFile task on
 * the URL, wired to a new adapter and to the shared static statusButton.
 */
package com.example.humvid.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.humvid.R;
import com.example.humvid.download.Utils;
import com.example.humvid.retrofit.HumVideo_Model;

import java.util.ArrayList;

/**
 * Plays the video tapped on the main screen (Utils.static_video_model_data) and downloads it.
 */
public class HumPreview_Video_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video);

        final HumVideo_Model video = Utils.static_video_model_data;
        ((TextView) findViewById(R.id.video_name)).setText(video.getVname());

        VideoView videoView = findViewById(R.id.video_view);
        // Playback streams straight from the server URL; nothing is written to storage until the
        // button is pressed.
        videoView.setVideoURI(Uri.parse(video.getVurl()));
        videoView.start();

        final ImageButton downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DownloadFile is an inner class, so it needs an outer adapter instance; that
                // adapter's list is empty.
                HumVideoAdapter adapter = new HumVideoAdapter(HumPreview_Video_Activity.this, new ArrayList<HumVideo_Model>());
                HumVideoAdapter.DownloadFile downloadFile = adapter.new DownloadFile();
                downloadFile.adapter = adapter;
                // The download marks this button when it ends.
                HumVideoAdapter.MyViewHolder.statusButton = downloadButton;
                downloadFile.execute(video.getVurl());
            }
        });
    }
}
