/*
 * Pages through images that Glide loads from the strings in pathList, building one padded
 * ImageView per page and removing it when the pager discards that page. getItemPosition returns
 * POSITION_NONE, so ViewPager rebuilds every page after notifyDataSetChanged. This is how a list
 * swapped in through setPathList becomes visible.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片滑动适配器
 */
public class HttpImagePagerAdapter extends PagerAdapter {

    private List<String> pathList = new ArrayList<>();
    private final Context context;

    public void setPathList(List<String> mPathList) {
        // Only the reference is replaced; pages already built keep their images until the pager is
        // notified.
        this.pathList = mPathList;
    }

    public HttpImagePagerAdapter(Context context, List<String> mPathList) {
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
        imageView.setPadding(40, 40, 40, 40);
        String str = pathList.get(arg1);

        // Caches both the source and the transformed image on disk. The loading mipmap shows until
        // the image arrives, and the failure mipmap shows if the load fails.
        Glide.with(context)
                .load(str)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_load_loading)
                .error(R.mipmap.image_load_failed)
                .into(imageView);

        arg0.addView(imageView);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

}
