/*
 * Wraps ItemTouchHelper around a TouchCallback and keeps that callback, so drag and swipe can be
 * switched on or off after the helper is built.
 */
package com.minovel.scantreasure.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ImgTouchHelper extends ItemTouchHelper {
    /**
     * Same callback passed to super; the setters below write its flags.
     */
    private TouchCallback callback;
    public ImgTouchHelper(TouchCallback callback) {
        super(callback);
        this.callback=callback;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        super.startDrag(viewHolder);
    }


    public void setEnableDrag(boolean enableDrag){
    	callback.setEnableDrag(enableDrag);
	}

	public void setEnableSwipe(boolean enableSwipe){
        callback.setEnableSwipe(enableSwipe);
	}

}
