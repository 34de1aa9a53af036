/*
 * Screen for choosing PDF page sizing, either original size or A4, with preview images that follow
 * the radio selection. initPdfRadio loads "pdf_select_mode" into a two-entry list and the radio
 * group, and the radio listener keeps the list in step. The choice is written only by
 * exitSettingSave, which runs when the user leaves through the title back button or the system
 * back key. If the stored mode differs from the one loaded at start, result code -3 is set for the
 * caller.
 */
package com.minovel.scantreasure.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PdfSelectInfo;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingPDFActivity extends AppCompatActivity {
    ImageButton ibTitleMenu;
    TextView tvTitle;
    ImageButton ibTitleRight;
    RadioButton mRbRg;
    RadioButton mRbA4;
    RadioGroup mRgGroup;
    ImageView mImgZk;
    ImageView mImgFP;
    TextView buttom_text;

    private List<PdfSelectInfo> pdfSelectInfos;
    /**
     * The mode read when the screen opened; exitSettingSave compares the new stored value against
     * it to decide whether to set a result.
     */
    private int pdfSelectMode;

    private List<PdfSelectInfo> saveSelectInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pdf);
        initView();

        tvTitle.setText(CommonUtil.getString(R.string.setting_title));
        ibTitleRight.setVisibility(View.GONE);
        ibTitleMenu.setImageResource(R.mipmap.title_back);
        int padding = DensityUtil.dip2px(this, 15);
        ibTitleMenu.setPadding(padding,padding,padding,padding);
        ibTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must come before finish() so that the setResult inside exitSettingSave reaches
                // the caller.
                exitSettingSave();
                finish();
            }
        });

        initPdfRadio();
    }

    private void initView() {
        ibTitleMenu = (ImageButton) findViewById(R.id.ib_title_menu);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibTitleRight = (ImageButton) findViewById(R.id.ib_title_right);
        mRbRg = (RadioButton) findViewById(R.id.pdf_yg_bt);
        mRbA4 = (RadioButton) findViewById(R.id.pdf_a4_bt);
        mRgGroup = (RadioGroup) findViewById(R.id.pdf_set_group);
        mImgZk = (ImageView) findViewById(R.id.pdf_setting_zhengkaimg);
        mImgFP = (ImageView) findViewById(R.id.pdf_setting_fapiaoimg);
        buttom_text = (TextView) findViewById(R.id.buttom_text);
    }

    private void initPdfRadio() {
        pdfSelectInfos = new ArrayList<>();
        // A stored 1 means original size; anything else, including the default 2, means A4.
        pdfSelectMode = PreferenceUtil.getInt(this, "pdf_select_mode", 2);
        if(pdfSelectMode == 1){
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

        // Registered after the initial check() so the startup selection does not toggle the list.
        // When the checked option is not yet marked, both entries are flipped.
        mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pdf_yg_bt){
                    changePDFimg(false);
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
     * Swaps both preview images and the caption together; true means A4.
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


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Nothing is saved here, so leaving the screen other than by the two back paths keeps the old
     * stored mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Writes the mode, then reads it back for comparison. For example, a screen loaded with 2
     * where the user picks original size writes 1; 1 differs from 2, so the result is set.
     */
    private void exitSettingSave() {
        if (pdfSelectInfos.get(0).isSelect) {
            PreferenceUtil.putInt(this, "pdf_select_mode", 1);
        }else{
            PreferenceUtil.putInt(this, "pdf_select_mode", 2);
        }

        // Tell the caller the PDF mode changed
        if (pdfSelectMode != PreferenceUtil.getInt(this, "pdf_select_mode", 2)) {
            setResult(-3, new Intent());
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before super.onBackPressed() finishes the activity, so the result is set in time.
        exitSettingSave();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
