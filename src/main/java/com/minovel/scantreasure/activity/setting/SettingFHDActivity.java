/*
 * Settings screen that loads several stored integer preferences into its widgets and writes most
 * of them back when the activity stops. onCreate binds the views, then initPdfRadio, intiSavePath
 * and initPushConfig each read one preference key and show it either as a two-entry PdfSelectInfo
 * list or as the visibility of the four push "default" labels. Widget listeners keep those lists
 * in step with the user's choices. onStart restores the two SlideTab indices, and onStop saves
 * them along with mode 1 or 2, chosen by whether entry 0 of each list is selected. The push choice
 * is not written by this class; it only comes back through the Pushdialog callback, which re-runs
 * showDefaultPush.
 */
package com.minovel.scantreasure.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PdfSelectInfo;
import com.minovel.scantreasure.dialog.Pushdialog;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;
import com.minovel.scantreasure.view.ObservableScrollView;
import com.minovel.scantreasure.view.SlideTab;

import java.util.ArrayList;
import java.util.List;

public class SettingFHDActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton ibTitleMenu;
    TextView tvTitle;
    ImageButton ibTitleRight;
    ListView mLvSaveSelect;
    RadioButton mRbRg;
    RadioButton mRbA4;
    RadioGroup mRgGroup;
    ImageView mImgZk;
    ImageView mImgFP;
    TextView buttom_text;
    SlideTab slideTab;
    SlideTab slideTabPicture;
    ObservableScrollView scrollview;
    RelativeLayout push_financial_layout;
    RelativeLayout push_bank_layout;
    RelativeLayout push_recog_layout;
    RelativeLayout push_training_layout;
    TextView push_financial_default;
    TextView push_bank_default;
    TextView push_recog_default;
    TextView push_training_default;

    /**
     * Always holds exactly two entries: index 0 is original size and index 1 is A4, with exactly
     * one selected. onStop derives "pdf_select_mode" from index 0 alone.
     */
    private List<PdfSelectInfo> pdfSelectInfos;
    /**
     * Two entries: index 0 is the default path and index 1 is the folder-named path.
     * PictureAdapter reads this list directly, and onStop turns index 0 into
     * "picture_select_mode".
     */
    private List<PdfSelectInfo> saveSelectInfos;
    /**
     * Tab labels for slideTabPicture; the leading spaces are part of the displayed text. The
     * stored "picture" index, 0 to 2, selects one of these three entries.
     */
    private String[] pictureNames = {"    低","    中","    高"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fhd);
        // Must run first, because every later step dereferences the view fields that initView
        // assigns.
        initView();

        tvTitle.setText(CommonUtil.getString(R.string.setting_title));
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        int padding = DensityUtil.dip2px(this, 15);
        ibTitleMenu.setPadding(padding,padding,padding,padding);
        ibTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        slideTabPicture.setTabNames(pictureNames);

        // Each init reads its own preference key, so the order among these three calls does not
        // matter. They only need initView to have run.
        initPdfRadio();
        intiSavePath();
        initPushConfig();

        // Any scroll of the page calls resetIndex on both slide tabs.
        scrollview.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl,int oldt) {
                slideTabPicture.resetIndex();
                slideTab.resetIndex();
            }
        });
    }

    /**
     * The default of -1 means nothing is stored yet. Only 0 to 3 map onto a label, so a stored 2
     * shows the recognition label, while -1 or 7 hide all four.
     */
    private void initPushConfig() {
        int config = PreferenceUtil.getInt(this, "push_default", -1);
        if (config >= 0 && config < 4) {
            showDefaultPush(config, true);
        }else{
            showDefaultPush(-1, false);
        }
    }

    private void initView() {
        ibTitleMenu = (ImageButton) findViewById(R.id.ib_title_menu);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibTitleRight = (ImageButton) findViewById(R.id.ib_title_right);
        mLvSaveSelect = (ListView) findViewById(R.id.asf_lv_save_select);
        mRbRg = (RadioButton) findViewById(R.id.pdf_yg_bt);
        mRbA4 = (RadioButton) findViewById(R.id.pdf_a4_bt);
        mRgGroup = (RadioGroup) findViewById(R.id.pdf_set_group);
        mImgZk = (ImageView) findViewById(R.id.pdf_setting_zhengkaimg);
        mImgFP = (ImageView) findViewById(R.id.pdf_setting_fapiaoimg);
        buttom_text = (TextView) findViewById(R.id.buttom_text);
        slideTab = (SlideTab) findViewById(R.id.slideTab);
        slideTabPicture = (SlideTab) findViewById(R.id.slideTab_picture);
        scrollview = (ObservableScrollView)findViewById(R.id.scrollview);
        push_financial_layout = (RelativeLayout) findViewById(R.id.push_financial_layout);
        push_bank_layout = (RelativeLayout) findViewById(R.id.push_bank_layout);
        push_recog_layout = (RelativeLayout) findViewById(R.id.push_recog_layout);
        push_training_layout = (RelativeLayout) findViewById(R.id.push_training_layout);
        push_financial_default = (TextView) findViewById(R.id.push_financial_default);
        push_bank_default = (TextView) findViewById(R.id.push_bank_default);
        push_recog_default = (TextView) findViewById(R.id.push_recog_default);
        push_training_default = (TextView) findViewById(R.id.push_training_default);

        push_financial_layout.setOnClickListener(this);
        push_bank_layout.setOnClickListener(this);
        push_recog_layout.setOnClickListener(this);
        push_training_layout.setOnClickListener(this);
    }

    /**
     * A stored 1 selects the default-path entry. Any other value, including the default 2, selects
     * the folder-named entry.
     */
    private void intiSavePath() {
        saveSelectInfos = new ArrayList<>();
        int pictureSavePath = PreferenceUtil.getInt(this, "picture_select_mode", 2);
        if(pictureSavePath == 1){
            saveSelectInfos.add(new PdfSelectInfo("保存到默认路径下", true));
            saveSelectInfos.add(new PdfSelectInfo("保存到与目录同名路径下", false));
        }else{
            saveSelectInfos.add(new PdfSelectInfo("保存到默认路径下", false));
            saveSelectInfos.add(new PdfSelectInfo("保存到与目录同名路径下", true));
        }

        // The adapter has no copy of the data, so flipping the entries in saveSelectInfos and then
        // calling notifyDataSetChanged is enough to move the check mark.
        final PictureAdapter saveAdapter = new PictureAdapter();
        mLvSaveSelect.setAdapter(saveAdapter);
        mLvSaveSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PdfSelectInfo item = (PdfSelectInfo) parent.getItemAtPosition(position);
                // Only two options: selecting the unselected one flips both
                if (! item.isSelect) {
                    for (PdfSelectInfo saveSelectInfo : saveSelectInfos) {
                        // XOR with true negates each flag. Starting from [true, false], tapping
                        // entry 1 gives [false, true]. This relies on exactly one entry being true
                        // beforehand.
                        saveSelectInfo.isSelect ^= true;
                    }
                }
                // Runs even when the already-selected row is tapped; nothing changes in that case.
                saveAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A stored 1 means original size; anything else, including the default 2, means A4. The list,
     * the checked radio button and the preview images are all set from the same branch, so they
     * agree from the start.
     */
    private void initPdfRadio() {
        pdfSelectInfos = new ArrayList<>();
        int pdfMode = PreferenceUtil.getInt(this, "pdf_select_mode", 2);
        if(pdfMode == 1){
            pdfSelectInfos.add(new PdfSelectInfo("原稿尺寸", true));
            pdfSelectInfos.add(new PdfSelectInfo("A4适应", false));
            mRgGroup.check(R.id.pdf_yg_bt);
            changePDFimg(false);
        }else{
            pdfSelectInfos.add(new PdfSelectInfo("原稿尺寸", false));
            pdfSelectInfos.add(new PdfSelectInfo("A4适应", true));
            mRgGroup.check(R.id.pdf_a4_bt);
            changePDFimg(true);
        }
        // Registered after check() above, so the initial check does not reach this listener or
        // toggle the list.
        mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pdf_yg_bt){
                    changePDFimg(false);
                    // Flips only when the newly checked option is not already marked. For example,
                    // with [false, true], checking original size finds index 0 false and flips the
                    // list to [true, false].
                    if (! pdfSelectInfos.get(0).isSelect) {
                        for (PdfSelectInfo pdfSelectInfo : pdfSelectInfos) {
                            pdfSelectInfo.isSelect ^= true;
                        }
                    }
                }else if (checkedId == R.id.pdf_a4_bt){
                    changePDFimg(true);
                    if (! pdfSelectInfos.get(1).isSelect) {
                        for (PdfSelectInfo pdfSelectInfo : pdfSelectInfos) {
                            pdfSelectInfo.isSelect ^= true;
                        }
                    }
                }
            }
        });
    }

    /**
     * isA4 true shows the A4 previews and caption; false shows the original-size ones. Both images
     * and the caption always change together.
     */
    private void changePDFimg(boolean isA4) {
        if (isA4){
            mImgZk.setImageResource(R.mipmap.a4_zhengjian);
            mImgFP.setImageResource(R.mipmap.a4_fapiao);
            buttom_text.setText("画布(A4)");
        }else{
            mImgZk.setImageResource(R.mipmap.yuangao_zhengjian);
            mImgFP.setImageResource(R.mipmap.yuangao_fapiao);
            buttom_text.setText("画布(和图片尺寸等大)");
        }
    }


    /**
     * Runs each time the screen becomes visible, so the tabs reflect the stored values. The
     * defaults are index 2 for resolution and 1 (the middle label) for picture.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int resolution = PreferenceUtil.getInt(this,"resolution",2);
        slideTab.setSelectedIndex(resolution);
        int picture = PreferenceUtil.getInt(this,"picture",1);
        slideTabPicture.setSelectedIndex(picture);
    }

    /**
     * Saving here persists every setting whenever the screen leaves the foreground, not only on
     * back. Values 1 and 2 use the same encoding that initPdfRadio and intiSavePath read back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PreferenceUtil.putInt(this, "resolution", slideTab.getSelectedIndex());
        int tab = slideTabPicture.getSelectedIndex();
        // Logs the picture index being saved.
        ETLogUtil.e("slideTabPicture"+tab);
        PreferenceUtil.putInt(this, "picture", tab);

        if (pdfSelectInfos.get(0).isSelect) {
            PreferenceUtil.putInt(this, "pdf_select_mode", 1);
        }else{
            PreferenceUtil.putInt(this, "pdf_select_mode", 2);
        }

        if (saveSelectInfos.get(0).isSelect) {
            PreferenceUtil.putInt(this, "picture_select_mode", 1);
        }else{
            PreferenceUtil.putInt(this, "picture_select_mode", 2);
        }
    }


    /**
     * Each push row opens Pushdialog with an index from 0 to 3 that matches the cases in
     * showDefaultPush. Each dialog gets a new onApplyListener that routes its result back to those
     * labels.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.push_financial_layout){
            Pushdialog picturedialog = new Pushdialog(this, R.style.rmark_dialog,0,
                    new onApplyListener());
            picturedialog.show();
        }else if (view.getId() == R.id.push_bank_layout){
            Pushdialog picturedialog = new Pushdialog(this, R.style.rmark_dialog,1,
                    new onApplyListener());
            picturedialog.show();
        }else if (view.getId() == R.id.push_recog_layout){
            Pushdialog picturedialog = new Pushdialog(this, R.style.rmark_dialog,2,
                    new onApplyListener());
            picturedialog.show();
        }else if (view.getId() == R.id.push_training_layout){
            Pushdialog picturedialog = new Pushdialog(this, R.style.rmark_dialog,3,
                    new onApplyListener());
            picturedialog.show();
        }
    }

    /**
     * With isForce true and config from 0 to 3, exactly one label is made visible and the other
     * three are hidden. With isForce true and any other config, no case matches and visibility is
     * left unchanged. With isForce false, all four are hidden.
     */
    private void showDefaultPush(int config,boolean isForce) {
        if (isForce){
            switch (config) {
                case 0:
                    push_financial_default.setVisibility(View.VISIBLE);
                    push_bank_default.setVisibility(View.GONE);
                    push_recog_default.setVisibility(View.GONE);
                    push_training_default.setVisibility(View.GONE);
                    break;
                case 1:
                    push_financial_default.setVisibility(View.GONE);
                    push_bank_default.setVisibility(View.VISIBLE);
                    push_recog_default.setVisibility(View.GONE);
                    push_training_default.setVisibility(View.GONE);
                    break;
                case 2:
                    push_financial_default.setVisibility(View.GONE);
                    push_bank_default.setVisibility(View.GONE);
                    push_recog_default.setVisibility(View.VISIBLE);
                    push_training_default.setVisibility(View.GONE);
                    break;
                case 3:
                    push_financial_default.setVisibility(View.GONE);
                    push_bank_default.setVisibility(View.GONE);
                    push_recog_default.setVisibility(View.GONE);
                    push_training_default.setVisibility(View.VISIBLE);
                    break;
            }
        }else{
            push_financial_default.setVisibility(View.GONE);
            push_bank_default.setVisibility(View.GONE);
            push_recog_default.setVisibility(View.GONE);
            push_training_default.setVisibility(View.GONE);
        }
    }

    /**
     * Backs mLvSaveSelect, reading saveSelectInfos on every call, so list edits show after
     * notifyDataSetChanged.
     */
    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return saveSelectInfos.size();
        }

        @Override
        public PdfSelectInfo getItem(int i) {
            return saveSelectInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is passed in. Both the text and the check
            // visibility are then set on every call, because a recycled row still carries the
            // previous row's state.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.item_pdf_select, null);
            }

            TextView tvNAme = (TextView) view.findViewById(R.id.tv_ips_name);
            ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_ips_check);
            PdfSelectInfo item = getItem(i);
            tvNAme.setText(item.name);
            if (item.isSelect) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Forwards the dialog's chosen index and force flag to showDefaultPush, so the labels update
     * without re-reading preferences.
     */
    private class onApplyListener implements Pushdialog.OnApplyListener {
        @Override
        public void onApplyBack(int config,boolean isForce) {
            showDefaultPush(config,isForce);
        }
    }
}
