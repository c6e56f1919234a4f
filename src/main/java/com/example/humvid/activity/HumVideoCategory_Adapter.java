/*
 * Shows categories in a horizontal strip, each with a name and image, and marks the one at
 * selectedPosition. Tapping an item stores its id in HumVideoMainActivity.selectedCat, asks that
 * activity to load videos when online, hides sub_category, calls getCategory and moves the
 * highlight. getCategory fetches categories with Retrofit and, on a non-empty result, writes
 * HumVideoMainActivity.categoryList and Utils.first_app and puts a new adapter on sub_category, or
 * shows noDataLayout when there is no data. The context must be HumVideoMainActivity, whose static
 * views and fields this class reads and writes.
 */
package com.example.humvid.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.humvid.R;
import com.example.humvid.download.Utils;
import com.example.humvid.retrofit.Category_Img;
import com.example.humvid.retrofit.Category_Model;
import com.example.humvid.retrofit.HumAPIClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HumVideoCategory_Adapter extends RecyclerView.Adapter<HumVideoCategory_Adapter.MyViewHolder> {
    Context context;
    ArrayList<Category_Model> categories;
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    int selectedPosition = 0;


    public HumVideoCategory_Adapter(Context context, ArrayList<Category_Model> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * The request runs asynchronously through enqueue, and both callbacks touch static views of
     * HumVideoMainActivity, so those views must exist before this is called.
     */
    public void getCategory() {
        HumAPIClient.getInterface()
                .get_all_Category()
                .enqueue(new Callback<Category_Img>() {
                    @Override
                    public void onResponse(Call<Category_Img> call, Response<Category_Img> response) {
                        Category_Img data = response.body();

                        // A null body or an empty or missing report list shows noDataLayout.
                        if (data != null && data.getReportData() != null && data.getReportData().size() != 0) {
                            HumVideoMainActivity.categoryList = data.getReportData();
                            Utils.first_app = data.getVideo_url();

                            HumVideoMainActivity.noDataLayout.setVisibility(View.GONE);
                            // The new adapter starts with its own selectedPosition of 0, separate
                            // from this adapter's selection.
                            HumVideoCategory_Adapter adapter = new HumVideoCategory_Adapter(context, data.getReportData());
                            // One span with horizontal orientation lays the categories out in a
                            // single row.
                            HumVideoMainActivity.sub_category.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
                            HumVideoMainActivity.sub_category.setItemAnimator(new DefaultItemAnimator());
                            HumVideoMainActivity.sub_category.setAdapter(adapter);
                        } else {
                            HumVideoMainActivity.noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Category_Img> call, Throwable t) {
                        // A network failure only shows a toast and leaves noDataLayout as it was.
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView categoryImage;
        ImageView selectedIndicator;
        View container;

        public MyViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.cat_img);
            selectedIndicator = itemView.findViewById(R.id.selected1);
            titleText = itemView.findViewById(R.id.cat_title);
            container = itemView.findViewById(R.id.view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_adptr, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Category_Model category = categories.get(position);

        holder.titleText.setText(category.getCatname());

        Glide.with(context).load(category.getCatimg()).into(holder.categoryImage);

        // Both branches set visibility because recycled holders keep the state of the row they
        // showed last.
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored even when offline, so it is already set for a later load.
                HumVideoMainActivity.selectedCat = category.getId();

                if (isConnectingToInternet()) {
                    ((HumVideoMainActivity) context).getVideos(HumVideoMainActivity.selectedCat);
                } else {
                    Toast.makeText(context, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }

                HumVideoMainActivity.sub_category.setVisibility(View.GONE);
                getCategory();
                // Notifying only the old and new positions rebinds just two rows: tapping item 3
                // while 0 is selected hides the indicator on 0 and shows it on 3.
                final int previousPosition = selectedPosition;
                if (previousPosition >= 0) {
                    notifyItemChanged(previousPosition);
                }
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }
}
