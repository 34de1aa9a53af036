/*
 * Lays the dots evenly along a line whose ends are inset far enough for the ring and the widest
 * name, and maps touch positions back to the nearest dot. While a finger is down, dragX holds the
 * raw x: onDraw clamps the ring to the line and highlights the nearest name. On release the
 * nearest index becomes selectedIndex and performClick runs. Measuring adds up only vertical sizes
 * (paddings, ring diameter, margin and one line of text); the width comes from the parent.
 */
package com.minovel.scantreasure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.minovel.scantreasure.R;

/**
 * Slider with one dot per tab on a horizontal line and the tab names under the dots. The selected
 * dot is a ring in selectedColor; tapping or dragging along the line selects the nearest dot. The
 * tab names default to 标清/高清/超清 until setTabNames gives others.
 */
public class SlideTab extends View {

    /**
     * The array length sets the number of dots.
     */
    private String[] tabNames = {"标清", "高清", "超清"};
    private int selectedIndex = 0;

    private float textSize;
    /**
     * Radius of each plain dot, 4 dp by default.
     */
    private float circleHight;
    private float circleSelStroke;
    /**
     * Outer radius of the selection ring; it also sets the space reserved above and below the line
     * and the least inset of the line ends.
     */
    private float circleSelectHight;
    private int defColor;
    private float lintHight;
    /**
     * Gap between the bottom of the ring area and the top of the names.
     */
    private float mMarginTop;
    /**
     * Space above the ring area and below the text; onMeasure counts it twice.
     */
    private float paddingTopBottomHight;
    private int selectedColor;
    private int textColorDef;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** x of the dragged ring while a finger is down, -1 otherwise */
    private float dragX = -1;

    public SlideTab(Context context) {
        this(context, null);
    }

    public SlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        circleHight = 4 * density;
        circleSelStroke = 2 * density;
        circleSelectHight = 8 * density;
        defColor = Color.LTGRAY;
        lintHight = 2 * density;
        mMarginTop = 8 * density;
        paddingTopBottomHight = 10 * density;
        selectedColor = Color.BLUE;
        textColorDef = Color.GRAY;
        if (attrs != null) {
            // Each attribute that is absent keeps the default set just above.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidTab);
            textSize = a.getDimension(R.styleable.SlidTab_android_textSize, textSize);
            circleHight = a.getDimension(R.styleable.SlidTab_circleHight, circleHight);
            circleSelStroke = a.getDimension(R.styleable.SlidTab_circleSelStroke, circleSelStroke);
            circleSelectHight = a.getDimension(R.styleable.SlidTab_circleSelectHight, circleSelectHight);
            defColor = a.getColor(R.styleable.SlidTab_defColor, defColor);
            lintHight = a.getDimension(R.styleable.SlidTab_lintHight, lintHight);
            mMarginTop = a.getDimension(R.styleable.SlidTab_mMarginTop, mMarginTop);
            paddingTopBottomHight = a.getDimension(R.styleable.SlidTab_paddingTopBottomHight, paddingTopBottomHight);
            selectedColor = a.getColor(R.styleable.SlidTab_selectedColor, selectedColor);
            textColorDef = a.getColor(R.styleable.SlidTab_textColorDef, textColorDef);
            a.recycle();
        }
        linePaint.setColor(defColor);
        linePaint.setStrokeWidth(lintHight);
        selPaint.setColor(selectedColor);
        selPaint.setStyle(Paint.Style.STROKE);
        selPaint.setStrokeWidth(circleSelStroke);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTabNames(String[] names) {
        // The array reference is kept as passed, so later changes to its elements show on the next
        // draw.
        tabNames = names;
        if (selectedIndex >= tabNames.length) {
            selectedIndex = tabNames.length - 1;
        }
        // Layout is requested because the widest name moves the line ends.
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Clamped into range: with three tabs, -2 becomes 0 and 7 becomes 2.
        selectedIndex = Math.max(0, Math.min(index, tabNames.length - 1));
        invalidate();
    }

    /**
     * Drops a drag in progress and puts the ring back on the selected dot (the enclosing scroll
     * view calls this while it scrolls).
     */
    public void resetIndex() {
        dragX = -1;
        invalidate();
    }

    private float lineStart() {
        // The line starts at whichever is larger, the ring radius or half the widest name, so
        // neither is cut at the left edge.
        return getPaddingLeft() + Math.max(circleSelectHight, maxTextWidth() / 2);
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - Math.max(circleSelectHight, maxTextWidth() / 2);
    }

    private float maxTextWidth() {
        float max = 0;
        for (String name : tabNames) {
            max = Math.max(max, textPaint.measureText(name));
        }
        return max;
    }

    /**
     * Dots split the line evenly: for a line from 20 to 320 with three tabs, index 1 sits at 20 +
     * 300*1/2 = 170; a single tab sits in the middle.
     */
    private float dotX(int index) {
        if (tabNames.length < 2) {
            return (lineStart() + lineEnd()) / 2;
        }
        return lineStart() + (lineEnd() - lineStart()) * index / (tabNames.length - 1);
    }

    /**
     * Keeps the first dot with the smallest distance, so a tie goes to the lower index; with no
     * tabs it returns 0.
     */
    private int nearestIndex(float x) {
        int nearest = 0;
        for (int i = 1; i < tabNames.length; i++) {
            if (Math.abs(dotX(i) - x) < Math.abs(dotX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example at density 2: 20*2 + 16*2 + 16 = 88 px, plus the text height and the view's
        // padding.
        float height = paddingTopBottomHight * 2 + circleSelectHight * 2 + mMarginTop + (fm.descent - fm.ascent);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabNames.length == 0) {
            return;
        }
        // The line centre sits below the top padding plus the space for the upper half of the
        // ring.
        float cy = getPaddingTop() + paddingTopBottomHight + circleSelectHight;
        canvas.drawLine(lineStart(), cy, lineEnd(), cy, linePaint);
        // drawLine ignores the paint style, so switching to fill here affects only the dots drawn
        // next with the same paint.
        linePaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so the top of the text starts mMarginTop below the ring area.
        float textY = cy + circleSelectHight + mMarginTop - fm.ascent;
        // During a drag the name nearest the finger is highlighted before the selection changes.
        int shownIndex = dragX >= 0 ? nearestIndex(dragX) : selectedIndex;
        for (int i = 0; i < tabNames.length; i++) {
            float x = dotX(i);
            canvas.drawCircle(x, cy, circleHight, linePaint);
            textPaint.setColor(i == shownIndex ? selectedColor : textColorDef);
            canvas.drawText(tabNames[i], x, textY, textPaint);
        }
        // The ring follows the finger but stays within the line ends; otherwise it rests on the
        // selected dot.
        float ringX = dragX >= 0 ? Math.max(lineStart(), Math.min(dragX, lineEnd())) : dotX(selectedIndex);
        // Half the stroke is taken off so the ring's outer edge stays at circleSelectHight.
        canvas.drawCircle(ringX, cy, circleSelectHight - circleSelStroke / 2, selPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move only track the finger; selectedIndex changes on release.
                dragX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (tabNames.length > 0) {
                    // With no tabs there is no index to pick, so the old value stays.
                    selectedIndex = nearestIndex(event.getX());
                }
                dragX = -1;
                invalidate();
                // performClick lets an OnClickListener read the new value through
                // getSelectedIndex.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the previous selection.
                resetIndex();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
