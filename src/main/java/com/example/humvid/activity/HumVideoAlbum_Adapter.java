/*
 * Shows saved video files in a RecyclerView, with each thumbnail loaded by Glide straight from its
 * path and sized to half the screen width. Tapping a row opens HumVideoSave_Video_Activity with
 * the path in the "videourl" extra. The delete icon opens a confirmation dialog whose positive
 * button deletes the file, removes the path from the list and refreshes the whole list. The list
 * and the position captured at bind time are shared by the click listeners and the dialog classes.
 */
package com.example.humvid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.humvid.R;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved video file paths. A null path maps to view type 0, which gets the ad layout and
 * binds nothing.
 */
public class HumVideoAlbum_Adapter extends RecyclerView.Adapter<HumVideoAlbum_Adapter.MyViewHolder> {
    Context context;
    /**
     * The list passed in by the caller, not a copy; the delete handler removes entries from it.
     */
    ArrayList<String> videoPaths;

    public HumVideoAlbum_Adapter(Context context, ArrayList<String> videos) {
        this.context = context;
        this.videoPaths = videos;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; returns the default
     * display's width in pixels.
     */
    public static int getScreenWidth(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        return videoPaths.get(position) != null ? 1 : 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than 1 receives the ad layout.
        if (viewType == 1) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflaterAndroid.inflate(R.layout.album_adapter, viewGroup, false);
            return new MyViewHolder(view);
        } else {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_view, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        int viewType = myViewHolder.getItemViewType();
        if (viewType == 1) {
            // Sets each thumbnail to half the display width: 1080 px wide gives 540 px.
            myViewHolder.thumbnail.getLayoutParams().width = getScreenWidth(context) / 2;

            Glide.with(context).load(videoPaths.get(position)).into(myViewHolder.thumbnail);

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, HumVideoSave_Video_Activity.class);
                        // The save screen reads the path under the key "videourl".
                        intent.putExtra("videourl", videoPaths.get(position));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            myViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Sure to Delete?");
                    builder.setCancelable(true);

                    // Positive and Negative are local classes declared in this listener, so they
                    // capture the position of the row being bound.
                    builder.setPositiveButton(
                            context.getString(R.string.positive),
                            new Positive());

                    builder.setNegativeButton(
                            context.getString(R.string.negative),
                            new Negative());

                    builder.create();
                    builder.show();
                }

                class Positive implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletes nothing for a null or blank path or a missing file; the
                            // dialog is still dismissed.
                            if (videoPaths.get(position) != null && !videoPaths.get(position).trim().isEmpty()) {
                                if (new File(videoPaths.get(position)).exists()) {

                                    File file2 = new File(videoPaths.get(position));
                                    if (file2.exists()) {
                                        if (file2.delete()) {
                                            try {
                                                // Guards remove against an index past the end of the
                                                // list.
                                                if (videoPaths.size() > position) {
                                                    videoPaths.remove(position);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // A full refresh rebinds every row, so each listener
                                            // captures its new position after the shift; a
                                            // narrower notify would leave later rows holding old
                                            // positions.
                                            notifyDataSetChanged();
                                        } else {
                                            // A failed delete leaves the list unchanged and only
                                            // logs the path.
                                            System.out.println("file not Deleted :" + videoPaths.get(position));
                                        }
                                    }
                                }
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                class Negative implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * In ad rows these stay null, which is safe because onBindViewHolder only touches them for
         * type 1.
         */
        ImageView thumbnail, deleteButton;
        FrameLayout adPlaceholder;
        NativeAdLayout nativeAdContainer;

        public MyViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.c_myImage);
            deleteButton = v.findViewById(R.id.delete);
            adPlaceholder = v.findViewById(R.id.fl_adplaceholder);
            nativeAdContainer = v.findViewById(R.id.fb_native_ad_container);
        }
    }
}
