/*
 * Bottom popup menu of five action rows that forwards each tap, as the tapped row's view id, to a
 * FolderButtomMenuClickListener. The caller sets its size through the constructor and sets the
 * listener afterwards. setIsClickable switches every row between an active look (dark text,
 * pressed icons, clickable) and a disabled look (grey text, normal icons, not clickable). It then
 * disables the double and A4 rows depending on the selectPic value.
 */
package com.minovel.scantreasure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minovel.scantreasure.R;

/**
 *文档底部菜单
 */
public class FolderBottomMenuDialog extends PopupWindow implements View.OnClickListener {

    //删除、共享、拆分、生成A4纸、更多更多
    private final LinearLayout llShare;
    /**
     * Each action has a row, a label and an icon. The row takes the click, and setIsClickable
     * recolours the label and icon together.
     */
    private final LinearLayout llDouble;
    private final LinearLayout llDelete;
    private final LinearLayout llA4;
    private final LinearLayout llMore;
    private final TextView tvShare;
    private final TextView tvDelete;
    private final TextView tvDouble;
    private final TextView tvA4;
    private final TextView tvMore;
    private final ImageView ivShare;
    private final ImageView ivMore;
    private final ImageView ivDelete;
    private final ImageView ivDouble;
    private final ImageView ivA4;
    /**
     * Set only through setFolderButtomMenuClickListener. onClick calls it without a check, so it
     * must be set before any row is tapped.
     */
    private FolderButtomMenuClickListener menuClickListener;

    public FolderBottomMenuDialog(Context context, int width, int height) {
        super();
        setWidth(width);
        setHeight(height);
        // Inflated with no parent, so the popup is sized by the width and height passed in rather
        // than by the layout root.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.pop_folder_bottom_menu, null);
        setContentView(view);
        // A non-focusable popup does not take input focus, so the window beneath keeps receiving
        // key events such as back.
        setFocusable(false);
        setAnimationStyle(R.style.anim_menu_bottombar);

        //删除、共享、拆分、生成A4纸、更多更多
        llShare = view.findViewById(R.id.ll_dialog_menu_share);
        llDouble = view.findViewById(R.id.ll_dialog_menu_double);
        llDelete = view.findViewById(R.id.ll_dialog_menu_delete);
        llA4 = view.findViewById(R.id.ll_dialog_menu_a4);
        llMore = view.findViewById(R.id.ll_dialog_menu_more);
        //删除、共享、拆分、生成A4纸、更多更多
        tvShare = view.findViewById(R.id.tv_dfbm_share);
        tvDelete = view.findViewById(R.id.tv_dfbm_delete);
        tvDouble = view.findViewById(R.id.tv_dfbm_double);
        tvA4 = view.findViewById(R.id.tv_dfbm_a4);
        tvMore = view.findViewById(R.id.tv_dfbm_more);
        //删除、共享、拆分、生成A4纸、更多更多
        ivShare = view.findViewById(R.id.iv_dfbm_share);
        ivMore = view.findViewById(R.id.iv_dfbm_more);
        ivDelete = view.findViewById(R.id.iv_dfbm_delete);
        ivDouble = view.findViewById(R.id.iv_dfbm_double);
        ivA4 = view.findViewById(R.id.iv_dfbma_a4);

        // All five rows share this single click handler; the icons and labels get no listener of
        // their own.
        llShare.setOnClickListener(this);
        llDouble.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llA4.setOnClickListener(this);
        llMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Passes the row's view id, for example R.id.ll_dialog_menu_delete, so the listener
        // branches on layout ids.
        menuClickListener.menuClick(view.getId());
    }

    /**
     * isClickable sets the base state of all five rows, and selectPic then disables rows on top of
     * it. A value of 1 disables double, 2 disables A4, anything above 2 disables both, and 0 or
     * below leaves the base state unchanged. For example, setIsClickable(true, 3) leaves share,
     * delete and more active, while double and A4 turn grey and stop responding to clicks.
     */
    public void setIsClickable(boolean isClickable, int selectPic) {
        if (isClickable) {
            tvDelete.setTextColor(Color.parseColor("#4A5356"));
            tvDouble.setTextColor(Color.parseColor("#4A5356"));
            tvA4.setTextColor(Color.parseColor("#4A5356"));
            tvShare.setTextColor(Color.parseColor("#4A5356"));
            tvMore.setTextColor(Color.parseColor("#4A5356"));

            ivDelete.setImageResource(R.mipmap.pop_shanchu_pressed);
            ivDouble.setImageResource(R.mipmap.pop_double_press);
            ivA4.setImageResource(R.mipmap.pop_a4_press);
            ivShare.setImageResource(R.mipmap.pop_fenxiang_pressed);
            ivMore.setImageResource(R.mipmap.pop_more_press);

            llShare.setClickable(true);
            llDelete.setClickable(true);
            llDouble.setClickable(true);
            llMore.setClickable(true);
            llA4.setClickable(true);
        } else {
            tvDelete.setTextColor(Color.parseColor("#9DA1A3"));
            tvDouble.setTextColor(Color.parseColor("#9DA1A3"));
            tvA4.setTextColor(Color.parseColor("#9DA1A3"));
            tvShare.setTextColor(Color.parseColor("#9DA1A3"));
            tvMore.setTextColor(Color.parseColor("#9DA1A3"));

            ivDelete.setImageResource(R.mipmap.pop_shanchu_normal);
            ivDouble.setImageResource(R.mipmap.pop_double_nomal);
            ivA4.setImageResource(R.mipmap.pop_a4_nomal);
            ivShare.setImageResource(R.mipmap.pop_fenxiang_normal);
            ivMore.setImageResource(R.mipmap.pop_more_nomal);

            llShare.setClickable(false);
            llMore.setClickable(false);
            llDelete.setClickable(false);
            llDouble.setClickable(false);
            llA4.setClickable(false);
        }
        // This override runs after either branch, so when isClickable is false it only repeats the
        // grey state already set.
        if (selectPic == 1) {
            llDouble.setClickable(false);
            ivDouble.setImageResource(R.mipmap.pop_double_nomal);
            tvDouble.setTextColor(Color.parseColor("#9DA1A3"));
        } else if (selectPic == 2) {
            ivA4.setImageResource(R.mipmap.pop_a4_nomal);
            tvA4.setTextColor(Color.parseColor("#9DA1A3"));
            llA4.setClickable(false);
        } else if (selectPic > 2) {
            llDouble.setClickable(false);
            ivDouble.setImageResource(R.mipmap.pop_double_nomal);
            tvDouble.setTextColor(Color.parseColor("#9DA1A3"));

            ivA4.setImageResource(R.mipmap.pop_a4_nomal);
            tvA4.setTextColor(Color.parseColor("#9DA1A3"));
            llA4.setClickable(false);
        }
    }

    public void setFolderButtomMenuClickListener(FolderButtomMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public interface FolderButtomMenuClickListener {
        void menuClick(int id);
    }
}
