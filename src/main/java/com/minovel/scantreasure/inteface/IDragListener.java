/*
 * Callback that asks an implementer to start dragging the given RecyclerView view holder.
 */
package com.minovel.scantreasure.inteface;

import androidx.recyclerview.widget.RecyclerView;

public interface IDragListener {

    void startDrag(RecyclerView.ViewHolder viewHolder);

}
