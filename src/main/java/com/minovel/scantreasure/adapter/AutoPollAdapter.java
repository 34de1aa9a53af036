/*
 * Fills a RecyclerView with one inflated item_reward row per AutoPollBean, showing that entry's
 * phone and date text. Row backgrounds alternate by position so neighbouring entries stand apart.
 * The list is kept by reference, so the caller's later edits show up after a notify call.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.AutoPollBean;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    private final Context mContext;
    /**
     * Kept as passed in, not copied; getItemCount and onBindViewHolder both read it directly.
     */
    private final List<AutoPollBean> mData;

    public AutoPollAdapter(Context context, List<AutoPollBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_reward, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AutoPollBean autoPollBean = mData.get(position);
        holder.phone.setText(autoPollBean.getPhone());
        holder.date.setText(autoPollBean.getDate());
        // Even positions (0, 2, 4…) get white_color and odd ones reward_item_bg; both branches set
        // a colour because a recycled holder still carries the colour of its previous row.
        if (position % 2 == 0) {
            holder.item_reward_layout.setBackgroundResource(R.color.white_color);
        } else {
            holder.item_reward_layout.setBackgroundResource(R.color.reward_item_bg);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView phone;
        TextView date;
        LinearLayout item_reward_layout;

        /**
         * Finds the three child views once per holder, so binding only sets text and background.
         */
        BaseViewHolder(View view) {
            super(view);
            phone = view.findViewById(R.id.itme_reward_phone);
            date = view.findViewById(R.id.itme_reward_date);
            item_reward_layout = view.findViewById(R.id.item_reward_layout);
        }
    }
}
