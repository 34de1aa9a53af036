/*
 * Bottom sheet with front and reverse choices and a close button. A front tap reports true and a
 * reverse tap reports false to the OnSelectClickInterface, then the dialog closes; the close
 * button dismisses without a report.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.minovel.scantreasure.R;

public class SelectCardTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int screenWidth;
    private OnSelectClickInterface listener;

    public SelectCardTypeDialog(Context context, int screenWidth) {
        super(context, R.style.MovePictureDialogStyle);
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_card_type);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from the caller's screenWidth, and the gravity pins the window to the
        // bottom edge, centred horizontally.
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        findViewById(R.id.ll_pop_menu_front).setOnClickListener(this);
        findViewById(R.id.ll_pop_menu_reverse).setOnClickListener(this);
        findViewById(R.id.ib_pop_menu_guanbi).setOnClickListener(this);
    }

    /**
     * listener is used without a null check, so setOnSelectClickListener has to be called before
     * the user taps front or reverse.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_pop_menu_front) {
            listener.setSelectClick(true);
            dismiss();
        } else if (viewId == R.id.ll_pop_menu_reverse) {
            listener.setSelectClick(false);
            dismiss();
        } else if (viewId == R.id.ib_pop_menu_guanbi) {
            dismiss();
        }
    }

    public void setOnSelectClickListener(OnSelectClickInterface clickInterface) {
        listener = clickInterface;
    }

    public interface OnSelectClickInterface {
        void setSelectClick(boolean isShow);
    }
}
