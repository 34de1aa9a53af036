/*
 * Supplies mode names to an AdapterView, picking the set from a type code given at construction.
 * Code 1005 gives two entries, 1006 gives one, and any other code gives four. getView builds a new
 * centered, padded TextView for each row rather than reusing convertView. A select-type listener
 * can be stored through setOnSelectTypeListener.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.view.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能选择布局
 */
public class SelectAdapter extends BaseAdapter {
    private List<String> modeList = null;
    private Context context;
    private OnSelectTypeInterface selListener;


    public SelectAdapter(Context context, int type) {

        this.context = context;
        modeList = new ArrayList<String>();
        // The entries are fixed here; for example, type 1006 yields only 证卡, so getCount returns
        // 1.
        switch (type) {
            case 1005:
                modeList.add("证卡");
                modeList.add("发票");
                break;
            case 1006:
                modeList.add("证卡");
                break;
            default:
                modeList.add("证卡");
                modeList.add("发票");
                modeList.add("文档");
                modeList.add("原图");
                break;
        }
    }

    @Override
    public int getCount() {
        return modeList.size();
    }

    @Override
    public String getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextView tv = new TextView(context);
        // Converts 10 dp to pixels for the screen density, and this padding is applied to the top
        // and bottom only.
        int padding = DensityUtil.dip2px(context, 10);
        tv.setPadding(0, padding, 0, padding);
        tv.setTextColor(Color.parseColor("#18C1D7"));
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.pop_edit_textview_bg);
        tv.setText(modeList.get(position));

        return tv;
    }


    public interface OnSelectTypeInterface {
        void setSelectType(int selTypeId);
    }

    public void setOnSelectTypeListener(SelectAdapter.OnSelectTypeInterface selListener) {
        this.selListener = selListener;

    }

}
