/*
 * Runs a five-option image filter picker: the original plus enhance, sharpen, black-and-white and
 * brighten. Outside type codes map to an internal index, 0 to 4, and the picker shows a marker on
 * the chosen option. A click sets the index, moves the marker and notifies the listener, and the
 * caller can then ask for the filtered image. optimizeShow filters on a worker thread, caches one
 * bitmap per option and posts the result to the UI thread. optimizeBitmap filters synchronously
 * into a temporary file, and initOptimizeThumb builds small previews of every option. The index
 * and the cached bitmaps are shared between the UI thread and these worker threads.
 */
package com.minovel.scantreasure.utils.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.inteface.OnOptimizeClickListener;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.ETLogUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.view.EditPictureView;
import com.minovel.scantreasure.view.RoundImageView;

import java.io.File;

//美化工具
public class OptimizeUtil {

    private Activity context;

    private OnOptimizeClickListener onOptimizeClickListener;

    /**
     * Index of the selected option: 0 original, 1 enhance, 2 sharpen, 3 black-and-white, 4
     * brighten. Marker display, filter choice and getOptimizeType all read it.
     */
    private int choseIndex=0;

    //各美化类型的选中标记
    private View mViewYuantu;
    private View mViewEnhance;
    private View mViewRuihua;
    private View mViewHeibai;
    private View mViewLight;

    //各美化类型的缩略图展示
    private RoundImageView riBaseThumb,riEnhanceThumb,riRuihuaThumb,riHeibaiThumb,riLinghtThumb;

    /**
     * When false, getAcheSelect reports true whether or not the selected option's bitmap is
     * cached.
     */
    private boolean isShowProgress=true;

    /**
     * Points at whichever cached bitmap optimizeShow last picked, so clear() does not reset it.
     */
    private Bitmap smallOpBitmap;

    private final detectlineAPI optimizeAPI;

    public Bitmap getSmallOpBitmap() {
        return smallOpBitmap;
    }

    public void setSmallOpBitmap(Bitmap smallOpBitmap) {
        this.smallOpBitmap = smallOpBitmap;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }

