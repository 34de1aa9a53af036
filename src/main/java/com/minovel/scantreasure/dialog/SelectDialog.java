/*
 * Bottom sheet that builds one tappable item per entry of itemImgs, labelled from itemTexts at the
 * same index, and reports the tapped index to OnSelectClickInterface before closing. The items
 * share the row width equally; the close button dismisses without a report.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.AppUtils;

public class SelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String[] itemTexts;
    private int[] itemImgs;
    private OnSelectClickInterface selectClickInterface;
    private int screenWidth;

    public SelectDialog(Context context, int screenWidth, String[] itemTexts, int[] itemImgs) {
        super(context, R.style.MovePictureDialogStyle);
        this.context = context;
        this.itemTexts = itemTexts;
        this.itemImgs = itemImgs;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        LinearLayout list = (LinearLayout) findViewById(R.id.select_dialog_list);//容纳item的布局
        ImageButton imgBtn = (ImageButton) findViewById(R.id.select_dialog_mobile_close);
        imgBtn.setOnClickListener(this);
        // Three or fewer items give the row ten pixels of side padding per item, e.g. 2 items give
        // 20 on each side; with more items the layout's own padding stays.
        if (itemImgs.length <= 3) {
            list.setPadding(itemImgs.length * 10, 0, itemImgs.length * 10, 0);
        }
        // itemImgs sets the item count, so itemTexts needs at least as many entries.
        for (int i = 0; i < itemImgs.length; i++) {
            View inflate = View.inflate(context, R.layout.select_dialog_item, null); //单个item的布局
            final ImageView imgView = (ImageView) inflate.findViewById(R.id.select_dialog_item_img);
            TextView textView = (TextView) inflate.findViewById(R.id.select_dialog_item_text);
            //各item均分宽度
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            list.addView(inflate, linearLayoutParams);
            imgView.setBackgroundResource(itemImgs[i]);
            textView.setText(itemTexts[i]);
            final int finalI = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns without reporting when AppUtils.isFastClick is true; otherwise
                    // selectClickInterface is called without a null check, so a listener must be
                    // set before an item is tapped.
                    if (AppUtils.isFastClick()) return;
                    selectClickInterface.setSelectClick(finalI);
                    dismiss();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.select_dialog_mobile_close) {
            this.dismiss();
        }
    }

    public void setOnSelectClickListener(OnSelectClickInterface selectInterface) {
        selectClickInterface = selectInterface;
    }

    public interface OnSelectClickInterface {
        void setSelectClick(int index);
    }
}
