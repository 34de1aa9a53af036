/*
 * Shows a list of submitted feedback entries, each row with its text, creation time, an optional
 * support reply and a reply indicator. The list is held by reference and read on every bind and
 * count. A tap on a row's layout is passed to the listener from setOnItemClickListener as that
 * row's position.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.HttpFeedBackList;

import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.RecyleViewHolder>{

    private Context context;
    /**
     * Backing list, held by reference; getItemCount and onBindViewHolder both read it, so it must
     * be non-null once the adapter is attached.
     */
    private List<HttpFeedBackList.Data.Content> dbFeedInfos;
    private OnItemClickListener onItemClickListener;

    /**
     * Only swaps the reference; the caller must call a notify method for visible rows to change.
     */
    public void setDbFeedInfos(List<HttpFeedBackList.Data.Content> dbFeedInfos) {
        this.dbFeedInfos = dbFeedInfos;
    }

    public FeedBackListAdapter(Context mContext, List<HttpFeedBackList.Data.Content> dbFeedInfos){
        this.context = mContext;
        this.dbFeedInfos = dbFeedInfos;
    }

    @Override
    public FeedBackListAdapter.RecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_feedback_layout, null);
        return new FeedBackListAdapter.RecyleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(FeedBackListAdapter.RecyleViewHolder holder, final int index) {

        final HttpFeedBackList.Data.Content content = dbFeedInfos.get(index);
        // A null entry leaves the row's views as they were.
        if (content != null){

            holder.item_feedlist_title.setText(content.getFeedbackContent());
            holder.item_feedlist_creattime.setText(content.getMakeTime());

            // An empty or null reply clears the text so a recycled row does not keep another
            // entry's reply; a non-empty one gets a fixed label in front.
            if (!TextUtils.isEmpty(content.getReplyContent())){
                holder.item_feedlist_reply.setText("客服回复:"+content.getReplyContent());
            }else {
                holder.item_feedlist_reply.setText("");
            }

            // The state view is shown only when the reply flag is exactly "1"; any other value
            // hides it.
            if (content.getWhetherReply().equals("1")){
                holder.item_feedlist_state.setVisibility(View.VISIBLE);
            }else {
                holder.item_feedlist_state.setVisibility(View.GONE);
            }

            holder.item_feed_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    onItemClickListener.onItemClick(index);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dbFeedInfos.size();
    }

    public static class RecyleViewHolder extends RecyclerView.ViewHolder{

        TextView item_feedlist_title;
        TextView item_feedlist_creattime;
        TextView item_feedlist_reply;
        TextView item_feedlist_state;
        LinearLayout item_feed_layout;

        RecyleViewHolder(View itemView) {
            super(itemView);
            item_feedlist_title = itemView.findViewById(R.id.item_feedlist_title);
            item_feedlist_reply = itemView.findViewById(R.id.item_feedlist_reply);
            item_feedlist_state = itemView.findViewById(R.id.item_feedlist_state);
            item_feedlist_creattime = itemView.findViewById(R.id.item_feedlist_creattime);
            item_feed_layout = itemView.findViewById(R.id.item_feed_layout);
        }
    }

    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener OnItemClickListener){
        this.onItemClickListener = OnItemClickListener;
    }

    public  interface OnItemClickListener{
        void onItemClick(int  index);
    }
}
