/*
 * Runs the app's main screen: after a connectivity check it requests the category list and the
 * first page of videos for selectedCat through Retrofit, fills the category and video
 * RecyclerViews, and loads later pages as the user scrolls. getVideos resets paging, builds
 * videoList and videoAdapter, and installs the endless-scroll listener. Later pages come from
 * getVideosmore, which appends to that same list and adapter, so getVideos must complete at least
 * once first. nextPage is the shared paging cursor written by both request callbacks. A separate
 * request fetches dialog settings and may show a promotional or update dialog. Several views and
 * the activity itself are also published through static fields.
 */
package com.example.humvid.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.humvid.R;
import com.example.humvid.download.Utils;
import com.example.humvid.retrofit.Cat_Video_Resp;
import com.example.humvid.retrofit.Category_Img;
import com.example.humvid.retrofit.Category_Model;
import com.example.humvid.retrofit.HumAPIClient;
import com.example.humvid.retrofit.HumVideo_Model;
import com.example.humvid.retrofit.mydialgue_Img;
import com.example.humvid.retrofit.mydialgue_Model;
import com.facebook.ads.NativeAdLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HumVideoMainActivity extends BaseActivity {


    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    public static RecyclerView sub_category;


    public static String selectedAds;
    ArrayList<HumVideo_Model> videoList;
    HumVideoAdapter videoAdapter;
    public static HumVideoMainActivity humVideoMainActivity;
    private GifImageView ivNavigation;
    public static ArrayList<Category_Model> categoryList;
    FrameLayout loadingFrame;
    public static RecyclerView all_category;
    ImageView instaButton;
    ImageView morePopButton;


    public static LinearLayout noDataLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    LottieAnimationView lottieAnimationView;
    LinearLayout progressLayout;
    public static RecyclerView all_videos;

    /**
     * Category id used for the first request in onCreate and for every page loaded by the scroll
     * listener.
     */
    public static String selectedCat = "1";
    ProgressBar loadMoreProgress;
    private boolean isLoading;
    /**
     * Paging cursor sent as "nextpage"; getVideos resets it to "1", and each successful response
     * overwrites it with the server's value.
     */
    String nextPage ="1";
    /**
     * Set by the first back press and cleared 2000 ms later, so only two presses within that
     * window close the activity.
     */
    boolean backPressedOnce = false;

    public FrameLayout rnl_googleBanner;
    NativeAdLayout native_banner_ad_container;

    /**
     * The first press only arms the flag and shows a toast; a second press while the flag is still
     * set falls through to the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The delayed reset runs on the main thread's Handler, so it and onBackPressed never
            // touch backPressedOnce concurrently.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }

    }

    /**
     * Copies the named asset byte by byte into the cache directory under the same file name,
     * overwriting any existing file there. Any exception is caught and ends the copy without being
     * reported.
     */
    private void copyFile(String fileName)  {
        try {
            InputStream in = getAssets().open(fileName);
            String outFileName = getCacheDir() + "/" + fileName;
            FileOutputStream out = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream; each write uses only the count just read, so a
            // short final chunk is not padded with stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sets up a full-screen window, wires the buttons, and starts the network loads only when a
     * connection is available. Otherwise the animation view is shown and no category, video or
     * paging state is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Publishes this instance through a static field so code outside this class can reach the
        // running activity.
        humVideoMainActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.main_activity);

        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HumVideoMainActivity.this, HumAlbum_Activity.class));
            }
        });

        native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
        loadfacebookbanner(native_banner_ad_container,HumVideoMainActivity.this);
        loadingFrame = findViewById(R.id.frame_loading);
        loadMoreProgress = findViewById(R.id.progress_load_more);

        HumPermissionUtils.checkPermissionsGranted(HumVideoMainActivity.this);
        // Installs a VM policy built from an empty builder, which replaces the current VM policy
        // with one that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        copyFile("blankimage.jpg");
        instaButton = findViewById(R.id.iv_insta);
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_profile/"));
                    startActivity(instaIntent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        morePopButton = findViewById(R.id.more_pop);
        morePopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                PopupMenu popupMenu = new PopupMenu(HumVideoMainActivity.this, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returns true only for the two handled ids; any other item returns false
                        // so the menu's default handling still applies.
                        switch (item.getItemId()) {
                            case R.id.rate_app:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + HumVideoMainActivity.this.getPackageName())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.share_app:

                                try {
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");

                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I’ve use this Application. Download on Google Play..\n\n");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + HumVideoMainActivity.this.getPackageName());
                                    startActivity(Intent.createChooser(shareIntent, "Share AppHumVIdeo..."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return true;
                        }
                        return false;
                    }
                });
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.more_pro, popupMenu.getMenu());
                popupMenu.show();

            }
        });


        lottieAnimationView = findViewById(R.id.animationView);
        progressLayout = findViewById(R.id.progreee);

        noDataLayout = findViewById(R.id.no_data);
        all_videos = findViewById(R.id.all_videos);
        all_category = findViewById(R.id.all_category);

        // Both requests are enqueued here, but their callbacks run later on the main thread, so
        // the layout manager set below is already in place when videos arrive.
        if (isConnectingToInternet()) {
            lottieAnimationView.setVisibility(View.GONE);
            getCategory();
            getVideos(selectedCat);
        }else{
            lottieAnimationView.setVisibility(View.VISIBLE);

        }

        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // spans to close gaps.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        all_videos.setLayoutManager(staggeredGridLayoutManager);
        // Item animations are turned off for the video grid only; the category list gets a
        // DefaultItemAnimator when it is filled.
        all_videos.setItemAnimator(null);
        all_videos.setHasFixedSize(true);

        getdialogue();
        sub_category = findViewById(R.id.sub_category);
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean isConnectingToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Fills the horizontal category strip. On success it also stores the list in the static
     * categoryList and the response's video URL in Utils.first_app.
     */
    private void getCategory() {


        HumAPIClient.getInterface().get_all_Category().enqueue(new Callback<Category_Img>() {
            @Override
            public void onResponse(Call<Category_Img> call, Response<Category_Img> response) {
                Category_Img data = response.body();


                // A null body, a null list or an empty list all show the no-data view, and the
                // strip is left without an adapter.
                if (data == null || data.getReportData() == null || data.getReportData().size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryList = data.getReportData();
                    Utils.first_app = data.getVideo_url();
                    noDataLayout.setVisibility(View.GONE);

                    HumVideoCategory_Adapter categoryAdapter = new HumVideoCategory_Adapter(HumVideoMainActivity.this, data.getReportData());
                    // A one-row GridLayoutManager with HORIZONTAL orientation lays the categories
                    // out as a single scrolling row.
                    all_category.setLayoutManager(new GridLayoutManager(HumVideoMainActivity.this, 1, GridLayoutManager.HORIZONTAL, false));
                    all_category.setItemAnimator(new DefaultItemAnimator());
                    all_category.setAdapter(categoryAdapter);
                }

            }

            @Override
            public void onFailure(Call<Category_Img> call, Throwable t) {
                // On a network failure only a toast is shown; noDataLayout and categoryList keep
                // their previous state.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads page "1" of a category and rebuilds the whole grid: a new list, a new adapter, a new
     * layout manager and a new scroll listener. Any earlier pages for another category are
     * dropped, not merged.
     */
    public void getVideos(String cat_id) {
        nextPage = "1";
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject req = new JsonObject();
        req.addProperty("cid", cat_id);
        req.addProperty("nextpage",nextPage);

        HumAPIClient.getInterface().getCat_Video(req).enqueue(new Callback<Cat_Video_Resp>() {
            @Override
            public void onResponse(Call<Cat_Video_Resp> call, Response<Cat_Video_Resp> response) {

                Cat_Video_Resp cat_list_resp = response.body();


                // Only a null body or null data is treated as empty; an empty data list still
                // builds an empty grid and hides the no-data view.
                if (cat_list_resp == null || cat_list_resp.getData() == null) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    all_videos.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    all_videos.setVisibility(View.VISIBLE);
                    // Stored before any page-two request can start, because the scroll listener
                    // reads nextPage to decide whether to fetch more.
                    nextPage = cat_list_resp.nextpage;
                    videoList = new ArrayList<>();
                    // every fifth item is followed by a null slot used for an ad
                    for (int i = 0; i < cat_list_resp.getData().size(); i++) {
                        // Example: 12 items give 14 entries, with null before items 5 and 10. The
                        // check restarts at i = 0 for each response.
                        if (i % 5 == 0 && i != 0) {
                            videoList.add(null);
                        }
                        videoList.add(cat_list_resp.getData().get(i));
                    }

                    videoAdapter = new HumVideoAdapter(HumVideoMainActivity.this, videoList);
                    // Replaces the layout manager set in onCreate. The endless-scroll listener
                    // below is bound to this new instance and replaces the previous category's.
                    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    all_videos.setLayoutManager(staggeredGridLayoutManager);
                    // Clearing first prevents a listener from an earlier category from also firing
                    // and requesting pages with its own stale state.
                    all_videos.clearOnScrollListeners();
                    all_videos.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemCount, RecyclerView view) {



                            if (!"0".equalsIgnoreCase(nextPage)&& nextPage != null ){
                                loadingFrame.setVisibility(View.VISIBLE);
                                // Passes the current selectedCat rather than the cat_id this grid
                                // was built with, so the two must agree for pages to match the
                                // grid.
                                getVideosmore(selectedCat);
                            }

                        }
                    });
                    all_videos.setAdapter(videoAdapter);


                }
            }

            @Override
            public void onFailure(Call<Cat_Video_Resp> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                all_videos.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests the page named by nextPage and appends its items to the existing videoList,
     * inserting ad slots the same way as getVideos. Needs videoList and videoAdapter from a prior
     * successful getVideos.
     */
    public void getVideosmore(String cat_id) {
        JsonObject req = new JsonObject();
        req.addProperty("cid", cat_id);
        req.addProperty("nextpage",nextPage);

        HumAPIClient.getInterface().getCat_Video(req).enqueue(new Callback<Cat_Video_Resp>() {
            @Override
            public void onResponse(Call<Cat_Video_Resp> call, Response<Cat_Video_Resp> response) {

                Cat_Video_Resp cat_list_resp = response.body();
                // Hidden before the null check so the loading frame is cleared on every response,
                // including one with no body.
                loadingFrame.setVisibility(View.GONE);
                if (cat_list_resp == null) {
                    return;
                }
                // Updated even when data is null, so a response carrying "0" stops further scroll
                // requests.
                nextPage = cat_list_resp.nextpage;

                if (cat_list_resp.getData() == null) {
                    noDataLayout.setVisibility(View.GONE);
                } else {


                    // The page's items are reversed in place before appending, so they show in the
                    // reverse of the server's order.
                    Collections.reverse(cat_list_resp.getData());
                    int oldCount = videoList.size();
                    // Null slots restart per page: no null goes at the boundary with the previous
                    // page, and a page of 5 or fewer items adds none.
                    for (int i = 0; i < cat_list_resp.getData().size(); i++) {
                        if (i % 5 == 0 && i != 0) {
                            videoList.add(null);
                        }
                        videoList.add(cat_list_resp.getData().get(i));
                    }
                    // This notifies the entries appended after the old end of videoList. It relies
                    // on videoList being the list handed to the current videoAdapter in getVideos.
                    videoAdapter.notifyItemRangeInserted(oldCount, videoList.size() - oldCount);
                }
            }

            @Override
            public void onFailure(Call<Cat_Video_Resp> call, Throwable t) {
                loadingFrame.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Fetches dialog settings, uses only the first entry, and shows a dialog built from it. A
     * failed request or a missing or empty list shows nothing.
     */
    private void getdialogue() {
        HumAPIClient.getInterface().get_all_mydialgue().enqueue(new Callback<mydialgue_Img>() {
            @Override
            public void onResponse(Call<mydialgue_Img> call, Response<mydialgue_Img> response) {
                mydialgue_Img mydialgue_img = response.body();
                if (mydialgue_img == null || mydialgue_img.getReportData() == null || mydialgue_img.getReportData().size() == 0) {
                } else {
                    ArrayList<mydialgue_Model> mydialgue_models = mydialgue_img.getReportData();
                    final String icon_app = mydialgue_models.get(0).geticon_app();
                    final String name = mydialgue_models.get(0).getname();
                    final String des = mydialgue_models.get(0).getdes();
                    final String packag = mydialgue_models.get(0).getpackag();
                    final String must = mydialgue_models.get(0).getmust();
                    final String what = mydialgue_models.get(0).getwhat();
                    // Stays "" if the package lookup below fails, which then makes any non-empty
                    // newversionname count as different.
                    String versionName = "";
                    final String newversionname = mydialgue_models.get(0).getnewversionname();
                    final String type = mydialgue_models.get(0).gettype();


                    final Dialog dialog = new Dialog(HumVideoMainActivity.this);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_myads);
                    // A "true" must value (any case) makes the dialog cancelable and shows the
                    // dismiss button; any other value, including null, gives a non-cancelable
                    // dialog with no dismiss button.
                    if ("true".equalsIgnoreCase(must)) {
                        dialog.setCancelable(true);
                    }else{
                        dialog.setCancelable(false);
                    }
                    ImageView icon = dialog.findViewById(R.id.icon_ads);

                    // Glide.with on a finishing activity can throw, so the dialog is filled and
                    // shown only while the activity is still live.
                    if (!isFinishing()) {
                        Glide.with(HumVideoMainActivity.this).load(icon_app).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions().centerCrop().placeholder(R.drawable.logo).error(R.drawable.logo)).into(icon);
                        TextView tv_title = dialog.findViewById(R.id.appname);
                        tv_title.setText(name);

                        TextView tv_des = dialog.findViewById(R.id.desc);
                        tv_des.setText(des);

                        Button btn_install = dialog.findViewById(R.id.rate);
                        btn_install.setText(what);

                        btn_install.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // packag is parsed as a URI and opened with ACTION_VIEW; if
                                // nothing can handle it, startActivity throws
                                // ActivityNotFoundException.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packag));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                dialog.dismiss();
                            }

                        });
                        Button btn_no = dialog.findViewById(R.id.yes);
                        btn_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        if ("true".equalsIgnoreCase(must)) {
                            btn_no.setVisibility(View.VISIBLE);
                        } else {
                            btn_no.setVisibility(View.GONE);
                        }

                        try {
                            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // && binds tighter than ||, so this reads normal OR (update AND versions
                        // differ). Example: type "update" with installed "1.0" and new "1.1" shows
                        // it; with both "1.1" it does not; "normal" always shows.
                        if ("normal".equals(type)||"update".equals(type) && !versionName.equals(newversionname)) {
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<mydialgue_Img> call, Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets AppHumVIdeo.Click on every return to this screen, including the first start after
        // onCreate.
        AppHumVIdeo.Click = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
