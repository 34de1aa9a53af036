/*
 * Lists order-history records, one row per HttpOrderInfoBean in dealList, showing the server name,
 * creation time and yuanbao amount. The list is kept by reference, so changes the caller makes
 * show up once the caller notifies the adapter.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.HttpOrderHistoryBean;

import java.util.List;

/**
 * 订单历史记录适配器
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.RecyleViewHolder>{

    private Context context;
    private List<HttpOrderHistoryBean.HttpOrderInfoBean> dealList;

    public OrderHistoryAdapter(Context context,List<HttpOrderHistoryBean.HttpOrderInfoBean> dealList){
        this.context = context;
        this.dealList=dealList;
    }

    @Override
    public RecyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_order_history_layout,null);
        return new RecyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyleViewHolder holder, final int position) {
        HttpOrderHistoryBean.HttpOrderInfoBean dealBean=dealList.get(position);
        holder.mTvName.setText(dealBean.getServerName());
        holder.mTvTime.setText(dealBean.getCreateTime());
        // Appending "" turns the amount into text; a bare int passed to setText would be taken as
        // a string resource id.
        holder.mTvmoney.setText(dealBean.getYuanbao()+"");
    }


    @Override
    public int getItemCount() {
        // dealList must be non-null, since its size is read directly.
        return dealList.size();
    }

    static class RecyleViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName;
        TextView mTvTime;
        TextView mTvmoney;
        RecyleViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.itemdc_name);
            mTvTime = view.findViewById(R.id.itemdc_time);
            mTvmoney = view.findViewById(R.id.itemdc_money);
        }
    }




}
