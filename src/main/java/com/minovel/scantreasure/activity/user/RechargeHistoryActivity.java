/*
 * Lists account transactions in a list with sticky headers. onCreate sets up the views, fills
 * dealList with four fixed entries, and only then attaches the adapter, which reads that list by
 * position for its count and rows. All rows share one header, and tapping its text opens a date
 * picker.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.DealInfo;
import com.minovel.scantreasure.utils.AppUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RechargeHistoryActivity extends BaseActivity {

    /**
     * Created in onCreate after initView; the adapter reads it directly, so it is filled before
     * setAdapter is called.
     */
    private ArrayList<DealInfo> dealList;

    StickyListHeadersListView mListView;

    View titleView;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        initView();
        dealList = new ArrayList<>();
        initDealList();
        mListView.setAdapter(new DealCecordAdapter());
    }


    private void initView() {
        titleView = findViewById(R.id.recharge_history_title);
        mListView = (StickyListHeadersListView) findViewById(R.id.recharge_history_list_view);
        initTitle(titleView);
        title_name.setText(R.string.recarge_history_title);
    }

    /**
     * Amounts are stored as negative numbers and shown as they are, for example -2 is displayed as
     * "-2".
     */
    private void initDealList() {
        DealInfo info = new DealInfo("双面合成", "2019/11/20 11:30:20", -1);
        dealList.add(info);
        DealInfo info2 = new DealInfo("VIP分享", "2019/11/20 11:30:20", -2);
        dealList.add(info2);
        DealInfo info3 = new DealInfo("增加水印", "2019/11/20 11:30:20", -1);
        dealList.add(info3);
        DealInfo info4 = new DealInfo("在线OCR", "2019/11/20 11:30:20", -1);
        dealList.add(info4);
    }


    /**
     * Serves the rows and the single header from dealList for the sticky-header list view.
     */
    private class DealCecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Inflates the header layout once, caches its TextView in the view's tag, and reuses
            // it when the view is recycled.
            HeadViewHolder holder = null;
            if (convertView == null) {
                holder = new HeadViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_mouth_layout, null);
                holder.mMouth = (TextView) convertView.findViewById(R.id.item_mouth_text);
                convertView.setTag(holder);
            } else {
                holder = (HeadViewHolder) convertView.getTag();
            }
            // A new listener is set on every bind and replaces the previous one, so a recycled
            // header never keeps more than one.
            holder.mMouth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Drops rapid repeated taps so the date picker is not opened twice.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, DatePickerActivity.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Every position returns the same id, 0, so the library puts all rows under one
            // header.
            return 0;
        }

        @Override
        public int getCount() {
            return dealList.size();
        }

        @Override
        public DealInfo getItem(int position) {
            return dealList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, because the list holds no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Uses the same holder pattern as the header: find the three TextViews once and
                // reuse them from the tag.
                convertView = View.inflate(getApplicationContext(), R.layout.item_order_history_layout, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.itemdc_name);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.itemdc_time);
                holder.mTvmoney = (TextView) convertView.findViewById(R.id.itemdc_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DealInfo dealInfo = dealList.get(position);
            holder.mTvName.setText(dealInfo.getName());
            holder.mTvTime.setText(dealInfo.getTime());
            // Appending "" makes a String, so setText shows the amount rather than treating it as
            // a resource id.
            holder.mTvmoney.setText(dealInfo.getMoney() + "");
            return convertView;
        }

        class ViewHolder {
            TextView mTvName;
            TextView mTvTime;
            TextView mTvmoney;
        }

        class HeadViewHolder {
            TextView mMouth;
        }

    }

}
