/*
 * Lays out a horizontal row of TextView children so the child at CameraBarUtil's current index is
 * centered, and colors that child with the theme color. Layout runs only once: it sums the widths
 * of the children before the selected one and shifts the row left by that amount. computeScroll
 * follows the public mScroller, so a caller starts a scroll on it and the content moves.
 * scrollToNext only swaps text colors.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.view.CameraBarUtil;

public class CameraScroller extends ViewGroup {
    public Scroller mScroller;
    public int rightIndex;
    public int leftIndex;
    public int duration=100;
    /**
     * Color resource ids, resolved through getResources each time they are applied.
     */
    private int selectColor= R.color.theme_color;
    private int otherColor= R.color.white_color;
    /**
     * After the first layout, every later layout pass returns at once, so child positions are
     * never recomputed.
     */
    private boolean isOnce;

    public CameraScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller=new Scroller(context);
    }

    /**
     * 当前选中的text变色
     */
    public final void scrollToNext(int last, int now) {

        // Every child is cast to TextView; the null checks cover an index with no child.
        TextView lastText=(TextView)getChildAt(last);
        if (lastText!=null) {
            lastText.setTextColor(getResources().getColor(otherColor));
        }

        TextView textView=(TextView)getChildAt(now);
        if (textView!=null) {
            textView.setTextColor(getResources().getColor(selectColor));
        }

    }

    @Override
    public void computeScroll() {
        // Each frame while the scroller runs, this moves the content to its current offset and
        // invalidates, which calls computeScroll again until the scroll finishes.
        if (mScroller.computeScrollOffset()){
            this.scrollTo(mScroller.getCurrX(),mScroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isOnce) {
            return;
        }

        isOnce =true;
        int childCount=this.getChildCount();
        //当前选中的position
        int position=CameraBarUtil.getCurrentSelectedIndex();
        //将需要有偏移的变量拿出来
        int offset=0;

        // offset ends as the total measured width of all children before the selected index.
        for (int i = 0; i <childCount ; i++) {
            View view=this.getChildAt(i);
            if (i<position){
                offset+=view.getMeasuredWidth();
            }
        }

        for (int i = 0; i <childCount ; i++) {
            View view=this.getChildAt(i);
            if (i==0){
                //如果是第一个，那么首个点的位置是应该是(getWidth()-getChildAt(position).getMeasuredWidth())/2-offset
                int left=(getWidth()-getChildAt(position).getMeasuredWidth())/2-offset;
                view.layout(left,0,left+view.getMeasuredWidth(),b-t);
            }else {
                //之后只需要在上一个基础上加上当前view的宽度
                int left=getChildAt(i-1).getRight();
                view.layout(left,0,left+view.getMeasuredWidth(),b-t);
            }
        }

        ((TextView) getChildAt(position)).setTextColor(getResources().getColor(selectColor));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's own specs, and the group takes the spec sizes as
        // given.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//计算每个View的长宽
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(specWidth, specHeight);//viewGroup的长和宽
    }
}
