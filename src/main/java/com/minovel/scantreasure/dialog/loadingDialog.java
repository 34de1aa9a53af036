/*
 * A modal loading dialog: an image spun by an animation resource. Its layout is built on first
 * show, and it cannot be dismissed by tapping outside it.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.minovel.scantreasure.R;

/**
 * 本文件功能：加载中弹框，图片旋转
 */
public class loadingDialog extends Dialog {

    /**
     * This is the context from the constructor. onCreate uses it to load the spin animation.
     */
    private Context context;

    public loadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The layout is set here, so the views exist only after show() first creates the dialog. The
     * animation starts at that same moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_loading);
        setCanceledOnTouchOutside(false);
        ImageView loaddialog = (ImageView) findViewById(R.id.loaddialog);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_img_anim);
        loaddialog.startAnimation(animation);
    }
}
