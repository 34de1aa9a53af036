/*
 * Wires a mosaic toolbar found inside the given view: undo and redo buttons, and a DragSelectView
 * whose positions 0 to 3 select mosaic sizes 10, 25, 45 and 70. Clicks and drags report to an
 * OnMosaicClickListener through onClickMoasic(action, value). The drag position is saved under
 * "mosaic_paint_size" and read back during construction to seed the EditPictureView's mosaic size
 * and the drag view's position. changeReset and clear switch the undo and redo icons.
 */
package com.minovel.scantreasure.utils.edit;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.inteface.OnMosaicClickListener;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.view.DragSelectView;
import com.minovel.scantreasure.view.EditPictureView;

public class MosaicUtil {

    private ImageButton am_ib_undo, am_ib_reundo;

    private Activity context;
    //定义个拖动view
    private DragSelectView mDsvView;

    private OnMosaicClickListener onMosaicClickListener;

    /**
     * Undo sends onClickMoasic(0, 0) and redo sends (1, 0); action 2, carrying a size, comes from
     * the drag view.
     */
    private final View.OnClickListener MosaicOnClickListener = v -> {
        if (v.getId() == R.id.am_ib_undo) {//上一步
            onMosaicClickListener.onClickMoasic(0, 0);
        } else if (v.getId() == R.id.am_ib_reundo) {//下一步
            onMosaicClickListener.onClickMoasic(1, 0);
        }
    };

    public MosaicUtil(Activity context, View view, EditPictureView editPictureView) {
        this.context = context;
        initMosaic(view, editPictureView);
    }

    private void initMosaic(View view, EditPictureView editPictureView) {
        mDsvView = view.findViewById(R.id.am_dsv_view);
        //上一步下一步
        am_ib_undo = view.findViewById(R.id.am_ib_undo);
        am_ib_reundo = view.findViewById(R.id.am_ib_reundo);

        //设置监听
        am_ib_undo.setOnClickListener(MosaicOnClickListener);
        am_ib_reundo.setOnClickListener(MosaicOnClickListener);

        //拖动坐标回调
        mDsvView.setStateChangeLinsener(current -> {
                    // Positions 0 to 3 send sizes 10, 25, 45 and 70; any other position sends
                    // nothing but is still saved.
                    if (current == 0) {
                        onMosaicClickListener.onClickMoasic(2,10);
                    } else if (current == 1) {
                        onMosaicClickListener.onClickMoasic(2,25);
                    } else if (current == 2) {
                        onMosaicClickListener.onClickMoasic(2,45);
                    } else if (current == 3) {
                        onMosaicClickListener.onClickMoasic(2,70);
                    }
                    PreferenceUtil.putInt(context, "mosaic_paint_size", current);
                }
        );
        //初始化马赛克大小 默认为1
        int process = PreferenceUtil.getInt(context, "mosaic_paint_size", 1);
        // The saved position seeds deafulMosaicSize from the same table, so the default 1 gives
        // 25; an unknown value leaves the view's size as it was.
        if (process == 0) {
            editPictureView.deafulMosaicSize = 10;
        } else if (process == 1) {
            editPictureView.deafulMosaicSize = 25;
        } else if (process == 2) {
            editPictureView.deafulMosaicSize = 45;
        } else if (process == 3) {
            editPictureView.deafulMosaicSize = 70;
        }
        mDsvView.setPosition(process);//设置当前位置
    }

    /**
     * The click and drag handlers call this listener, and the constructor does not set it, so it
     * has to be assigned before the user presses undo or redo or drags.
     */
    public void setMosaicOnClickListener(OnMosaicClickListener onMosaicClickListener) {
        this.onMosaicClickListener = onMosaicClickListener;
    }
    //状态改变
    public void changeReset(int undo,int reundo){
        // 101 shows the null icon and any other value the active one, with undo and redo handled
        // independently.
        if(undo == 101)
            am_ib_undo.setImageResource(R.mipmap.chexiaonull);
        else
            am_ib_undo.setImageResource(R.mipmap.chexiaolan);

        if(reundo == 101)
            am_ib_reundo.setImageResource(R.mipmap.chongzuonull);
        else
            am_ib_reundo.setImageResource(R.mipmap.unchexiaolan);
    }

    public void clear(){
        am_ib_undo.setImageResource(R.mipmap.chexiaonull);
        am_ib_reundo.setImageResource(R.mipmap.chongzuonull);
    }
}
