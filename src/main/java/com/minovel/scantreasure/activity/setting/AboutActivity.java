/*
 * Shows an about screen with a title bar whose left button closes it, the app's version name and a
 * three-row list. The row labels come from mName, which also sets the row count through
 * MyAboutAdapter. A tap on a row is routed by its position either to AboutCoActivity or to
 * WebActivity showing a local HTML page.
 */
package com.minovel.scantreasure.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.WebActivity;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;

public class AboutActivity extends AppCompatActivity {
    private Context context = this;
    ImageButton ibTitleMenu;
    TextView tvTitle;
    ImageButton ibTitleRight;
    ListView aboutListview;
    TextView app_version;

    /**
     * Resolved when the activity object is constructed, before onCreate. The order matters because
     * getView switches on positions 0, 1 and 2 in this same order.
     */
    private final String[] mName = {CommonUtil.getString(R.string.about_aboutco), CommonUtil.getString(R.string.about_private),
            CommonUtil.getString(R.string.about_user_limit)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initTitle();

        // The version prefix string followed by versionName, or the prefix alone when
        // getVersionName falls back to an empty string.
        app_version.setText(CommonUtil.getString(R.string.about_version)+getVersionName());
        aboutListview.setAdapter(new MyAboutAdapter());
    }

    private void initView(){
        ibTitleMenu=findViewById(R.id.ib_title_menu);
        tvTitle=findViewById(R.id.tv_title);
        ibTitleRight=findViewById(R.id.ib_title_right);
        aboutListview=findViewById(R.id.about_listview);
        app_version=findViewById(R.id.app_version);
    }

    private void initTitle() {
        tvTitle.setText(CommonUtil.getString(R.string.about_aboutus_91));
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        // Converts 15 dp to pixels so the back icon's padding scales with screen density.
        int padding= DensityUtil.dip2px(this,15);
        ibTitleMenu.setPadding(padding,padding,padding,padding);
        ibTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //ListView适配器
    class MyAboutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mName.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView. It then binds the label
            // and a click handler that captures this row's position.
            View view=View.inflate(getApplicationContext(),R.layout.item_about,null);
            TextView tv_item_key=view.findViewById(R.id.tv_item_key);
            tv_item_key.setText(mName[position]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When AppUtils.isFastClick returns true, the tap is dropped before any screen
                    // is started.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    switch (position) {
                        case 0:
                            Intent intent0 = new Intent(context, AboutCoActivity.class);
                            startActivity(intent0);
                            break;
                        case 1:
                            // web_isonline is false and web_path is a bare file name; the privacy
                            // row reuses its own label, mName[1], as the page title.
                            Intent intent1 = new Intent(context, WebActivity.class);
                            intent1.putExtra("web_path", "private_text.html");
                            intent1.putExtra("web_title", mName[1]);
                            intent1.putExtra("web_isonline", false);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(context, WebActivity.class);
                            intent2.putExtra("web_path", "user_text.html");
                            // Unlike row 1, this page's title comes from about_user rather than
                            // from the row label about_user_limit.
                            intent2.putExtra("web_title", CommonUtil.getString(R.string.about_user));
                            intent2.putExtra("web_isonline", false);
                            startActivity(intent2);
                            break;
                        default:
                            break;

                    }
                }
            });
            return view;
        }
    }

    //获取APP版本号
    private String getVersionName() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 requests no extra package data. A NameNotFoundException is only printed, and
            // the method then returns an empty string.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
