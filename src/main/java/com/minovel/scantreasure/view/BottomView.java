/*
 * A bottom bar of four mode labels inside a CameraScroller. A tap on a label, moveLeft or
 * moveRight starts a scroll by the distance between the centers of the old and new items, then
 * stores the new position in CameraBarUtil's static index rather than in this view. The owner must
 * call init() after construction to bind the labels, and set the listener before any tap reaches
 * centerItemMove, which calls it directly. The isMove and canScroll flags gate taps.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.view.CameraBarUtil;

public class BottomView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private TextView rb_am_a4card;
	private TextView rb_am_double;
	private TextView rb_am_doc;
	private TextView rb_am_base;
	private int moveTo;
	/**
	 * While true, onClick ignores taps; it is set through setIsMoving or directly, since it is
	 * public.
	 */
	public boolean isMove = false;
	private CameraScroller mCameraScroller;
	private OnItemClickListener onitemClickListener;
	private boolean canScroll = true;

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Passing true attaches the inflated children to this layout, which is what lets
		// findViewById in init() find them.
		LayoutInflater.from(context).inflate(R.layout.camera_scroller_layout, this, true);
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void init() {
		mCameraScroller = (CameraScroller) findViewById(R.id.camera_scroller);
		rb_am_a4card = (TextView) findViewById(R.id.rb_am_card);
		rb_am_doc = (TextView) findViewById(R.id.rb_am_doc);
		rb_am_double = (TextView) findViewById(R.id.rb_am_double);
		rb_am_base = (TextView) findViewById(R.id.rb_am_base);
		rb_am_a4card.setOnClickListener(this);
		rb_am_doc.setOnClickListener(this);
		rb_am_double.setOnClickListener(this);
		rb_am_base.setOnClickListener(this);
		mCameraScroller.setOnScrollChangeListener(new OnScrollChangeListener() {

			@Override
			public void onScrollChange(View v, int scrollX, int scrollY,
					int oldScrollX, int oldScrollY) {
				// Steps the scroller's animation state forward whenever the scroll position
				// changes.
				mCameraScroller.mScroller.computeScrollOffset();
			}
		});

	}

	/**
	 * 向右移动
	 */
	public void moveLeft() {
		// The children at the current indices are read only as a guard: if either is missing,
		// nothing changes.
		View left = mCameraScroller.getChildAt(mCameraScroller.leftIndex);
		View right = mCameraScroller.getChildAt(mCameraScroller.rightIndex);
		if (left == null || right == null) {
			return;
		}
		int index = CameraBarUtil.getCurrentSelectedIndex();
		// 获取当前position
		mCameraScroller.leftIndex = index - 1;
		mCameraScroller.rightIndex = index;
		// 获取线性的distance
		int distance = Math.round((mCameraScroller.getChildAt(mCameraScroller.leftIndex).getWidth() + mCameraScroller.getChildAt(mCameraScroller.rightIndex).getWidth()) / 2f);
		mCameraScroller.mScroller.startScroll(mCameraScroller.getScrollX(), 0, -distance, 0, mCameraScroller.duration);
		mCameraScroller.scrollToNext(mCameraScroller.rightIndex, mCameraScroller.leftIndex);
		// 已滑动的position
		CameraBarUtil.setSelectedIndex(index - 1);
		mCameraScroller.invalidate();

	}

	/**
	 * 向左移动
	 */
	public void moveRight() {
		View left = mCameraScroller.getChildAt(mCameraScroller.leftIndex);
		View right = mCameraScroller.getChildAt(mCameraScroller.rightIndex);
		if (left == null || right == null) {
			return;
		}
		int index = CameraBarUtil.getCurrentSelectedIndex();
		// 获取当前position
		mCameraScroller.leftIndex = index;
		mCameraScroller.rightIndex = index + 1;
		// 获取需要滑动的距离
		int distance = Math.round((mCameraScroller.getChildAt(mCameraScroller.leftIndex).getWidth() + mCameraScroller.getChildAt(mCameraScroller.rightIndex).getWidth()) / 2f);
		// Same center-to-center distance with a positive dx; scrollToNext gets old then new index,
		// as in moveLeft.
		mCameraScroller.mScroller.startScroll(mCameraScroller.getScrollX(), 0, distance, 0, mCameraScroller.duration);
		mCameraScroller.scrollToNext(mCameraScroller.leftIndex, mCameraScroller.rightIndex);
		// 已滑动的position
		CameraBarUtil.setSelectedIndex(index + 1);
		mCameraScroller.invalidate();
	}

    /**
     *  清除选择preview的布局的样式
     */
    private void clearTextStyle(CameraScroller scroller, int index) {
        // Only children 0 to 2 are resized: the one at index gets size 16, the rest 13.
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) scroller.getChildAt(i);
            if (i == index) {
                textView.setTextSize(16);
            } else {
                textView.setTextSize(13);
            }
        }
    }
	
	public void removeBtn(){
		// All four labels are hidden first, then only the one matching the shared index is shown;
		// index 4 or any other value leaves all hidden.
		rb_am_a4card.setVisibility(View.INVISIBLE);
		rb_am_doc.setVisibility(View.INVISIBLE);
		rb_am_double.setVisibility(View.INVISIBLE);
		rb_am_base.setVisibility(View.INVISIBLE);
		int index = CameraBarUtil.getCurrentSelectedIndex();
		switch(index){
			case 0:
				rb_am_a4card.setVisibility(View.VISIBLE);
				break;
			case 1:
				rb_am_double.setVisibility(View.VISIBLE);
				break;
			case 2:
				rb_am_doc.setVisibility(View.VISIBLE);
				break;
			case 3:
				rb_am_base.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	public void showBtn(){
		rb_am_a4card.setVisibility(View.VISIBLE);
		rb_am_doc.setVisibility(View.VISIBLE);
		rb_am_double.setVisibility(View.VISIBLE);
		rb_am_base.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped on a fast repeat reported by AppUtils, while isMove is set, or when
		// scrolling is turned off.
		if (AppUtils.isFastClick()) {
			return;
		}
		if(isMove){
			return;
		}
		if(!canScroll) return;
		int index = CameraBarUtil.getCurrentSelectedIndex();
		int id = v.getId();
		// Each label maps to a fixed position, card 0, double 1, doc 2, base 3, matching the
		// switch in removeBtn.
		if (id == R.id.rb_am_card) {
			moveTo = 0;
			centerItemMove(index);
		} else if (id == R.id.rb_am_double) {
			moveTo = 1;
			centerItemMove(index);
		} else if (id == R.id.rb_am_doc) {
			moveTo = 2;
			centerItemMove(index);
		} else if (id == R.id.rb_am_base) {
			moveTo = 3;
			centerItemMove(index);
		}
	}

	private void centerItemMove(int index) {
		// Tapping the item already selected does nothing, not even a listener call.
		if(index == moveTo) return;
		// The listener hears the target position before any scrolling starts.
		onitemClickListener.OnClick(moveTo);
		mCameraScroller.leftIndex = moveTo;
		mCameraScroller.rightIndex = index;
		mCameraScroller.getChildAt(mCameraScroller.leftIndex);
		int width = 0;
		int i = 0,j = 0;
		// i and j are the lower and higher of the two positions, so the loop below runs upward
		// either way.
		if(moveTo > index){
			i = index;
			j = moveTo;
		}else{
			j = index;
			i = moveTo;
		}

		// 两端的item各取一半宽度，中间的item取全宽
		for(int a=i;a<j+1;a++){
			Log.e("ButtomView","i: "+a);
			if(a==i||a==j){
				width += mCameraScroller.getChildAt(a).getWidth()/2;
				Log.e("ButtomView","getWidth: "+mCameraScroller.getChildAt(a).getWidth()/2);
			}else{
				width += mCameraScroller.getChildAt(a).getWidth();
				Log.e("ButtomView-center","getWidth: "+mCameraScroller.getChildAt(a).getWidth());
			}
		}
		Log.e("ButtomView","centerItemMove: "+width);
		Log.e("ButtomView","moveItem: "+j);
		Log.e("ButtomView","oldItem: "+i);
		// A higher target scrolls forward by width, a lower one back; equal positions never reach
		// here because of the early return.
		if(index < moveTo){
			mCameraScroller.mScroller.startScroll(mCameraScroller.getScrollX(), 0, width, 0, mCameraScroller.duration);
		}else if(index > moveTo){
			mCameraScroller.mScroller.startScroll(mCameraScroller.getScrollX(), 0, -width, 0, mCameraScroller.duration);
		}
		// rightIndex holds the old position and leftIndex the target here, so scrollToNext again
		// gets old then new.
		mCameraScroller.scrollToNext(mCameraScroller.rightIndex, mCameraScroller.leftIndex);
		// Stored so the next tap or move measures from the new item.
		CameraBarUtil.setSelectedIndex(moveTo);
		mCameraScroller.invalidate();
	}


    /**
     * 设置监听
     */
    public void setOnTtemclickListener(
            OnItemClickListener listener) {
        onitemClickListener = listener;
    }
	
	/**
	 * item点击监听
	 */
	public interface OnItemClickListener {
        /**
         * Receives the target position, 0 to 3, chosen by a tap.
         */
        void OnClick(int position);
    }


	public void setIsMoving(boolean ismove) {
		isMove = ismove;
	}
}
