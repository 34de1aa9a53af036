package com.minovel.scantreasure.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;

/**
 * 公共父类：屏幕宽高和标题栏（include 的 activity_title 布局）。
 */
public class BaseActivity extends AppCompatActivity {

    protected int screenWidth;
    protected int screenHeight;

    protected ImageButton img_back;
    protected TextView title_name;
    protected TextView title_left_text;
    protected TextView title_right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pixel size of the display, read before the subclass sets its layout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 绑定标题栏。titleView is the view holding the included title layout. The left and right texts
     * start hidden, and back finishes the screen; callers change them afterwards.
     */
    protected void initTitle(View titleView) {
        img_back = (ImageButton) titleView.findViewById(R.id.base_title_back);
        title_name = (TextView) titleView.findViewById(R.id.base_title_name);
        title_left_text = (TextView) titleView.findViewById(R.id.base_title_left);
        title_right_text = (TextView) titleView.findViewById(R.id.base_title_right);
        title_left_text.setVisibility(View.GONE);
        title_right_text.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
