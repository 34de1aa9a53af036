/*
 * Wires a pen toolbar found inside the given view: undo and redo buttons, a button that shows or
 * hides a row of eight color swatches, and a seek bar for stroke width. Every action goes to one
 * OnBrushClickListener through onBrushOnClick(action, value). The chosen swatch index and the
 * width are saved in PreferenceUtil under "brush_paint_color_position" and "brush_paint_progress".
 * The constructor reads both back, seeds the EditPictureView's pen size and sends an initial color
 * callback. changeReset and clear let the caller switch the undo and redo icons between their two
 * states.
 */
package com.minovel.scantreasure.utils.edit;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.inteface.OnBrushClickListener;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.view.DensityUtil;
import com.minovel.scantreasure.view.EditPictureView;

public class BrushUtil {
    private Activity context;
    private LinearLayout mLlBottomColor;
    private ImageButton ab_pen_undo;
    private ImageButton ab_pen_reundo;
    private ImageButton mPenSelectColor;
    //底部颜色按钮
    private ImageButton mIbSelectWhite;
    private ImageButton mIbSelectGray;
    private ImageButton mIbSelectGray2;
    private ImageButton mIbSelectBlack;
    private ImageButton mIbSelectYellow;
    private ImageButton mIbSelectRed;
    private ImageButton mIbSelectBlue;
    private ImageButton mIbSelectPink;
    //粗细的进度条
    private SeekBar mSeekBarPen;
    //是否显示底部栏颜色
    private boolean isShowBottomColor = false;
    //画笔选择颜色的索引
    private int penIndex = 0;
    //默认画笔的粗细
    private int progressPen;
    /**
     * Receives every toolbar action; the constructor stores it before initBrush runs, because
     * initBrush ends in changeImg, which already calls it.
     */
    private OnBrushClickListener onBrushClickListener;
    //监听是否点击
    private final View.OnClickListener onPenColorClickListener = v -> {
        // Action codes sent through onBrushOnClick: 0 (undo) and 1 (redo) carry 0, 2 (color
        // toggle) carries the current width progressPen, and 3, sent from changeImg, carries the
        // resolved color int.
        if (v.getId() == R.id.ab_ib_undo) {//上一步
            onBrushClickListener.onBrushOnClick(0, 0);
        } else if (v.getId() == R.id.ab_ib_reundo) {//下一步
            onBrushClickListener.onBrushOnClick(1, 0);
        } else if (v.getId() == R.id.ab_ib_select_color) {//选择颜色
            // Each press flips the swatch row between VISIBLE and GONE; this state is held only in
            // the field and starts hidden, so it is not saved or restored.
            isShowBottomColor = !isShowBottomColor;
            //是否显示底部的颜色
            mLlBottomColor.setVisibility(isShowBottomColor ? View.VISIBLE : View.GONE);
            onBrushClickListener.onBrushOnClick(2,progressPen);
        } else if (v.getId() == R.id.ab_ib_select_white) {//白色
            // Swatch indices 0 to 7 are the same values changeImg switches on and that are
            // persisted as the color position.
            changeImg(0);
        } else if (v.getId() == R.id.ab_ib_select_gray) {//浅灰
            changeImg(1);
        } else if (v.getId() == R.id.ab_ib_select_gray2) {//深灰
            changeImg(2);
        } else if (v.getId() == R.id.ab_ib_select_black) {//黑色
            changeImg(3);
        } else if (v.getId() == R.id.ab_ib_select_yellow) {//黄色
            changeImg(4);
        } else if (v.getId() == R.id.ab_ib_select_red) {//红色
            changeImg(5);
        } else if (v.getId() == R.id.ab_ib_select_blue) {//蓝色
            changeImg(6);
        } else if (v.getId() == R.id.ab_ib_select_pink) {//粉色
            changeImg(7);
        }
    };

    /**
     * Every view id looked up in initBrush must exist under the given view; construction restores
     * the saved width and color at once and reports the color through the listener.
     */
    public BrushUtil(Activity context, View view, EditPictureView editPictureView, OnBrushClickListener onBrushClickListener) {
        this.context = context;
        this.onBrushClickListener = onBrushClickListener;
        initBrush(view, editPictureView);
    }

