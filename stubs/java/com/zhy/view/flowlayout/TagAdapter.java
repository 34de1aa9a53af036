/*
 * Stand-in for the FlowLayout library's TagAdapter (com.zhy.view.flowlayout), which no reachable
 * repository serves. Written from LabelActivity's and SearchActivity's use: it holds the tag data
 * and the selected positions, makes a view per tag, and tells its TagFlowLayout to rebuild.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private TagFlowLayout mFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    void setFlowLayout(TagFlowLayout flowLayout) {
        mFlowLayout = flowLayout;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The positions shown as selected; the set is copied. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    /** Rebuilds the tag views of the TagFlowLayout from the data. */
    public void notifyDataChanged() {
        if (mFlowLayout != null) {
            mFlowLayout.changeAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
