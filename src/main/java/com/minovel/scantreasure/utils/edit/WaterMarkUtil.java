/*
 * Controls the watermark toolbar: it binds the add button, four colour swatches and the
 * single/tiled radio group found under a root view, and forwards each choice to an
 * OnMarkClickListener. It holds the current text content and uWaterPath for the caller, and
 * lastPosition tracks the highlighted swatch so that a new colour resets the old swatch.
 * setWaterData sets up the toolbar and the EditPictureView from a saved record or from the last
 * colour stored in preferences; addMark, deleteMark and clear switch between the add button and
 * the radio group. setMarkOnClickListener must be called first, because the click handlers and any
 * radio check change, including those made by setWaterData and clear, call the listener without a
 * null check.
 */
package com.minovel.scantreasure.utils.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.inteface.OnMarkClickListener;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;
import com.minovel.scantreasure.view.EditPictureView;

public class WaterMarkUtil {

    private Activity context;
    private ImageView mIvBlack;
    private ImageView mIvDarkGrey;
    private ImageView mIvLightGrey;
    private ImageView mIvWhite;
    private RadioGroup mRgGroup;

    private ImageButton mTvAddWater;

    private String uWaterPath;//无水印的路径
    private String textContent = "";//水印文字的内容

    private OnMarkClickListener onMarkClickListener;

    /**
     * Swatch positions are 0 dark grey, 1 light grey, 2 white and 3 black, the same mapping
     * changeMarkState and changeAwm use.
     */
    private final View.OnClickListener markOnClickListener = v -> {
        switch (v.getId()) {
            // The add button acts only while no text is set: it reports colour 0 with false, then
            // swaps itself for the radio group.
            case R.id.awm_tv_add:
                if (TextUtils.isEmpty(textContent)) {
                    onMarkClickListener.onClickMark(0, false);
                    mRgGroup.setVisibility(View.VISIBLE);
                    mTvAddWater.setVisibility(View.GONE);
                }
                break;
            case R.id.awm_iv_dark_grey:
                // Each swatch first resets the previously highlighted one, highlights itself,
                // stores its colour under "water_text_color" for the next session, and reports it
                // with true.
                changeMarkState(0);
                mIvDarkGrey.setImageResource(R.drawable.brush_color_select_shape);
                PreferenceUtil.putInt(context, "water_text_color", CommonUtil.getColor(R.color.water_darkgrey));
                onMarkClickListener.onClickMark(CommonUtil.getColor(R.color.water_darkgrey), true);
                break;
            case R.id.awm_iv_light_grey:
                changeMarkState(1);
                mIvLightGrey.setImageResource(R.drawable.brush_color_select_shape);
                PreferenceUtil.putInt(context, "water_text_color", CommonUtil.getColor(R.color.water_lightgrey));
                onMarkClickListener.onClickMark(CommonUtil.getColor(R.color.water_lightgrey), true);
                break;
            case R.id.awm_iv_white:
                changeMarkState(2);
                mIvWhite.setImageResource(R.drawable.brush_color_select_shape);
                PreferenceUtil.putInt(context, "water_text_color", CommonUtil.getColor(R.color.water_withe));
                onMarkClickListener.onClickMark(CommonUtil.getColor(R.color.water_withe), true);
                break;
            case R.id.awm_iv_black:
                changeMarkState(3);
                mIvBlack.setImageResource(R.drawable.brush_color_select_shape);
                PreferenceUtil.putInt(context, "water_text_color", CommonUtil.getColor(R.color.water_black));
                onMarkClickListener.onClickMark(CommonUtil.getColor(R.color.water_black), true);
                break;
        }
    };

    /**
     * Starts at 0, dark grey, the same colour setWaterData uses when preferences hold none.
     */
    private int lastPosition = 0;

    /**
     * Views are bound right away, so root must contain every awm_ id looked up in initMark.
     */
    public WaterMarkUtil(Activity activity, View root) {
        this.context = activity;
        initMark(root);
    }

