/*
 * Shows a full-width drop-down popup under an anchor view that offers three photo resolutions,
 * picked from a list of camera sizes, and reports the chosen index and dimensions to a listener.
 * The constructor builds the popup at once: setupView wires the radio buttons and option rows,
 * then initData picks three sizes into sizeListSelect and labels the rows. Click handlers read
 * sizeListSelect only when clicked, so they rely on initData having filled it. Selection index 0,
 * 1 and 2 maps to the standard, high and ultra rows and to the same positions in sizeListSelect.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.data.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ResolutionPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private View anchorView;
    private TextView sd_tx,hd_tx,ultra_hd_tx;
    /**
     * Selection index from 0 to 2; setupView and updateSelectionUI turn it into radio states.
     */
    private int currentResolution;
    RadioButton radioUltraHd;
    RadioButton radioHd;
    RadioButton radioSd;
    /**
     * Dimensions of the last selection. setSelectedResolution keeps the old values when
     * sizeListSelect has no entry for the index.
     */
    private int photoWidth,photoHeight;
    private List<Camera.Size> sizeList;
    /**
     * Three entries taken from sizeList by position. It stays null when sizeList is empty.
     */
    private List<Camera.Size> sizeListSelect;
    private Camera.Size size;

    private OnResolutionSelectedListener listener;  // 选择监听器

    /**
     * 分辨率选择监听接口
     */
    public interface OnResolutionSelectedListener {
        /**
         * resolution is the 0–2 index, and the width and height come from the matching
         * sizeListSelect entry.
         */
        void onResolutionSelected(int resolution, int photoWidth, int photoHeight);
    }

    /**
     * The popup is built here, so sizes is read only during construction; later changes to that
     * list do not reach the labels.
     */
    public ResolutionPopupWindow(Context context, View anchorView, int currentResolution, List<Camera.Size> sizes) {
        this.context = context;
        this.anchorView = anchorView;
        this.currentResolution = currentResolution;
        this.sizeList = sizes;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_resolution, null);

        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT, // 将宽度设置为MATCH_PARENT以匹配父容器
                WindowManager.LayoutParams.WRAP_CONTENT);

        // A non-null background, even a transparent one, lets PopupWindow close the popup on
        // outside touches together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 初始化视图
        setupView(popupView);
        // Runs after setupView, which already attached the click handlers; those handlers only
        // read sizeListSelect later, when clicked.
        initData(popupView);
    }

    private void  initData(View popupView ){
        // Picks rows by position. With five sizes [A,B,C,D,E], the standard row gets E, high gets
        // D and ultra gets B. With two sizes [A,B], the rows get B, A and A. With one size [A],
        // all three rows get A.
        if (!sizeList.isEmpty()) {
            sizeListSelect = new ArrayList<>();
            sizeListSelect.add(0, sizeList.get(sizeList.size()-1));//标清最低分辨率
            sizeListSelect.add(1, sizeList.get(Math.max(sizeList.size()-2, 0)));//高清次最低分辨率
            // Ultra skips index 0 only when the list has four or more entries; smaller lists use
            // index 0.
            if(sizeList.size() > 3){
                sizeListSelect.add(2, sizeList.get(1));//超清次最高分辨率
            }else {
                sizeListSelect.add(2, sizeList.get(0));//超清最高分辨率
            }
        }

        // An empty sizeList leaves sizeListSelect null, so the labels keep their layout text.
        if(sizeListSelect == null || sizeListSelect.isEmpty()){
            return;
        }

        // width times height is computed in int, and NumberUtils turns it into the text prefix of
        // each label.
        int totalPixels = sizeListSelect.get(2).width * sizeListSelect.get(2).height;
         // 调用工具类方法
        String ultra_hd = NumberUtils.formatToRoundedTenThousand(totalPixels);

        totalPixels = sizeListSelect.get(1).width * sizeListSelect.get(1).height;
        String hd = NumberUtils.formatToRoundedTenThousand(totalPixels);

        totalPixels = sizeListSelect.get(0).width * sizeListSelect.get(0).height;
        String sd = NumberUtils.formatToRoundedTenThousand(totalPixels);

        sd_tx = popupView.findViewById(R.id.option_sd_tx);
        hd_tx = popupView.findViewById(R.id.option_hd_tx);
        ultra_hd_tx = popupView.findViewById(R.id.option_ultra_hd_tx);

        // Each label reads as the formatted pixel count, the quality word and then WIDTHxHEIGHT in
        // parentheses.
        ultra_hd_tx.setText(ultra_hd+"超清 ("+ sizeListSelect.get(2).width +"x"+sizeListSelect.get(2).height+")");
        hd_tx.setText(hd+"高清 ("+sizeListSelect.get(1).width +"x"+sizeListSelect.get(1).height+")");
        sd_tx.setText(sd+"标清 ("+sizeListSelect.get(0).width +"x"+sizeListSelect.get(0).height+")");
    }

    private void setupView(View popupView) {
        radioUltraHd = popupView.findViewById(R.id.radio_ultra_hd);
        radioHd = popupView.findViewById(R.id.radio_hd);
        radioSd = popupView.findViewById(R.id.radio_sd);

        sd_tx = popupView.findViewById(R.id.option_sd_tx);
        hd_tx = popupView.findViewById(R.id.option_hd_tx);
        ultra_hd_tx = popupView.findViewById(R.id.option_ultra_hd_tx);

        View optionUltraHd = popupView.findViewById(R.id.option_ultra_hd);
        View optionHd = popupView.findViewById(R.id.option_hd);
        View optionSd = popupView.findViewById(R.id.option_sd);


        // 设置当前选中状态
        switch (currentResolution) {
            // No default branch here, so a currentResolution outside 0–2 leaves all three radios
            // unchecked, unlike updateSelectionUI, which falls back to standard.
            case 2: // 超高清
                radioUltraHd.setChecked(true);
                radioHd.setChecked(false);
                radioSd.setChecked(false);
                break;
            case 1: // 高清
                radioUltraHd.setChecked(false);
                radioHd.setChecked(true);
                radioSd.setChecked(false);
                break;
            case 0: // 标清
                radioUltraHd.setChecked(false);
                radioHd.setChecked(false);
                radioSd.setChecked(true);
                break;
        }

        // 设置点击事件
        optionUltraHd.setOnClickListener(v -> {
            radioUltraHd.setChecked(true);
            radioHd.setChecked(false);
            radioSd.setChecked(false);
            photoWidth = sizeListSelect.get(2).width;
            photoHeight = sizeListSelect.get(2).height;
            onResolutionSelected(2,photoWidth,photoHeight); // 2对应超高清

        });

        optionHd.setOnClickListener(v -> {
            radioUltraHd.setChecked(false);
            radioHd.setChecked(true);
            radioSd.setChecked(false);
            photoWidth = sizeListSelect.get(1).width;
            photoHeight = sizeListSelect.get(1).height;
            onResolutionSelected(1,photoWidth,photoHeight); // 1对应高清

        });

        optionSd.setOnClickListener(v -> {
            radioUltraHd.setChecked(false);
            radioHd.setChecked(false);
            radioSd.setChecked(true);
            photoWidth = sizeListSelect.get(0).width;
            photoHeight = sizeListSelect.get(0).height;
            onResolutionSelected(0,photoWidth,photoHeight); // 0对应标清

        });

        // 为单选按钮设置点击事件，保持与选项点击的同步
        radioUltraHd.setOnClickListener(v -> {
            radioUltraHd.setChecked(true);
            radioHd.setChecked(false);
            radioSd.setChecked(false);
            photoWidth = sizeListSelect.get(2).width;
            photoHeight = sizeListSelect.get(2).height;
            onResolutionSelected(2,photoWidth,photoHeight); // 2对应超高清
        });

        radioHd.setOnClickListener(v -> {
            radioUltraHd.setChecked(false);
            radioHd.setChecked(true);
            radioSd.setChecked(false);
            photoWidth = sizeListSelect.get(1).width;
            photoHeight = sizeListSelect.get(1).height;
            onResolutionSelected(1,photoWidth,photoHeight); // 1对应高清

        });

        radioSd.setOnClickListener(v -> {
            radioUltraHd.setChecked(false);
            radioHd.setChecked(false);
            radioSd.setChecked(true);
            photoWidth = sizeListSelect.get(0).width;
            photoHeight = sizeListSelect.get(0).height;
            onResolutionSelected(0,photoWidth,photoHeight); // 0对应标清

        });

    }

    /**
     * 设置当前选中的分辨率并更新UI
     */
    public void setSelectedResolution(int resolution) {
        // Rejects values outside 0–2 before any state changes.
        if (resolution < 0 || resolution > 2) {
            throw new IllegalArgumentException("分辨率参数必须为0-2之间的整数");
        }

        this.currentResolution = resolution;
        // Updates the radios first, then the dimensions, then notifies, so a programmatic change
        // reaches the listener just like a click.
        updateSelectionUI();

        //容错
        if (sizeListSelect != null && sizeListSelect.size() > resolution) {
            photoWidth = sizeListSelect.get(resolution).width;
            photoHeight = sizeListSelect.get(resolution).height;
        }

        // 通知监听器
        if (listener != null) {
            // Fires on every call, even when the index equals the current one.
            listener.onResolutionSelected(resolution, photoWidth, photoHeight);
        }
    }

    /**
     * 触发分辨率选择事件
     */
    private void onResolutionSelected(int resolution,int photoWidth,int photoHeight) {
        // 直接触发分辨率选择事件
        if (listener != null) {
            listener.onResolutionSelected(resolution,photoWidth,photoHeight);
        }
    }

    /**
     * 只更新UI，不触发事件
     */
    private void updateSelectionUI() {
        // 容错
        if (radioUltraHd == null || radioHd == null || radioSd == null) {
            return;
        }

        switch (currentResolution) {
            case 2: // 超高清
                radioUltraHd.setChecked(true);
                radioHd.setChecked(false);
                radioSd.setChecked(false);
                break;
            case 1: // 高清
                radioUltraHd.setChecked(false);
                radioHd.setChecked(true);
                radioSd.setChecked(false);
                break;
            case 0: // 标清
            // Any value other than 1 or 2 shows as standard.
            default:
                radioUltraHd.setChecked(false);
                radioHd.setChecked(false);
                radioSd.setChecked(true);
                break;
        }
    }

    public void show() {
        // The popup appears just under anchorView, and its width matches the parent set in
        // initPopupWindow.
        if (popupWindow != null && anchorView != null) {
            // 显示在锚点View的下方
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public void dismiss() {
        // isShowing is checked first, so calling dismiss on a hidden popup does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnResolutionSelectedListener(OnResolutionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 检查PopupWindow是否正在显示
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setCurrentResolution(int resolution) {
        // Only stores the index. The radios do not change and no event fires; use
        // setSelectedResolution to do both.
        this.currentResolution = resolution;
    }
}
