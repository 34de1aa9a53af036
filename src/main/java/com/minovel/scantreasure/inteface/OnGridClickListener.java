/*
 * Item click callback that passes the clicked view and its position.
 */
package com.minovel.scantreasure.inteface;

import android.view.View;

public interface OnGridClickListener {
    void onItemClick(View view, int position);
}