    private void initMark(View root) {
        mRgGroup = (RadioGroup) root.findViewById(R.id.awm_rg_group);
        mTvAddWater = (ImageButton) root.findViewById(R.id.awm_tv_add);
        mIvWhite = (ImageView) root.findViewById(R.id.awm_iv_white);
        mIvLightGrey = (ImageView) root.findViewById(R.id.awm_iv_light_grey);
        mIvDarkGrey = (ImageView) root.findViewById(R.id.awm_iv_dark_grey);
        mIvBlack = (ImageView) root.findViewById(R.id.awm_iv_black);

        mTvAddWater.setOnClickListener(markOnClickListener);
        mIvWhite.setOnClickListener(markOnClickListener);
        mIvLightGrey.setOnClickListener(markOnClickListener);
        mIvDarkGrey.setOnClickListener(markOnClickListener);
        mIvBlack.setOnClickListener(markOnClickListener);

        // true means single placement and false means tiled, matching the singlestate values that
        // setWaterData maps back to these buttons; any other id, such as -1 after a cleared check,
        // is ignored.
        mRgGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.awm_rb_single)
                onMarkClickListener.onCheckClickMark(true);
            else if (checkedId == R.id.awm_rb_more)
                onMarkClickListener.onCheckClickMark(false);
        });
    }

    /**
     * 获取当前未加水印的图片
     *
     * @param currentBitmap
     * @param dbPhotoWaterInfo
     * @param dbPhotoInfo
     * @return
     */
    public Bitmap getNoWaterImg(Bitmap currentBitmap, DbPhotoWaterInfo dbPhotoWaterInfo, DbPhotoInfo dbPhotoInfo) {
        // On OutOfMemoryError a toast is shown and the passed bitmap is returned unchanged;
        // otherwise the result is whatever getBitmap decoded, which may be null.
        try {
            currentBitmap = WaterMarkDBUtil.getBitmap(dbPhotoWaterInfo, dbPhotoInfo);
        } catch (OutOfMemoryError error) {
            Toast.makeText(context, CommonUtil.getString(R.string.tip_oom), Toast.LENGTH_LONG).show();
        }
        return currentBitmap;
    }

    /**
     * 在编辑加载的时候调用，根据水印数据，设置水印
     *
     * @param dbPhotoWaterInfo
     * @param openGesturePhotoView
     */
    public void setWaterData(DbPhotoWaterInfo dbPhotoWaterInfo, EditPictureView openGesturePhotoView) {
        try {
            // With a record, its text and path are copied into this object, and check() fires the
            // radio listener whenever the selection changes.
            if (dbPhotoWaterInfo != null) {
                uWaterPath = dbPhotoWaterInfo.uWaterPath;
                textContent = dbPhotoWaterInfo.textContent;
                openGesturePhotoView.setWaterData(dbPhotoWaterInfo);
                if (dbPhotoWaterInfo.singlestate)
                    mRgGroup.check(R.id.awm_rb_single);
                else
                    mRgGroup.check(R.id.awm_rb_more);
                changeAwm(dbPhotoWaterInfo.textColor);
            } else {
                openGesturePhotoView.setIsDrawText(false);
                // Falls back to dark grey when nothing is stored, and a stored 0 is treated the
                // same way.
                int textColor = PreferenceUtil.getInt(context, "water_text_color", CommonUtil.getColor(R.color.water_darkgrey));
                if (textColor == 0)
                    textColor = CommonUtil.getColor(R.color.water_darkgrey);
                openGesturePhotoView.setTextColor(textColor);
                changeAwm(textColor);
            }
            // Both branches end by turning on water mode and the border rectangle; an
            // OutOfMemoryError skips every step still left.
            openGesturePhotoView.setWaterMode(true);
            openGesturePhotoView.setShowBorderRect(true);
        } catch (OutOfMemoryError error) {
            // 内存不足时放弃设置水印
        }
    }

    /**
     * 重置上次选择的水印颜色的背景，并记录当前选择的位置
     *
     * @param position 当前选择的水印颜色
     */
    private void changeMarkState(int position) {
        // Only resets the swatch at lastPosition to the unselected shape; the caller highlights
        // the new one. A position outside 0 to 3 resets nothing but is still recorded.
        switch (lastPosition) {
            case 0:
                mIvDarkGrey.setImageResource(R.drawable.brush_color_select_button_shape);
                break;
            case 1:
                mIvLightGrey.setImageResource(R.drawable.brush_color_select_button_shape);
                break;
            case 2:
                mIvWhite.setImageResource(R.drawable.brush_color_select_button_shape);
                break;
            case 3:
                mIvBlack.setImageResource(R.drawable.brush_color_select_button_shape);
                break;
        }
        lastPosition = position;
    }

    /**
     * 跟随颜色状态，改变水印工具栏
     *
     * @param color
     */
    private void changeAwm(int color) {
        // Clears the current highlight and then picks the swatch whose colour equals color;
        // water_lightgrey, for example, highlights light grey and sets lastPosition to 1. A colour
        // matching none of the four leaves every swatch unselected and lastPosition unchanged.
        changeMarkState(lastPosition);
        if (color == CommonUtil.getColor(R.color.water_darkgrey)) {
            mIvDarkGrey.setImageResource(R.drawable.brush_color_select_shape);
            lastPosition = 0;
        } else if (color == CommonUtil.getColor(R.color.water_lightgrey)) {
            mIvLightGrey.setImageResource(R.drawable.brush_color_select_shape);
            lastPosition = 1;
        } else if (color == CommonUtil.getColor(R.color.water_withe)) {
            mIvWhite.setImageResource(R.drawable.brush_color_select_shape);
            lastPosition = 2;
        } else if (color == CommonUtil.getColor(R.color.water_black)) {
            mIvBlack.setImageResource(R.drawable.brush_color_select_shape);
            lastPosition = 3;
        }
    }

    /**
     * 水印的点击事件监听储存在当前的类
     *
     * @param onMarkClickListener
     */
    public void setMarkOnClickListener(OnMarkClickListener onMarkClickListener) {
        this.onMarkClickListener = onMarkClickListener;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getuWaterPath() {
        return uWaterPath;
    }

    public void setuWaterPath(String uWaterPath) {
        this.uWaterPath = uWaterPath;
    }

    /**
     * 清空水印数据
     */
    public void clear() {
        // Checking the single button fires onCheckClickMark(true) if the selection changes;
        // visibility and uWaterPath are left as they are.
        textContent = "";
        mRgGroup.check(R.id.awm_rb_single);
    }

    /**
     * 删除水印，只修改显示状态
     */
    public void deleteMark() {
        // Emptying the text lets the next add-button click pass its isEmpty check.
        textContent = "";
        mRgGroup.setVisibility(View.GONE);
        mTvAddWater.setVisibility(View.VISIBLE);
    }

    /**
     * 添加水印
     *
     * @param mark
     */
    public void addMark(String mark) {
        mRgGroup.setVisibility(View.VISIBLE);
        mTvAddWater.setVisibility(View.GONE);
        // A null or empty mark is stored as "", so after this call textContent is never null.
        if (TextUtils.isEmpty(mark)) {
            textContent = "";
        } else {
            textContent = mark;
        }
    }
}
