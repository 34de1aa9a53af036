/*
 * Shows a fixed list of image-processing entries in a RecyclerView. Each row takes its label and
 * background image from the two parallel arrays at the same index. The row count comes from the
 * label array alone, so the image array needs at least as many entries. A tap passes the row
 * position to the registered ItemClickListener unless AppUtils.isFastClick flags it.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.AppUtils;

/**
 * @Description:处理图片功能
 */
public class HandleAdapter extends RecyclerView.Adapter<HandleAdapter.ListHoldewer>{

    private Context context;
    private String[] itemTexts;
    private Integer[] itemImgs;
    /**
     * Every row's click handler calls this directly, so it has to be registered through
     * setOnItmeClickListener before any row is tapped.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
            void onItemClick( int positon);
    }
    public void setOnItmeClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HandleAdapter(Context context, String[] itemTexts,Integer[] itemImgs){
        this.context = context;
        this.itemTexts = itemTexts;
        this.itemImgs = itemImgs;
    }

    @Override
    public ListHoldewer onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout params are not resolved against the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_handle_layout,null);
        return new ListHoldewer(view);
    }

    @Override
    public void onBindViewHolder(ListHoldewer holdewer, final int position) {
        holdewer.handleTv.setText(itemTexts[position]);
        holdewer.handleIv.setBackgroundResource(itemImgs[position]);
        holdewer.itemViewll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isFastClick()){
                    return;
                }
                // Reports the position captured when the row was bound.
                itemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return itemTexts.length;
    }


    static  class ListHoldewer extends RecyclerView.ViewHolder{
        TextView handleTv;
        ImageView handleIv;
        LinearLayout itemViewll;
        ListHoldewer(View view){
            super(view);
            handleTv = view.findViewById(R.id.item_handle_text);
            handleIv = view.findViewById(R.id.item_handle_img);
            itemViewll = view.findViewById(R.id.item_handle_view);
        }

    }

}
