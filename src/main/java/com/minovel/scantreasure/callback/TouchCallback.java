/*
 * Tells ItemTouchHelper which drag and swipe directions an item has, based on the RecyclerView's
 * layout manager. It passes drags, swipes and the end of a gesture to an
 * OnItemTouchCallbackListener by adapter position. Drag and swipe both start off, because the
 * boolean fields default to false. They stay off until setEnableDrag or setEnableSwipe are called,
 * directly or through ImgTouchHelper.
 */
package com.minovel.scantreasure.callback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.inteface.OnItemTouchCallbackListener;

public class TouchCallback extends ItemTouchHelper.Callback {
	private OnItemTouchCallbackListener callbackListener;
	private boolean isEnableDrag;
	private boolean isEnableSwipe;

	public TouchCallback(OnItemTouchCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Grid items drag in all four directions and never swipe.
		if (layoutManager instanceof GridLayoutManager) {// grid style
			int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP |
					ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
			int swipeFlags = 0;
			return makeMovementFlags(dragFlags, swipeFlags);
		} else if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
			int orientation =
					linearManager.getOrientation();
			// Horizontal
			int dragFlags = 0;
			int swipeFlags = 0;
			// A horizontal list drags along its axis and swipes across it, and a vertical list
			// does the opposite.
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			}
			// Vertical
			else if (orientation == LinearLayoutManager.VERTICAL) {
				swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			}
			return makeMovementFlags(dragFlags, swipeFlags);
		}
		// Any other layout manager, or none, gets no drag or swipe directions.
		return 0;
	}

	/**
	 * Notifies the listener once a drag or swipe has ended.
	 */
	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
		// ItemTouchHelper reports IDLE once the selected item is released, so stopMove fires once
		// per finished gesture.
		if (actionState == ItemTouchHelper.ACTION_STATE_IDLE)
			callbackListener.stopMove();
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		if (callbackListener != null) {
			callbackListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		}
		// Returning false tells ItemTouchHelper the move was not done, so it does not call
		// onMoved; reordering is left to the listener.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
		if (callbackListener != null) {
			callbackListener.onSwiped(viewHolder.getAdapterPosition());
		}
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// ItemTouchHelper asks this before starting a drag on long press.
		return isEnableDrag;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return isEnableSwipe;
	}

	public void setEnableDrag(boolean enableDrag) {
		isEnableDrag = enableDrag;
	}

	public void setEnableSwipe(boolean enableSwipe) {
		isEnableSwipe = enableSwipe;
	}
}
