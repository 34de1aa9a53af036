/*
 * Pages through local image files, decoding each path into a bitmap when its page is built and
 * adding a small padded ImageView to the pager. BitmapFactory.decodeFile returns null for a file
 * it cannot decode, and that page then shows no image. Pages are removed again in destroyItem.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片滑动适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<String> pathList = new ArrayList<>();
    private final Context context;

    public ImagePagerAdapter(Context context, List<String> mPathList) {
        this.context = context;
        this.pathList = mPathList;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(pathList.get(arg1)));
        imageView.setPadding(10, 10, 10, 10);
        arg0.addView(imageView);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so all pages are rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
