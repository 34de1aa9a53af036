/*
 * Shows a reward screen: onCreate fills a list of twenty AutoPollBean rows, then initView binds
 * the views, sizes the header image from the screen width, lays the card layout over the header
 * and hands the list to an auto-scrolling AutoPollRecyclerView. The back button and the copy label
 * act through onClick, which uses the ClipboardManager fetched at the end of initView.
 */
package com.minovel.scantreasure.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.adapter.AutoPollAdapter;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.bean.AutoPollBean;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.StatusBarUtil;
import com.minovel.scantreasure.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    ImageView reward_top_img;
    LinearLayout reward_my_layout;
    TextView reward_people;
    TextView reward_money;
    Button reward_btn_ok;
    AutoPollRecyclerView reward_list_recyle;
    ImageButton reward_title_back;


    /**
     * Rows for the scrolling list; they are added before initView so the adapter receives a filled
     * list.
     */
    private List<AutoPollBean> list = new ArrayList<>();
    /**
     * Set at the end of initView; onClick relies on it, and clicks can only arrive once onCreate
     * has finished.
     */
    private ClipboardManager myClipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        StatusBarUtil.setTranslucentStatus(this);
        // initSampleData must run before initView, because initView passes list to the adapter and
        // starts the scrolling.
        initSampleData();
        initView();
    }

    private void initSampleData() {
        // Adds twenty beans with the same phone and date text; each call grows list by twenty
        // more.
        for (int i = 0; i < 20; i++) {
            AutoPollBean bean = new AutoPollBean();
            bean.setPhone("130xxxxx0000");
            bean.setDate("2020/07/15");
            list.add(bean);
        }

    }

    private void initView() {
        reward_top_img = findViewById(R.id.reward_top_img);
        reward_my_layout = findViewById(R.id.reward_my_layout);
        reward_people = findViewById(R.id.reward_people);
        reward_money = findViewById(R.id.reward_money);
        reward_btn_ok = findViewById(R.id.reward_btn_ok);
        reward_list_recyle = findViewById(R.id.reward_list_recyle);
        TextView reward_copy_tv = findViewById(R.id.reward_copy_tv);

        reward_title_back = findViewById(R.id.reward_title_back);
        reward_title_back.setOnClickListener(this);
        reward_btn_ok.setOnClickListener(this);
        reward_copy_tv.setOnClickListener(this);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Casting to RelativeLayout.LayoutParams requires both reward_top_img and reward_my_layout
        // to sit in a RelativeLayout; any other parent would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reward_top_img.getLayoutParams();
        // Height is 0.4834 of the display width in pixels, truncated: a 1080-pixel width gives
        // 522.
        params.height = (int) (width * 0.4834);
        reward_top_img.setLayoutParams(params);
        RelativeLayout.LayoutParams myparams = (RelativeLayout.LayoutParams) reward_my_layout.getLayoutParams();
        // Top margin is half the header height minus 20 pixels, so the card overlaps the header's
        // lower half: a height of 522 gives 241. All margins are raw pixels, not scaled for
        // density.
        myparams.setMargins(40, params.height / 2 - 20, 40, 0);
        reward_my_layout.setLayoutParams(myparams);

        reward_list_recyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        AutoPollAdapter jobDegreeAdapter = new AutoPollAdapter(getApplicationContext(), list);
        reward_list_recyle.setAdapter(jobDegreeAdapter);
        // start() follows setAdapter so scrolling begins with rows already present.
        reward_list_recyle.start();


        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    }

    @Override
    public void onClick(View v) {
        // A click that AppUtils.isFastClick flags as a rapid repeat is dropped before any action.
        if (AppUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.reward_title_back) {
            finish();
        } else if (id == R.id.reward_copy_tv) {
            // Copies the fixed text "result" under the label "reward_code" and confirms with a
            // toast.
            String result = "result";
            ClipData myClip = ClipData.newPlainText("reward_code", result);
            myClipboard.setPrimaryClip(myClip);
            ETToastUtil.show(this, "已复制到剪切板");
        }
    }
}