    /**
     * Finds the controls, attaches the shared click handler and the seek-bar listener, then
     * restores the saved state; the listener is attached before setProgress, so the restore can
     * also pass through onProgressChanged.
     */
    private void initBrush(View view, EditPictureView editPictureView) {
        mSeekBarPen = view.findViewById(R.id.ab_seek_bar);
        //上一步下一步
        ab_pen_undo = view.findViewById(R.id.ab_ib_undo);
        ab_pen_reundo = view.findViewById(R.id.ab_ib_reundo);
        mPenSelectColor = view.findViewById(R.id.ab_ib_select_color);
        mLlBottomColor = view.findViewById(R.id.ab_ll_bottom_color);
        //粉色
        mIbSelectPink = view.findViewById(R.id.ab_ib_select_pink);
        //蓝色
        mIbSelectBlue = view.findViewById(R.id.ab_ib_select_blue);
        //黑色
        mIbSelectBlack = view.findViewById(R.id.ab_ib_select_black);
        //浅灰色
        mIbSelectGray = view.findViewById(R.id.ab_ib_select_gray);
        //深灰
        mIbSelectGray2 = view.findViewById(R.id.ab_ib_select_gray2);
        //红色
        mIbSelectRed = view.findViewById(R.id.ab_ib_select_red);
        //白色
        mIbSelectWhite = view.findViewById(R.id.ab_ib_select_white);
        //黄色
        mIbSelectYellow = view.findViewById(R.id.ab_ib_select_yellow);

        //设置监听
        //上一步下一步
        ab_pen_undo.setOnClickListener(onPenColorClickListener);
        ab_pen_reundo.setOnClickListener(onPenColorClickListener);
        mPenSelectColor.setOnClickListener(onPenColorClickListener);
        //粉色
        mIbSelectPink.setOnClickListener(onPenColorClickListener);
        //蓝色
        mIbSelectBlue.setOnClickListener(onPenColorClickListener);
        //黑色
        mIbSelectBlack.setOnClickListener(onPenColorClickListener);
        //浅灰色
        mIbSelectGray.setOnClickListener(onPenColorClickListener);
        //深灰
        mIbSelectGray2.setOnClickListener(onPenColorClickListener);
        //红色
        mIbSelectRed.setOnClickListener(onPenColorClickListener);
        //白色
        mIbSelectWhite.setOnClickListener(onPenColorClickListener);
        //黄色
        mIbSelectYellow.setOnClickListener(onPenColorClickListener);

        mSeekBarPen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw bar value is forwarded unchanged, while the stored width adds an offset
                // of 6, so bar 0 means width 6 and bar 10 means width 16.
                onBrushClickListener.onProgressChange(progress);
                progressPen = progress + 6;
                // Saved on every change, including programmatic ones, so the next construction
                // reads back the latest width.
                PreferenceUtil.putInt(context, "brush_paint_progress", progressPen);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //进度条默认值
        progressPen = PreferenceUtil.getInt(context, "brush_paint_progress", 16);

        //初始化大小、颜色
        int progress = PreferenceUtil.getInt(context, "brush_paint_color_position", 5);
        // With nothing saved, the width defaults to 16, which maps to bar position 10, and the
        // color index defaults to 5, the red swatch.
        editPictureView.initializePen();
        //先提前初始化画笔粗细
        editPictureView.deafulPenSize = DensityUtil.dip2px(context, progressPen);
        // Subtracting 6 undoes the offset added in onProgressChanged; if the result differs from
        // the bar's current value, the listener fires, forwards the progress and writes the same
        // width back.
        mSeekBarPen.setProgress(progressPen - 6);
        // Re-applies the saved swatch: it marks that swatch, sets the color button's background
        // and sends action 3 with its color.
        changeImg(progress);
    }


    //改变颜色
    private void changeImg(int index) {
        // Resets all swatches to the unselected image and saves the index first, so only the
        // swatch marked below ends up highlighted.
        changeState(index);
        // White is the fallback: an index outside 0 to 7 marks no swatch, leaves the color button
        // unchanged and still reports white, while the out-of-range index stays saved.
        int initColor = context.getResources().getColor(R.color.white_color);
        switch (index) {
            case 0:
                mIbSelectWhite.setImageResource(R.drawable.brush_color_select_shape);
                mPenSelectColor.setBackgroundResource(R.drawable.brush_white_shape);
                initColor = context.getResources().getColor(R.color.white_color);
                break;
            case 1:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_light_gray_shape);
                mIbSelectGray.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_light_gray);
                break;
            case 2:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_deep_gray_shape);
                mIbSelectGray2.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_deep_gray);
                break;
            case 3:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_black_shape);
                mIbSelectBlack.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.black_color);
                break;
            case 4:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_yellow_shape);
                mIbSelectYellow.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_yellow);
                break;
            case 5:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_red_shape);
                mIbSelectRed.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_red);
                break;
            case 6:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_bule_shape);
                mIbSelectBlue.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_blue);
                break;
            case 7:
                mPenSelectColor.setBackgroundResource(R.drawable.brush_pink_shape);
                mIbSelectPink.setImageResource(R.drawable.brush_color_select_shape);
                initColor = context.getResources().getColor(R.color.brush_pink);
                break;
        }
        onBrushClickListener.onBrushOnClick(3, initColor);
    }

    //改变状态
    private void changeState(int index) {
        //记录状态
        PreferenceUtil.putInt(context, "brush_paint_color_position", index);
        // Because the index is written here, every selection, including the restore in initBrush,
        // overwrites the stored position.
        mIbSelectWhite.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectGray.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectGray2.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectBlack.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectYellow.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectRed.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectBlue.setImageResource(R.drawable.brush_color_select_button_shape);
        mIbSelectPink.setImageResource(R.drawable.brush_color_select_button_shape);
    }

    //设置监听
    public void setOnBrushClickListener(OnBrushClickListener onBrushClickListener) {
        this.onBrushClickListener = onBrushClickListener;
    }

    /**
     * Puts both buttons into their null icons, the same result as changeReset(101, 101).
     */
    public void clear() {
        ab_pen_reundo.setImageResource(R.mipmap.chongzuonull);
        ab_pen_undo.setImageResource(R.mipmap.chexiaonull);
    }

    //状态改变
    public void changeReset(int undo,int reundo){
        // Each button is set independently: 101 selects the null icon and any other value the
        // active one, so changeReset(101, 5) dims undo and enables redo.
        if(undo == 101)
            ab_pen_undo.setImageResource(R.mipmap.chexiaonull);
        else
            ab_pen_undo.setImageResource(R.mipmap.chexiaolan);

        if(reundo == 101)
            ab_pen_reundo.setImageResource(R.mipmap.chongzuonull);
        else
            ab_pen_reundo.setImageResource(R.mipmap.unchexiaolan);
    }
}
