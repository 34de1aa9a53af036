/*
 * Lets the user pick one of two payment options, shown by which check image is visible, then opens
 * PayProductActivity with the extras this activity was started with. The choice is held only as
 * view visibility.
 */
package com.minovel.scantreasure.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.minovel.scantreasure.utils.AppUtils;

public class PayActivity extends BaseActivity implements View.OnClickListener{


    View titleView;
    RelativeLayout  pay_way_wx, pay_way_alipay;
    ImageView pay_way_alipay_img, pay_way_wx_img;
    TextView pay_moeny_tv, pay_moeny_real_tv;
    Button pay_moeny_btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
    }

    private void initView() {

        titleView = findViewById(R.id.pay_title);
        pay_way_alipay = findViewById(R.id.pay_way_alipay);
        pay_way_wx = findViewById(R.id.pay_way_wx);
        pay_way_alipay_img = findViewById(R.id.pay_way_alipay_img);
        pay_way_wx_img = findViewById(R.id.pay_way_wx_img);
        pay_moeny_tv = findViewById(R.id.pay_moeny_tv);
        pay_moeny_real_tv = findViewById(R.id.pay_moeny_real_tv);
        pay_moeny_btn_ok = findViewById(R.id.pay_moeny_btn_ok);
        pay_way_alipay.setOnClickListener(this);
        pay_way_wx.setOnClickListener(this);
        pay_moeny_btn_ok.setOnClickListener(this);
        initTitle(titleView);
        title_name.setText(R.string.pay_title);
        // The first option starts selected; exactly one check image is visible at any time.
        pay_way_alipay_img.setVisibility(View.VISIBLE);
        pay_way_wx_img.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap on the confirm button does not open two
        // payment screens.
        if (AppUtils.isFastClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.pay_way_alipay) {
            pay_way_alipay_img.setVisibility(View.VISIBLE);
            pay_way_wx_img.setVisibility(View.GONE);
        }else if (id == R.id.pay_way_wx) {
            pay_way_alipay_img.setVisibility(View.GONE);
            pay_way_wx_img.setVisibility(View.VISIBLE);
        }else if (id == R.id.pay_moeny_btn_ok) {
            // putExtras with the incoming intent copies all of its extras to the next screen.
            startActivity(new Intent(this, PayProductActivity.class).putExtras(getIntent()));
        }
    }
}
