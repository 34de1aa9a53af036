/*
 * Shows a list of picture paths, loading each into a rounded image with Glide and passing taps on
 * an item's layout to a listener as its position. The path list is held by reference, replaced
 * through setImageInfos, and must be non-null whenever the RecyclerView asks for the item count.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.view.RoundImageView;

import java.util.List;

public class FeedInfoImageAdapter extends RecyclerView.Adapter<FeedInfoImageAdapter.RecyleViewHolder>{

    private Context context;
    /**
     * Image paths or URLs handed straight to Glide; one item per entry.
     */
    private List<String> pictures;
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the reference only; the caller must notify the adapter for the grid to redraw.
     */
    public void setImageInfos(List<String> pictures) {
        this.pictures = pictures;
    }

    public FeedInfoImageAdapter(Context context, List<String> pictures){
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public FeedInfoImageAdapter.RecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_feedinfo_imagelist, null);
        return new FeedInfoImageAdapter.RecyleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(FeedInfoImageAdapter.RecyleViewHolder holder, final int position) {
        if (pictures != null){

            String picturePath = pictures.get(position);

            // Loads at the image's full original size rather than the view's size, and caches both
            // the source and the resized data on disk. A loading image shows until the load
            // finishes and a failure image replaces it if the load fails.
            Glide.with(context).load(picturePath)
                    .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.image_load_loading)
                    .error(R.mipmap.image_load_failed)
                    .into(holder.item_feedinfo_upload_image);

            holder.item_feedinfo_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position fixed at bind time; the listener must be set before the
                    // first tap.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public static class RecyleViewHolder extends RecyclerView.ViewHolder{

        RoundImageView item_feedinfo_upload_image;
        RelativeLayout item_feedinfo_image_layout;
        LinearLayout item_feed_layout;

        RecyleViewHolder(View itemView) {
            super(itemView);
            item_feedinfo_image_layout = itemView.findViewById(R.id.item_feedinfo_image_layout);
            item_feedinfo_upload_image = itemView.findViewById(R.id.item_feedinfo_upload_image);
        }
    }

    /**
     * Must be called before items can be tapped, because the click handler calls the stored
     * listener directly.
     */
    public void setOnItemClickListener(FeedInfoImageAdapter.OnItemClickListener OnItemClickListener){
        this.onItemClickListener = OnItemClickListener;
    }

    public  interface OnItemClickListener{
        void onItemClick(int  index);
    }

}
