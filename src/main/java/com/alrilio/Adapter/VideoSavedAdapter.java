/*
 * Shows a mixed list of saved videos and promotional banners in a RecyclerView, choosing each
 * row's layout from the PromoModel's type. The host supplies items through the constructor or
 * refreshData, and switches selection mode with toggleView; both rebind every row. While selection
 * mode is on, each video row shows its overlay, with a checkbox ticked when the item is in the
 * selected list. Banner rows load an icon and show a title and description.
 */
package com.alrilio.Adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrilio.Model.PromoModel;
import com.alrilio.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; the constructor keeps the caller's own list, while refreshData replaces it
     * with a copy.
     */
    private List<PromoModel> arrVideo = new ArrayList<>();
    /**
     * Items currently ticked; read only when binding video rows and replaced only by refreshData.
     */
    private List<PromoModel> arrSelected = new ArrayList<>();
    boolean selectionMode = false;
    Context context;

    /**
     * An item whose getType() equals SAVED_VIDEO is a video row, and any other value, not just
     * PROMO_BANNER, becomes a banner row; for example a type of 5 gives PROMO_BANNER.
     */
    public static final int SAVED_VIDEO = 0;
    public static final int PROMO_BANNER = 1;

    /**
     * Inflates the layout for the type from getItemViewType, so viewType 0 gets a MyViewHolder and
     * anything else a BannerTypeViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == SAVED_VIDEO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_saved, parent, false);
            viewHolder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.promo_banner, parent, false);
            viewHolder = new BannerTypeViewHolder(v);
        }
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout constraintLayout;
        ImageView imgPreview;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPreview = itemView.findViewById(R.id.imgpreview);
            constraintLayout = itemView.findViewById(R.id.constraint);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    public class BannerTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private TextView txtdesc;
        private TextView txtInstall;

        public BannerTypeViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imglogo);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtdesc = itemView.findViewById(R.id.txtdesc);
            txtInstall = itemView.findViewById(R.id.txtInstall);
        }
    }

    public VideoSavedAdapter(Context context, ArrayList<PromoModel> arrVideo) {
        this.arrVideo = arrVideo;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return arrVideo.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (arrVideo.get(position).getType() == SAVED_VIDEO)
            return SAVED_VIDEO;
        else
            return PROMO_BANNER;
    }

    /**
     * Repeats the type test from getItemViewType, so the cast below matches the holder
     * onCreateViewHolder built for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromoModel localItem = arrVideo.get(position);

        if (arrVideo.get(position).getType() == SAVED_VIDEO) {
            VideoSavedAdapter.MyViewHolder myViewHolder = (VideoSavedAdapter.MyViewHolder) holder;
            Glide.with(context)
                    .load(localItem.getImagePath())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(myViewHolder.imgPreview);
            // Rows are recycled, so visibility and the checked state are set on every bind, in
            // both branches.
            if (selectionMode)
                myViewHolder.constraintLayout.setVisibility(View.VISIBLE);
            else
                myViewHolder.constraintLayout.setVisibility(View.GONE);

            // Membership uses List.contains, so it depends on how PromoModel compares instances.
            if (arrSelected.contains(arrVideo.get(position))){
                myViewHolder.checkBox.setChecked(true);
            } else{
                myViewHolder.checkBox.setChecked(false);
            }
        } else{
            BannerTypeViewHolder bannerTypeViewHolder = (BannerTypeViewHolder) holder;
            Glide.with(context)
                    .load("" + localItem.getIconPath())
                    .into(bannerTypeViewHolder.imgIcon);
            bannerTypeViewHolder.txtTitle.setText(localItem.getTitle());
            bannerTypeViewHolder.txtdesc.setText(localItem.getDesc());
            Log.e("promoList", localItem.getPackageName());
        }
    }

    /**
     * Copies both lists, so later changes by the caller do not reach the adapter until the next
     * refresh; notifyDataSetChanged then rebinds all rows.
     */
    public void refreshData(ArrayList<PromoModel> arrVideo, ArrayList<PromoModel> arrSelected) {
        this.arrVideo = new ArrayList<>(arrVideo);
        this.arrSelected = new ArrayList<>(arrSelected);
        notifyDataSetChanged();
    }

    /**
     * All rows are rebound so that each video overlay is shown or hidden to match the new mode.
     */
    public void toggleView(boolean isLongClick) {
        this.selectionMode = isLongClick;
        notifyDataSetChanged();
    }
}
