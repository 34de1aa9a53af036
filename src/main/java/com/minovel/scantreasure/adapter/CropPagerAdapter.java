/*
 * Builds one crop page per DbPhotoInfo in a ViewPager, each a CropImageView holding the image
 * downsampled toward screen size with four corner points. Saved corner coordinates are in
 * full-image pixels and are divided by a per-image scale to fit the decoded bitmap. That scale,
 * the initial corners and any direction are stored in SparseArrays keyed by page position for
 * callers to read through the getters. For items of img_type 1006, setFront picks whether pages
 * load the _1 or the _2 image and dots.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.CropBaseXYInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.view.CropImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <desc>
 * 裁剪页面
 * </desc>
 */

public class CropPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<DbPhotoInfo> dataList;

    private final SparseArray<CropImageView> cropViewList = new SparseArray<>();
    /**
     * Read only for img_type 1006 items, and only when a page is instantiated, so it has to be set
     * before the pages are rebuilt.
     */
    private boolean isFront;
    private final int screenWidth, screenHeight;
    private final SparseArray<Float> scalingArray;

    private final SparseArray<Integer> directionArray;
    private final SparseArray<CropBaseXYInfo> basexyArray;
    /**
     * Written by instantiateItem and read by showPagerBitmap as the key into the three
     * SparseArrays, so the two have to run in that order for the same page.
     */
    private int position;


    public CropPagerAdapter(Context context, ArrayList<DbPhotoInfo> dataList, int screenWidth, int screenHeight) {
        this.context = context;
        this.dataList = dataList;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.directionArray = new SparseArray<>();
        this.scalingArray = new SparseArray<>();
        this.basexyArray = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private View createView(int position) {
        return LayoutInflater.from(context).inflate(R.layout.crop_pager_layout, null);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Set first because showPagerBitmap takes no position argument and keys its records by
        // this field.
        this.position = position;

        View itemView = LayoutInflater.from(context).inflate(R.layout.crop_pager_layout, container, false);
        CropImageView cropImageView = itemView.findViewById(R.id.iv_ape_show);
        ETLogUtil.e("instantiateItem:  " + position);
        DbPhotoInfo bean = dataList.get(position);
        if (null != bean) {
            String imagePath;
            String dotArrX, dotArrY;
            // Every type except 1006 uses the _1 path and dots; for 1006 the isFront flag chooses
            // between _1 and _2.
            if (bean.img_type != 1006) {
                imagePath = bean.image_path_1;
                dotArrX = bean.dotArrX_1;
                dotArrY = bean.dotArrY_1;
            } else {
                if (isFront) {
                    imagePath = bean.image_path_1;
                    dotArrX = bean.dotArrX_1;
                    dotArrY = bean.dotArrY_1;
                } else {
                    imagePath = bean.image_path_2;
                    dotArrX = bean.dotArrX_2;
                    dotArrY = bean.dotArrY_2;
                }
            }
            cropImageView.setIsLineShow(true);
            cropViewList.put(position, cropImageView);
            showPagerBitmap(imagePath, dotArrX, dotArrY, cropImageView);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 展示待裁剪的图片
     *
     * @param imagePath
     * @param dotArrX   顶点的X坐标
     * @param dotArrY   顶点的y坐标
     */
    private void showPagerBitmap(String imagePath, String dotArrX, String dotArrY, CropImageView cropImageView) {
        // 先根据路径去获取一个 bitmap 对象，然后我们拿到该对象的属性：宽度和高度。和手机屏的宽和高进行比较得到一个截取的参数。
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass decodes only the header, which gives the full image size without
        // allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, op);
        int primitiveWidth = op.outWidth;
        int primitiveHeight = op.outHeight;
        ETLogUtil.e("primitiveWidth:" + primitiveWidth + "       primitiveHeight:" + primitiveHeight);
        // Integer division: a 4000x3000 image on a 1080x1920 screen gives widthRatio 3 and
        // heightRatio 1, so inSampleSize becomes 3; when both are 0 the image fits the screen and
        // no sampling is set.
        int widthRatio = primitiveWidth / screenWidth;
        int heightRatio = primitiveHeight / screenHeight;
        if (widthRatio > 0 && widthRatio >= heightRatio) {
            op.inSampleSize = widthRatio;
        } else if (heightRatio > 0) {
            op.inSampleSize = heightRatio;
        }
        op.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel, half of the default ARGB_8888.
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap imageToCrop = BitmapFactory.decodeFile(imagePath, op);
        int bmpWidth = imageToCrop.getWidth();
        int bmpHeight = imageToCrop.getHeight();
        ETLogUtil.e("bmpWidth:" + bmpWidth + "     bmpHeight:" + bmpHeight);
        //因为我们之前按宽和高进行比较，宽高比例不一定等于图片的宽高比例，所以这里取的是宽的比例。
        float imgScale = primitiveWidth / ((float) bmpWidth);
        ETLogUtil.e("imgScale:" + imgScale);
        cropImageView.setImgScale(imgScale);

        //设置顶点坐标， 分别对应着图片的四个角，按左上，右上，右下，左下顺序对应；
        int[] lineX = {0, 0, 0, 0};
        int[] lineY = {0, 0, 0, 0};
        // Both strings are comma-separated lists read pairwise by index, value i of X with value i
        // of Y.
        if (!TextUtils.isEmpty(dotArrX) && !TextUtils.isEmpty(dotArrY)) {
            String[] sxy = dotArrX.split(",");
            String[] sz = dotArrY.split(",");
            for (int i = 0; i < sxy.length; i++) {
                lineX[i] = (int) (Float.parseFloat(sxy[i]) / imgScale);
                lineY[i] = (int) (Float.parseFloat(sz[i]) / imgScale);
            }
        } else {
            // With no saved dots the corners cover the whole bitmap: (0,0), (w,0), (w,h), (0,h).
            lineX[0] = 0;
            lineX[1] = bmpWidth;
            lineX[2] = bmpWidth;
            lineX[3] = 0;

            lineY[0] = 0;
            lineY[1] = 0;
            lineY[2] = bmpHeight;
            lineY[3] = bmpHeight;
        }
        cropImageView.setLineXY(lineX, lineY);

        //拖动管理
        cropImageView.setAarXBase(Arrays.copyOf(cropImageView.getM_lineX(), cropImageView.getM_lineX().length));
        cropImageView.setAarYBase(Arrays.copyOf(cropImageView.getM_lineY(), cropImageView.getM_lineY().length));
        cropImageView.setImageToCrop(imageToCrop);
        //设置图片的角度
        if (directionArray.size() != 0) {
            if (directionArray.get(position) != null) {
                cropImageView.setDirection(directionArray.get(position));
            } else {
                directionArray.put(position, 0);
            }
        }
        //记录每一张图片的缩放比
        scalingArray.put(position, imgScale);
        //记录每一张图片的初始坐标
        CropBaseXYInfo cropBaseXYInfo = new CropBaseXYInfo(cropImageView.getAarXBase(), cropImageView.getAarYBase());
        basexyArray.put(position, cropBaseXYInfo);

    }

    public SparseArray<CropImageView> getEditeViewList() {
        return cropViewList;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    public SparseArray<Float> getScalingArray() {
        return this.scalingArray;
    }

    public SparseArray<Integer> getDirectionArray() {
        return this.directionArray;
    }

    public SparseArray<CropBaseXYInfo> getBasexyArray() {
        return basexyArray;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager recreate every page on notifyDataSetChanged, which rereads
        // isFront and the saved dots.
        return POSITION_NONE;
    }


}
