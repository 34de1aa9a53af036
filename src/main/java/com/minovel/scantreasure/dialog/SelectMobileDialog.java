/*
 * Bottom sheet with two choices and a close button. The ll_dialog_dma_mobile item reports true and
 * the ll_dialog_dma_copy item reports false to OnMobileClickInterface, after which the dialog
 * closes; the close button only dismisses.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.minovel.scantreasure.R;

public class SelectMobileDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnMobileClickInterface mobileListener;
    private int screenWidth;

    public SelectMobileDialog(Context context, int screenWidth) {
        super(context, R.style.MovePictureDialogStyle);
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_mobile);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from the caller's screenWidth, and the gravity pins the window to the
        // bottom edge, centred horizontally.
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        LinearLayout lRecognize = (LinearLayout) findViewById(R.id.ll_dialog_dma_mobile);
        LinearLayout lShare = (LinearLayout) findViewById(R.id.ll_dialog_dma_copy);
        ImageButton imgBtn = (ImageButton) findViewById(R.id.ib_dialog_mobile_close);
        lRecognize.setOnClickListener(this);
        lShare.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // mobileListener is called without a null check, so setOnMobileClickListener has to run
        // before either choice is tapped.
        if (viewId == R.id.ll_dialog_dma_copy) {
            mobileListener.setMobileClick(false);
            dismiss();
        } else if (viewId == R.id.ll_dialog_dma_mobile) {
            mobileListener.setMobileClick(true);
            dismiss();
        } else if (viewId == R.id.ib_dialog_mobile_close) {
            dismiss();
        }
    }

    public void setOnMobileClickListener(OnMobileClickInterface mobileInterface) {
        mobileListener = mobileInterface;
    }

    public interface OnMobileClickInterface {
        void setMobileClick(boolean isMobile);
    }
}
