/*
 * Shows a three-column grid of top-up amounts and links to payment and to the recharge history.
 * The adapter receives arrMoney and reports a chosen amount through its listener, which writes the
 * credited count into the summary text. The next button and the title's right button each open
 * another screen.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.RecargeGridAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.utils.view.CommonUtil;

public class RecargeActivity extends BaseActivity implements View.OnClickListener {

    Button base_title_right;
    Button mNextBtn;
    RecyclerView mRecyclerView;
    TextView recatge_all_tv;
    View titleView;

    private Context context = this;

    /**
     * Each row holds two strings except the last, which has only one element.
     */
    private String[][] arrMoney = new String[][]{
            {"1", "100"},
            {"3", "300"},
            {"5", "550"},
            {"10", "1100"},
            {"15", "1650"},
            {"其他金额"}
    };

    private RecargeGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recarge);
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.recarge_title);
        base_title_right = (Button) titleView.findViewById(R.id.base_title_right);
        mNextBtn = (Button) findViewById(R.id.recarge_btn_next);
        recatge_all_tv = (TextView) findViewById(R.id.recatge_all_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recarge_grid_view);
        mNextBtn.setOnClickListener(this);
        base_title_right.setOnClickListener(this);
        initTitle(titleView);
        title_name.setText(R.string.recarge_title);
        title_right_text.setText(R.string.recarge_history_title);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setTextColor(CommonUtil.getColor(R.color.white_color));
        // Three columns, so the six entries form two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setPadding(20, 20, 20, 20);
        gridAdapter = new RecargeGridAdapter(this, arrMoney);
        mRecyclerView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        // The adapter passes a count and the listener replaces the summary text with it, for
        // example 550 gives "到账: 550元宝".
        gridAdapter.setRecargeAdapterListener(new RecargeGridAdapter.RecargeAdapterListener() {
            @Override
            public void itemOnClick(int count) {
                recatge_all_tv.setText("到账: "+count+"元宝");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recarge_btn_next:       //立即支付
                // PayActivity is started without extras, so the chosen grid entry is not carried
                // in this Intent.
                startActivity(new Intent(RecargeActivity.this, PayActivity.class));
                break;
            case R.id.base_title_right:       //充值记录
                startActivity(new Intent(RecargeActivity.this, RechargeHistoryActivity.class));
                break;
        }
    }
}
