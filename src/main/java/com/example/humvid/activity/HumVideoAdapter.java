/*
 * Shows a list of video models in a RecyclerView, where each null entry becomes a native ad slot
 * and each non-null entry becomes a card with a rotating gradient background, the video name and a
 * Glide-loaded thumbnail. getItemViewType derives the view type from whether the entry is null,
 * and both onCreateViewHolder and onBindViewHolder branch on that value. Tapping a thumbnail while
 * online puts the model in Utils.static_video_model_data and opens HumPreview_Video_Activity,
 * which must read the model from there. The inner DownloadFile task copies a URL into an app-named
 * folder on external storage, showing a horizontal progress dialog and ending with a toast.
 */
package com.example.humvid.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.humvid.R;
import com.example.humvid.download.Utils;
import com.example.humvid.retrofit.HumVideo_Model;
import com.facebook.ads.NativeAdLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HumVideoAdapter extends RecyclerView.Adapter<HumVideoAdapter.MyViewHolder> {
    /**
     * Used for connectivity checks, Glide, starting activities and, through adapter.context, by
     * DownloadFile.
     */
    Context context;
    /**
     * The constructor stores the caller's list itself, so a null entry added by the caller becomes
     * an ad slot once the adapter is notified.
     */
    public ArrayList<HumVideo_Model> video_arr = new ArrayList<>();

    public HumSessionManager sessionManager;

    public HumVideoAdapter(Context context, ArrayList<HumVideo_Model> arrayList) {
        this.context = context;
        video_arr = arrayList;
        sessionManager = new HumSessionManager(context);

    }

    /**
     * Returns true only when an active network exists and reports connected; a null result from
     * getActiveNetworkInfo counts as offline.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Passes the holder's NativeAdLayout and the adapter position to Admob_Utils, which fills the
     * ad slot.
     */
    public void loadFBAds(final MyViewHolder holder, int position) {
        Admob_Utils.showCustomFBNativeAds(context, holder.nativeAdContainer, position);
    }

    @Override
    public int getItemCount() {
        return video_arr.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a video card and type 0 is an ad, so a null at a position decides its layout.
        return video_arr.get(position) != null ? 1 : 0;
    }

    /**
     * Eight gradient backgrounds that video cards cycle through in order.
     */
    int[] imageResIds = {
            R.drawable.gradiant,
            R.drawable.gradiant1,
            R.drawable.gradiant2,
            R.drawable.gradiant3,
            R.drawable.gradiant4,
            R.drawable.gradiant5,
            R.drawable.gradiant6,
            R.drawable.gradiant7
    };

    /**
     * Advances once per bind, not per position, so a card's colour depends on bind order: binding
     * positions 0 to 8 gives gradients 0 to 7 and then 0 again, and a card that is rebound after
     * scrolling can get a different colour.
     */
    int currentImageIndex = 0;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        pos = position;
        if (viewType == 0) {
            loadFBAds(holder, position);
        } else if (viewType == 1) {

            // Reading the colour and then advancing, with the wrap at length 8, keeps the index
            // inside 0 to 7.
            holder.cardBackground.setBackgroundResource(imageResIds[currentImageIndex]);
            currentImageIndex++;
            if (currentImageIndex == imageResIds.length) {
                currentImageIndex = 0;
            }
            holder.nameText.setText(video_arr.get(position).getVname());

            // The placeholder is chosen by position, so each position gets its own background
            // while the thumbnail loads.
            final RequestOptions options = new RequestOptions()
                    .placeholder(HumPlaceHolderDrawableHelper.getBackgroundDrawable(position));

            // A null thumbnail URL is handed to Glide as an empty string, so the load call never
            // receives a null model.
            if (context != null) {
                Glide.with(context)
                        .load(video_arr.get(position).getVthumb() != null ? video_arr.get(position).getVthumb() : "")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(options)
                        .into(holder.thumbnail);
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps return without any message to the user.
                    if (!isConnectingToInternet()) {
                        return;
                    }

                    if (video_arr.get(position) != null) {
                        // The model goes to the preview screen through this static field rather
                        // than as an Intent extra.
                        Utils.static_video_model_data = video_arr.get(position);

                        // The preview only opens when the model has a video URL.
                        if (Utils.static_video_model_data != null && Utils.static_video_model_data.getVurl() != null) {
                            Intent previewIntent = new Intent(context, HumPreview_Video_Activity.class);
                            context.startActivity(previewIntent);
                        }
                    }
                }
            });

        }
    }
    int pos;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(parent.getContext());
            View view = layoutInflaterAndroid.inflate(R.layout.ad_view, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == 1) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(parent.getContext());
            View view = layoutInflaterAndroid.inflate(R.layout.video_adptr, parent, false);
            return new MyViewHolder(view);
        }
        return new MyViewHolder(null);
    }

    /**
     * Shared by both layouts, so findViewById leaves the video fields null in ad holders and the
     * ad fields null in video holders whose layout lacks them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        CardView cardBackground;
        FrameLayout adPlaceholder;
        NativeAdLayout nativeAdContainer;
        /**
         * Static, so one button is shared by every holder; onPostExecute changes its background
         * after a successful download.
         */
        static ImageButton statusButton;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.video_thumb);
            nameText = view.findViewById(R.id.video_name);
            cardBackground = view.findViewById(R.id.card_bg);
            adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
            nativeAdContainer = view.findViewById(R.id.fb_native_ad_container);
        }
    }

    /**
     * Run with the file URL as the first argument; onPreExecute and doInBackground both read
     * adapter.context, so adapter must be set before the task is started.
     */
    class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        HumVideoAdapter adapter;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user and shows a 0 to 100 bar driven by
            // onProgressUpdate.
            progressDialog = new ProgressDialog(adapter.context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... stringUrl) {
            int count;
            URLConnection connection = null;
            BufferedInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(stringUrl[0]);
                connection = url.openConnection();
                connection.connect();
                // The reported length is the divisor for the percentage sent to the progress bar.
                int lengthOfFile = connection.getContentLength();

                inputStream = new BufferedInputStream(url.openStream(), 8192);
                // The timestamp prefix keeps repeated downloads of the same URL from overwriting
                // each other: "clip.mp4" is saved as "yyyy.MM.dd.HH.mm.ss_clip.mp4" with the
                // current time filled in.
                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // Takes the text after the last '/'; a URL with no slash gives lastIndexOf -1, so
                // the whole string is used.
                fileName = stringUrl[0].substring(stringUrl[0].lastIndexOf('/') + 1);
                fileName = timestamp + "_" + fileName;
                folder = Environment.getExternalStorageDirectory() + "/" + adapter.context.getResources().getString(R.string.app_name) + "/";

                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                outputStream = new FileOutputStream(folder + fileName);
                byte[] buffer = new byte[1024];
                long total = 0;

                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int: 512000 bytes read of
                    // 1024000 publishes "50".
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    outputStream.write(buffer, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Set only after the whole copy succeeds; onPostExecute chooses between the
                // success toast and the returned message on this flag.
                isDownloaded = true;

                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                e.getMessage();
                // Any failure returns this text with isDownloaded still false.
                return "Something went wrong";
            } finally {
                // Runs on success as well; the streams were already closed there, and closing them
                // again has no effect.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
                // Only HTTP connections have a disconnect call; other URLConnection types are left
                // as they are.
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Runs on the UI thread with the percent string published by doInBackground.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        public void onPostExecute(String message) {
            if (isDownloaded) {
                MyViewHolder.statusButton.setBackgroundResource(R.drawable.right);
            }
            progressDialog.dismiss();
            // A successful download shows a fixed message, not the "Downloaded at" path returned
            // by doInBackground.
            Toast.makeText(adapter.context, isDownloaded ? "Download Successfully.." : message, Toast.LENGTH_LONG).show();
        }
    }
}
