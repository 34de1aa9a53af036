package com.minovel.scantreasure.inteface;

/**
 * Covers drag moves, drag end and swipes; onMove must return a boolean result.
 */
public interface OnItemTouchCallbackListener {
    /**
     * 当ItemTouchHelper处于拖拽状态时调用.
     *
     * @param fromPosition 开始的position
     * @param targetPosition 拖拽到的position
     */
    boolean onMove(int fromPosition, int targetPosition);

    /**
     * 拖拽结束时调用.
     *
     */
    void stopMove();

    /**
     * 当ItemTouchHelper处于滑动状态时调用.
     *
     * @param position 被滑动的position
     */
    void onSwiped(int position);

}
