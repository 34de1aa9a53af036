/*
 * Shows the images attached to a feedback form in a RecyclerView, along with an entry flagged as
 * the add button that uses its own layout. Each FeedBackImage picks its row type through
 * isAddButton, and the matching holder is created and bound. Nothing is changed here on click:
 * add, open and delete are passed to the OnItemClickListener, with the bound position for image
 * rows. The caller then edits the list and notifies the adapter.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.FeedBackImage;
import com.minovel.scantreasure.view.RoundImageView;

import java.util.List;

/**
 * <desc>
 * 反馈界面，适配器类
 * </desc>
 */

public class FeedBackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_IMAGE = 2;
    private List<FeedBackImage> pictures;
    private Context context;
    private OnItemClickListener onItemClickListener;


    public void setImageInfos(List<FeedBackImage> pictures) {
        // Replaces the list reference only; the caller has to notify the adapter for rows to
        // redraw.
        this.pictures = pictures;
    }

    public FeedBackImageAdapter(Context context, List<FeedBackImage> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getItemViewType(int position) {
        // The add entry is an ordinary list item, so getItemCount counts it too.
        if (pictures.get(position).isAddButton()) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            // Inflated with no parent, so layout params declared on the XML root are not applied.
            View view = View.inflate(context, R.layout.item_feedinfo_imageadd, null);
            return new AddImageHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_feedback_imagelist, null);
            return new RecyleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (null != pictures) {
            FeedBackImage imageInfo = pictures.get(position);
            // The add row only forwards its click, and only when a listener is set.
            if (holder instanceof AddImageHolder) {
                ((AddImageHolder) holder).addButton.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddClick();
                    }
                });
            } else if (holder instanceof RecyleViewHolder) {
                // Decodes the full-size file on every bind, on the thread doing the binding.
                Bitmap bitmap = BitmapFactory.decodeFile(imageInfo.getImageUri());
                ((RecyleViewHolder) holder).feedback_upload_image.setImageBitmap(bitmap);

                //点击图片回调给activity
                ((RecyleViewHolder) holder).feedback_image_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // position is the index this row had when bound; after removing an
                            // item, a notify call is needed so the remaining rows rebind with
                            // their new indexes.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                //显示删除按钮
                ((RecyleViewHolder) holder).feedback_delete.setVisibility(View.VISIBLE);
                //删除图片回调
                ((RecyleViewHolder) holder).feedback_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onDeleteClick(position);
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the caller; onItemClick and onDeleteClick receive an image row's position,
     * onAddClick receives nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick();

        void onDeleteClick(int position);
    }

    /**
     * Holder for the add entry; its single container view is the click target.
     */
    public static class AddImageHolder extends RecyclerView.ViewHolder {
        RelativeLayout addButton;

        AddImageHolder(View view) {
            super(view);
            addButton = view.findViewById(R.id.feedback_add_layout);
        }
    }

    /**
     * Holder for an image row: the clickable frame, the rounded image and the delete icon.
     */
    public static class RecyleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout feedback_image_layout;
        RoundImageView feedback_upload_image;
        ImageView feedback_delete;

        RecyleViewHolder(View view) {
            super(view);
            feedback_image_layout = view.findViewById(R.id.feedback_image_layout);
            feedback_delete = view.findViewById(R.id.feedback_delete);
            feedback_upload_image = view.findViewById(R.id.feedback_upload_image);
        }
    }
}