    /**
     * initOptimize needs the view to contain all five frames, markers and thumbnails. A missing
     * frame would throw when its click listener is set.
     */
    public OptimizeUtil(Activity context, int screenWidth, int screenHeight, View view) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        optimizeAPI = new detectlineAPI();
        initOptimize(view);
    }

    private final int screenWidth;
    private final int screenHeight;

    //原图，增强、锐化、黑白、增亮
    private Bitmap yuantuBitmap, enhanceBitmap, ruihuaBitmap, heibaiBitmap, lightBitmap;

    private void initOptimize(View view){

        FrameLayout flYuantu = view.findViewById(R.id.ao_fl_yuantu);
        FrameLayout flRuihua = view.findViewById(R.id.ao_fl_ruihua);
        FrameLayout flHeibai = view.findViewById(R.id.ao_fl_heibai);
        FrameLayout flEnhance = view.findViewById(R.id.ao_fl_enhance);
        FrameLayout flLight = view.findViewById(R.id.ao_fl_light);
        mViewYuantu = view.findViewById(R.id.ao_view_yuantu);
        mViewEnhance = view.findViewById(R.id.ao_view_enhance);
        mViewRuihua = view.findViewById(R.id.ao_view_ruihua);
        mViewHeibai = view.findViewById(R.id.ao_view_heibai);
        mViewLight = view.findViewById(R.id.ao_view_light);
        riBaseThumb = view.findViewById(R.id.ao_iv_yuantu);
        riEnhanceThumb = view.findViewById(R.id.ao_iv_enhance);
        riRuihuaThumb = view.findViewById(R.id.ao_iv_ruihua);
        riHeibaiThumb = view.findViewById(R.id.ao_iv_heibai);
        riLinghtThumb = view.findViewById(R.id.ao_iv_light);

        flYuantu.setOnClickListener(optimizeOnClickListner);
        flRuihua.setOnClickListener(optimizeOnClickListner);
        flHeibai.setOnClickListener(optimizeOnClickListner);
        flEnhance.setOnClickListener(optimizeOnClickListner);
        flLight.setOnClickListener(optimizeOnClickListner);
    }

    //type 1001 黑白图像， 1002原图，1003锐化图像
    public void initSelect(int type){
        if (type == 1001) {
            choseIndex = 3;
        } else if (type == 1009) {
            choseIndex = 1;
        } else if (type == 1003) {
            choseIndex = 2;
        } else if (type == 1004) {
            choseIndex = 4;
        }else {
            choseIndex = 0;
        }
        changeState();
    }

    /**
     * True when the selected option already has a cached bitmap, or when progress display is off.
     * For example, index 2 with ruihuaBitmap still null and isShowProgress true returns false.
     */
    public boolean getAcheSelect(){
        switch (choseIndex){
            case 0:
                return yuantuBitmap != null || !isShowProgress;
            case 1:
                return enhanceBitmap != null || !isShowProgress;
            case 2:
                return ruihuaBitmap != null || !isShowProgress;
            case 3:
                return heibaiBitmap != null || !isShowProgress;
            case 4:
                return lightBitmap != null || !isShowProgress;
            default:
                return true;
        }
    }

    /**
     * Hides all five markers first, so exactly one is visible for an index from 0 to 4. Any other
     * index leaves all of them hidden.
     */
    private void changeState(){
        mViewYuantu.setVisibility(View.GONE);
        mViewRuihua.setVisibility(View.GONE);
        mViewHeibai.setVisibility(View.GONE);
        mViewLight.setVisibility(View.GONE);
        mViewEnhance.setVisibility(View.GONE);
        switch (choseIndex){
            case 0:
                mViewYuantu.setVisibility(View.VISIBLE);
                break;
            case 1:
                mViewEnhance.setVisibility(View.VISIBLE);
                break;
            case 2:
                mViewRuihua.setVisibility(View.VISIBLE);
                break;
            case 3:
                mViewHeibai.setVisibility(View.VISIBLE);
                break;
            case 4:
                mViewLight.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * True only when the code is the one getOptimizeType would return for the current index. For
     * example, index 0 with 1002 gives true, but index 0 with 999 gives false, even though
     * setChoseIndex maps 999 to index 0.
     */
    public boolean isChangeType(int type){

        if (choseIndex == 0 && type == 1002) {
            return true;
        }else if (choseIndex == 1 && type == 1009) {
            return true;
        } else if (choseIndex == 3 && type == 1001) {
            return true;
        } else if (choseIndex == 2 && type == 1003) {
            return true;
        } else if (choseIndex == 4 && type == 1004) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When false, setbOnClick has disabled option clicks entirely.
     */
    private boolean bOnClick=true;

    private final View.OnClickListener optimizeOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            if (!bOnClick){
                return;
            }
            int id = v.getId();
            if (id == R.id.ao_fl_yuantu) {
                ETLogUtil.e("原图:"+choseIndex);
                if (choseIndex != 0){
                    choseIndex = 0;
                    changeState();
                    onOptimizeClickListener.onClickOptimize();
                }
            } else if (id == R.id.ao_fl_enhance) {
                ETLogUtil.e("增强:"+choseIndex);
                if (choseIndex != 1){
                    choseIndex = 1;
                    changeState();
                    onOptimizeClickListener.onClickOptimize();
                }
            } else if (id == R.id.ao_fl_ruihua) {
                if (choseIndex != 2){
                    choseIndex = 2;
                    changeState();
                    onOptimizeClickListener.onClickOptimize();
                }
            } else if (id == R.id.ao_fl_heibai) {
                if (choseIndex != 3){
                    choseIndex = 3;
                    changeState();
                    onOptimizeClickListener.onClickOptimize();
                }
            } else if (id == R.id.ao_fl_light) {
                if (choseIndex != 4){
                    choseIndex = 4;
                    changeState();
                    onOptimizeClickListener.onClickOptimize();
                }
            }
        }
    };


    //图片美化去掉进度加载
    public void optimizeShow(final String path, final EditPictureView editPictureView, final Handler handler){
        // The worker thread reads choseIndex when it runs, not when this method is called. Every
        // filter starts from the same input path, never from another filter's output.
        final long beginTime= System.currentTimeMillis();
        new Thread(() -> {

            // A fresh output path for each call. The original option, and any option whose bitmap
            // is already cached, writes nothing here.
            String outpicFilePath = context.getCacheDir() + "/" + StreamUtil.pictureName("optimize");
            ETLogUtil.e("optimizeShow:"+choseIndex+"-"+path);

            switch (choseIndex){
                case 0:{
                    if (yuantuBitmap == null) {
                        yuantuBitmap = BitmapFactory.decodeFile(path);
                    }
                    smallOpBitmap = yuantuBitmap;

                    break;
                }
                case 1:{
                    if (enhanceBitmap == null) {
                        // The native return code is only logged. If no readable file results,
                        // decodeFile returns null and the UI step shows the error toast.
                        Log.e("enhanceImage", "增强错误码:"+optimizeAPI.enhanceImage(path, outpicFilePath));
                        enhanceBitmap = BitmapFactory.decodeFile(outpicFilePath);
                    }
                    smallOpBitmap = enhanceBitmap;

                    break;
                }
                case 2:{
                    if (ruihuaBitmap == null) {
                        // The cache is filled on first use only. Later selections of this option
                        // skip the native call and reuse the bitmap.
                        optimizeAPI.sharpenImage(path, outpicFilePath);
                        Log.e("sharpenImage", "锐化");
                        ruihuaBitmap = BitmapFactory.decodeFile(outpicFilePath);
                    }
                    smallOpBitmap = ruihuaBitmap;

                    break;
                }
                case 3:{
                    if (heibaiBitmap == null) {
                        optimizeAPI.binaryImage(path, outpicFilePath);
                        Log.e("sharpenImage", "二值化");
                        heibaiBitmap = BitmapFactory.decodeFile(outpicFilePath);
                    }
                    smallOpBitmap = heibaiBitmap;
                    break;
                }
                case 4:{
                    if (lightBitmap == null) {
                        optimizeAPI.brightImage(path, outpicFilePath);
                        Log.e("sharpenImage", "增亮");
                        lightBitmap = BitmapFactory.decodeFile(outpicFilePath);
                    }
                    smallOpBitmap = lightBitmap;
                    break;
                }
                default:{}
            }


            // The view, the toast and the handler message are touched only after posting back to
            // the UI thread.
            context.runOnUiThread(() -> {
                if (smallOpBitmap == null) {
                    ETToastUtil.show(context,"图片加载出错，请还原图像后重试");
                }else {
                    editPictureView.setImageBitmap(smallOpBitmap);
                }
                // Removes the temporary output once it has been decoded into memory. The cached
                // bitmap no longer needs the file.
                File file = new File(outpicFilePath);
                if (file.exists()) {
                    file.delete();
                }
                // Message 3 is sent whether or not a bitmap was produced, so the handler also runs
                // after a failure.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
                ETLogUtil.e("总耗时(秒)："+(float) (System.currentTimeMillis()-beginTime) / 1000);
            });


        }).start();
    }

    public void setBaseBitmap(Bitmap baseBitmap){
        // Lets the caller supply the original, so that option 0 in optimizeShow skips decoding the
        // file.
        yuantuBitmap = baseBitmap;

    }

    //美化图片生成临时图片路径
    public String optimizeBitmap(Context context, String path){
        // Runs on the caller's thread and does not use the bitmap cache. For option 0 it returns
        // the input path itself, so a caller must not delete that path as a temporary file. For
        // options 1 to 4 it returns a new cache-directory path that the native call was asked to
        // write. The native return codes are not checked.
        long starttime = System.currentTimeMillis(); // 取出当前的时间（毫秒）
        String tempOptPath = context.getCacheDir() + "/" + StreamUtil.pictureName("optimize");
        // An index outside 0 to 4 matches no case and returns the cache path with nothing written
        // to it.
        switch (choseIndex) {
            case 0: {
                tempOptPath = path;
                break;
            }
            case 1: {
                optimizeAPI.enhanceImage(path, tempOptPath);
                break;
            }
            case 2:{
                optimizeAPI.sharpenImage(path, tempOptPath);
                break;
            }
            case 3:{
                optimizeAPI.binaryImage(path, tempOptPath);
                break;
            }
            case 4:{
                optimizeAPI.brightImage(path, tempOptPath);
                break;
            }
        }
        ETLogUtil.e("总耗时(秒)：" + (float) (System.currentTimeMillis() - starttime) / 1000);

        return tempOptPath;
    }



    /**
     * Scales the source down through BitmapUtils.getSmallBitmap with bounds 200 and 200, then
     * saves that copy at quality 80. The four filters run on this small copy rather than the full
     * image. The thumbnails never touch the bitmap caches used by optimizeShow.
     */
    public void initOptimizeThumb(final String path){
        final long beginTime= System.currentTimeMillis();
        new Thread(() -> {

            String filePath = context.getCacheDir() + "/" + StreamUtil.pictureName("optimize");
            String oriStartPath = context.getCacheDir() + "/" + StreamUtil.pictureName("base");
            // This small thumbnail is both the original option's preview and the input to every
            // filter below.
            final Bitmap baseThumb = BitmapUtils.getSmallBitmap(path, 200, 200);
            BitmapUtils.saveBitmap(baseThumb, oriStartPath, 80);

            optimizeAPI.enhanceImage(oriStartPath, filePath);
            final Bitmap enhanceThumb = BitmapUtils.getSmallBitmap(filePath, 200, 200);
            // One File object serves every delete here, because each filter writes to the same
            // filePath. Deleting between filters means each decode reads only the output of the
            // filter just run.
            File file;
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

            optimizeAPI.sharpenImage(oriStartPath, filePath);
            final Bitmap ruihuaThumb = BitmapUtils.getSmallBitmap(filePath, 200, 200);
            if (file.exists()) {
                file.delete();
            }

            optimizeAPI.binaryImage(oriStartPath, filePath);
            final Bitmap heibaiThumb = BitmapUtils.getSmallBitmap(filePath, 200, 200);
            if (file.exists()) {
                file.delete();
            }

            optimizeAPI.brightImage(oriStartPath, filePath);
            final Bitmap lightThumb = BitmapUtils.getSmallBitmap(filePath, 200, 200);
            if (file.exists()) {
                file.delete();
            }

            // Removes the downscaled copy once all four filters have read it.
            File oriStartFile = new File(oriStartPath);
            if (oriStartFile.exists()) {
                oriStartFile.delete();
            }

            // The thumbnails were made on the worker thread but are assigned to the views only on
            // the UI thread.
            context.runOnUiThread(() -> {
                ETLogUtil.e("缩略图处理总耗时(秒)：" + (float) (System.currentTimeMillis() - beginTime) / 1000);
                riBaseThumb.setImageBitmap(baseThumb);
                riEnhanceThumb.setImageBitmap(enhanceThumb);
                riRuihuaThumb.setImageBitmap(ruihuaThumb);
                riHeibaiThumb.setImageBitmap(heibaiThumb);
                riLinghtThumb.setImageBitmap(lightThumb);
                ETLogUtil.e("缩略图处理结束");
            });

        }).start();
    }

    /**
     * Picks the image path to show for a photo. The photo's own paths are tried in order:
     * recover_show_path, show_path, crop_path_1, and finally image_path_1, even if that is empty.
     * A non-empty LJ_YT_path in the watermark info overrides the result. Failing that, uWaterPath
     * overrides it when optimize_type is 1002. For example, with show_path set, LJ_YT_path empty
     * and type 1002, the result is uWaterPath. photoInfo must not be null.
     */
    public static String getOptimize(DbPhotoWaterInfo photoWaterInfo, DbPhotoInfo photoInfo){
        String optimizePath;
        if (!TextUtils.isEmpty(photoInfo.recover_show_path)) {
            optimizePath = photoInfo.recover_show_path;
        }else if (!TextUtils.isEmpty(photoInfo.show_path)) {
            optimizePath = photoInfo.show_path;
        }else if (!TextUtils.isEmpty(photoInfo.crop_path_1)) {
            optimizePath = photoInfo.crop_path_1;
        }else {
            optimizePath = photoInfo.image_path_1;
        }

        if (photoWaterInfo != null) {
            //如果含有水印，则取最新的水印
            if (!TextUtils.isEmpty(photoWaterInfo.LJ_YT_path)) {
                optimizePath = photoWaterInfo.LJ_YT_path;
            }else if(photoInfo.optimize_type == 1002){
                optimizePath = photoWaterInfo.uWaterPath;
            }
        }
        return optimizePath;
    }

    public void setOptimizeOnClickListner(OnOptimizeClickListener onOptimizeClickListener) {
        this.onOptimizeClickListener = onOptimizeClickListener;
    }


    public int getChoseIndex() {
        return choseIndex;
    }

    /**
     * Reverses the code mapping; for example, index 3 gives 1001. Any index outside 1 to 4 reports
     * 1002.
     */
    public int getOptimizeType(){
        if (choseIndex == 1) {
            return 1009;
        }else if (choseIndex == 2) {
            return 1003;
        }else if (choseIndex == 3) {
            return 1001;
        }else if (choseIndex == 4) {
            return 1004;
        }else {
            return 1002;
        }
    }

    /**
     * Uses the same code mapping as initSelect but does not redraw the markers. The visible marker
     * stays stale until initSelect runs or a click calls changeState.
     */
    public void setChoseIndex(int index) {
        if (index == 1001) {
            choseIndex = 3;
        } else if (index == 1009) {
            choseIndex = 1;
        } else if (index == 1003) {
            choseIndex = 2;
        } else if (index == 1004) {
            choseIndex = 4;
        }else {
            choseIndex = 0;
        }
    }

    public void setbOnClick(boolean bOnClick) {
        this.bOnClick = bOnClick;
    }

    /**
     * Drops every cached filtered bitmap, so the next optimizeShow recomputes from its path. This
     * matters when the source image changes. smallOpBitmap is left as it was.
     */
    public void clear(){
        ruihuaBitmap=null;
        heibaiBitmap=null;
        lightBitmap=null;
        enhanceBitmap=null;
        yuantuBitmap=null;
    }


}
