/*
 * Shows one editable picture per ViewPager page for a list of DbPhotoInfo, loading each page's
 * bitmap from the path DataBaseUtil.getShowPath picks for that item. Each EditPictureView that
 * loads is kept in a SparseArray keyed by page position, and callers reach it through
 * getEditeViewList. getItemPosition returns POSITION_NONE, so after setDataList and a notify call
 * every page is destroyed and built again from the new list.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.EditPictureView;

import java.util.ArrayList;

/**
 * <desc>
 * 合成页面
 * </desc>
 */

public class ComposePagerAdapter extends PagerAdapter {
    /**
     * Filled in instantiateItem and never cleared in destroyItem, so a position may still point to
     * the view of an earlier page instance.
     */
    private SparseArray<EditPictureView> editeViewList = new SparseArray<>();
    private final Context context;
    private ArrayList<DbPhotoInfo> dataList;

    public SparseArray<EditPictureView> getEditeViewList() {
        return editeViewList;
    }


    public ComposePagerAdapter(Context context, ArrayList<DbPhotoInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(ArrayList<DbPhotoInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * POSITION_NONE makes ViewPager treat every existing page as gone on notifyDataSetChanged, so
     * all pages are rebuilt.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.compose_pager_layout, container, false);
        //显示图片的控件
        final EditPictureView editPictureView = itemView.findViewById(R.id.ab_edit_view);
        ViewTreeObserver vto = editPictureView.getViewTreeObserver();
        // One-shot listener: it removes itself on the first layout pass and only logs the laid-out
        // width and height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editPictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ETLogUtil.e("stableWidth: " + editPictureView.getWidth() + "  stableHeight:" + editPictureView.getHeight());
            }
        });

        DbPhotoInfo bean = dataList.get(position);
        Bitmap bitmap = null;
        if (null != bean) {
            // show_path takes precedence, then crop_path_1, then image_path_1.
            String path = DataBaseUtil.getShowPath(bean, true);

            // decodeFile returns null when the file is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeFile(path);
            // On failure a toast is shown and the page view is returned without being added to the
            // container or stored in editeViewList.
            if (bitmap == null) {
                ETToastUtil.show(context, "图片加载失败,请重新拍摄");
                ETLogUtil.e("图片加载失败,请重新拍摄: " + path);
                ETLogUtil.e("dataList: " + dataList.size());
                return itemView;
            }
            editPictureView.setImageBitmap(bitmap);
            editeViewList.put(position, editPictureView);
            container.addView(itemView);
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem returned; isViewFromObject matches the two by
        // identity.
        container.removeView((View) object);
    }

}
