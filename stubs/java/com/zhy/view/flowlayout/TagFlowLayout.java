/*
 * Stand-in for the FlowLayout library's TagFlowLayout (com.zhy.view.flowlayout), which no reachable
 * repository serves. Written from LabelActivity's and SearchActivity's use: a FlowLayout whose
 * tags come from a TagAdapter. Each tag view sits in a checkable holder (checked = selected, seen by
 * the tag's state_checked/state_selected drawables); a tap toggles its selection, then the select
 * listener gets the selected positions and the click listener the tap.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setFlowLayout(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> selected = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView holder = new TagView(getContext());
            // the holder takes the tag's own layout params (margins), the tag fills the holder
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            holder.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            tagView.setDuplicateParentStateEnabled(true);
            holder.addView(tagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.setChecked(selected.contains(i));
            final int position = i;
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(holder, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(holder, position, TagFlowLayout.this);
                    }
                }
            });
            addView(holder);
        }
    }

    private void doSelect(TagView holder, int position) {
        Set<Integer> selected = mTagAdapter.getPreCheckedList();
        if (holder.isChecked()) {
            holder.setChecked(false);
            selected.remove(position);
        } else {
            holder.setChecked(true);
            selected.add(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    /** Holder of one tag view that carries the checked state down to it. */
    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECK_STATE = {android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (isChecked != checked) {
                isChecked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
