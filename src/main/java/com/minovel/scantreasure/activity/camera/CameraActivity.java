/*
 * Runs a portrait camera screen that draws detected document edges over the live preview, saves
 * each shot in the chosen mode, and hands the batch on for cropping. Preview frames go to a
 * single-thread executor for edge detection. A shutter press runs takePicture, then savePicture on
 * a worker thread, then onPictureSaved back on the UI thread. The batch lives in the shared
 * CameraDataListInfo list, and after every save it is copied to the ACache entry "photolist" so it
 * survives a process restart; goComplete and exitCamera both empty it. The camera is opened in
 * onResume and released in onPause, and preview starts only once both the camera and the surface
 * exist.
 */
package com.minovel.scantreasure.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.minovel.detectline.DetectConfig;
import com.minovel.detectline.detectlineAPI;
import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.activity.editor.CropPictureActivity2;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.model.ConstantUtil;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.DetectLineUtil;
import com.minovel.scantreasure.utils.bitmap.BitmapUtils;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.cache.PreferenceUtil;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.file.CameraPictureUtil;
import com.minovel.scantreasure.utils.file.StreamUtil;
import com.minovel.scantreasure.utils.show.CameraTipToast;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.minovel.scantreasure.utils.view.CameraBarUtil;
import com.minovel.scantreasure.view.BottomView;
import com.minovel.scantreasure.view.CameraGridView;
import com.minovel.scantreasure.view.DetectView;
import com.minovel.scantreasure.view.ResolutionPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拍照页面：预览时实时识别文档四边；每张照片经 CameraPictureUtil 保存成 DbPhotoInfo，放入
 * CameraDataListInfo.photoCameraList 和 ACache "photolist"；完成后整批交给 CropPictureActivity2 裁切。
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    // 模式条(BottomView)的位置 → 拍照类型 paizhao_type：证卡 0，票据 2，文档 1，原图 5
    private static final int[] TAKE_TYPES = {0, 2, 1, 5};
    /**
     * Parallel to FLASH_ICONS and indexed by flashIndex; each flash tap moves one step, so the
     * order is off, on, auto and then back to off.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};
    private static final int[] FLASH_ICONS = {R.mipmap.flash_off, R.mipmap.flash_on, R.mipmap.flash_auto};

    SurfaceView sv_camera;
    DetectView camera_detect;
    CameraGridView camera_grid;
    BottomView carmeraScorll;
    ImageView ib_camera_flash;
    ImageView ib_camera_grid;
    ImageView ib_camera_a4mode;
    ImageView ib_camera_autofocus;
    ImageView ib_camera_thumb;
    View ib_camera_hd;
    View ib_camera_both;
    View ib_camera_back;
    View ib_camera_film;
    View rl_camera_thumb;
    TextView tv_camera_thumb_num;
    View btn_camera_complete;

    private Camera camera;
    /**
     * One detector instance, used by savePicture on worker threads for corner detection and passed
     * into the CameraPictureUtil save and compose calls.
     */
    private final detectlineAPI api = new detectlineAPI();
    /**
     * A single thread, so at most one preview detection runs at a time; isDetecting keeps further
     * frames from queueing behind it.
     */
    private final ExecutorService detectExecutor = Executors.newSingleThreadExecutor();
    private String directoryName;
    private boolean hasSurface;
    /**
     * Preview size as the camera reports it, in landscape sensor orientation; used both for
     * detection and for turning a kept preview frame into a bitmap.
     */
    private int previewWidth, previewHeight;
    // 最近一帧预览（NV21）
    private byte[] previewData;
    /**
     * Volatile because it is set where preview frames arrive and cleared on the detection thread.
     */
    private volatile boolean isDetecting;
    /**
     * Blocks a second shutter press until the picture from the first is saved; it is cleared on
     * the UI thread after saving and also when the camera closes, so a pause during a shot does
     * not leave the shutter locked.
     */
    private boolean isTaking;
    /**
     * Starts from the mode bar's current selection and follows each item tap; savePicture stamps
     * it on every DbPhotoInfo and passes it to the crop helpers.
     */
    private int takeType;
    private int flashIndex;
    private boolean isGrid;
    private boolean isA4;
    private boolean isBoth;
    // 双面：已拍的正面，等待拍反面
    private DbPhotoInfo frontInfo;
    /**
     * Index handed to the resolution popup when the popup is first built; the selection listener
     * updates it.
     */
    private int resolution = 2;
    /**
     * Built on first use with the picture sizes of the camera open at that moment, then kept for
     * later taps.
     */
    private ResolutionPopupWindow resolutionPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Null when opened from Home; ComposeActivity then makes a new folder.
        directoryName = getIntent().getStringExtra(ConstantUtil.DIRECTORY_NAME);
        initView();
        // takeType must be set before any shot; the mode bar index is mapped through TAKE_TYPES,
        // e.g. index 2 gives 1 (document).
        takeType = TAKE_TYPES[CameraBarUtil.getCurrentSelectedIndex()];
        // A batch left in the cache (the process was ended mid-batch) is taken up again.
        if (CameraDataListInfo.getList().isEmpty()) {
            // Unchecked cast: onPictureSaved writes this entry as the whole ArrayList of
            // DbPhotoInfo.
            ArrayList<DbPhotoInfo> cacheList = (ArrayList<DbPhotoInfo>) ACache.get(this).getAsObject("photolist");
            if (cacheList != null) {
                CameraDataListInfo.setList(cacheList);
            }
        }
    }

    private void initView() {
        sv_camera = findViewById(R.id.sv_camera);
        camera_detect = findViewById(R.id.camera_detect);
        camera_grid = findViewById(R.id.camera_grid);
        carmeraScorll = findViewById(R.id.carmeraScorll);
        ib_camera_flash = findViewById(R.id.ib_camera_flash);
        ib_camera_hd = findViewById(R.id.ib_camera_hd);
        ib_camera_grid = findViewById(R.id.ib_camera_grid);
        ib_camera_a4mode = findViewById(R.id.ib_camera_a4mode);
        ib_camera_both = findViewById(R.id.ib_camera_both);
        ib_camera_autofocus = findViewById(R.id.ib_camera_autofocus);
        ib_camera_back = findViewById(R.id.ib_camera_back);
        ib_camera_film = findViewById(R.id.ib_camera_film);
        ib_camera_thumb = findViewById(R.id.ib_camera_thumb);
        rl_camera_thumb = findViewById(R.id.rl_camera_thumb);
        tv_camera_thumb_num = findViewById(R.id.tv_camera_thumb_num);
        btn_camera_complete = findViewById(R.id.btn_camera_complete);

        // The surface callback reports through surfaceCreated when preview can start; see
        // openCamera.
        sv_camera.getHolder().addCallback(this);
        ib_camera_flash.setOnClickListener(this);
        ib_camera_hd.setOnClickListener(this);
        ib_camera_grid.setOnClickListener(this);
        ib_camera_a4mode.setOnClickListener(this);
        ib_camera_both.setOnClickListener(this);
        ib_camera_autofocus.setOnClickListener(this);
        ib_camera_back.setOnClickListener(this);
        ib_camera_film.setOnClickListener(this);
        ib_camera_thumb.setOnClickListener(this);
        rl_camera_thumb.setOnClickListener(this);
        btn_camera_complete.setOnClickListener(this);

        camera_grid.setVisibility(View.GONE);
        // 模式条：证卡/票据/文档/原图
        carmeraScorll.init();
        carmeraScorll.setOnTtemclickListener(new BottomView.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                // A mode change applies to the next shot only; photos already in the batch keep
                // the takeType they were saved with.
                takeType = TAKE_TYPES[position];
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the end of the chain (ComposeOverActivity) or by CameraPictureActivity's
        // complete button. An emptied batch closes the camera; a remaining one goes on to crop.
        if (MyApplication.isClickCameraComplete) {
            MyApplication.isClickCameraComplete = false;
            if (CameraDataListInfo.getList().isEmpty()) {
                finish();
                return;
            }
            // The batch is handed on before the camera reopens; the copy and clearing happen in
            // goComplete's success callback.
            goComplete();
        }
        // Refreshes the count and thumbnail from the shared list before the camera reopens.
        updateThumb();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, and onResume opens it again.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a detection already running finish but accepts no new tasks.
        detectExecutor.shutdown();
        CameraTipToast.cancelToast();
    }

    @Override
    public void onBackPressed() {
        exitCamera();
    }

    private void openCamera() {
        // Already open: a second onResume without an onPause leaves the camera as it is.
        if (camera != null) return;
        // Camera.open() with no id opens the first back-facing camera and returns null when the
        // device has none, hence the check below.
        camera = Camera.open();
        if (camera == null) {
            ETToastUtil.show(this, "无法打开相机");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Read from the default parameters; the preview size is never changed here, so these
        // values hold until the camera is released.
        previewWidth = parameters.getPreviewSize().width;
        previewHeight = parameters.getPreviewSize().height;
        // The flash mode chosen before a pause is set again.
        if (flashIndex != 0) {
            parameters.setFlashMode(FLASH_MODES[flashIndex]);
            camera.setParameters(parameters);
        }
        // 竖屏预览
        camera.setDisplayOrientation(90);
        // The callback is registered before preview starts, so every frame goes to onPreviewFrame.
        camera.setPreviewCallback(this);
        // Preview needs both a camera and a surface; whichever of openCamera and surfaceCreated
        // runs second starts it.
        if (hasSurface) {
            startPreview(sv_camera.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // If attaching the surface throws, startPreview is skipped and the error is only logged,
        // so no preview runs.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // The callback is cleared first, so no frame reaches onPreviewFrame for a camera that is
        // about to be released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        isTaking = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // openCamera checks this flag, so a camera reopened after this waits for the next
        // surfaceCreated.
        hasSurface = false;
    }

    /**
     * 预览帧：保留最近一帧，并在后台识别四边画到 DetectView；上一帧还在识别时这一帧不识别
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Every frame is kept, skipped ones too, so a shot without JPEG data can fall back to the
        // newest preview image.
        previewData = data;
        // Frames that arrive while a detection runs are dropped, not queued.
        if (isDetecting) return;
        isDetecting = true;
        // The sizes are copied, so the background task uses the values that belong to this frame.
        final int width = previewWidth, height = previewHeight;
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Frames are landscape while the view is portrait, so the frame's x values are the
                // view's y values: setLine takes them first, with the frame width as raw height.
                DetectLineUtil.detectPreview(data, width, height, (xPoints, yPoints) ->
                        camera_detect.setLine(xPoints, yPoints, width, height));
                // Cleared only after the lines are drawn, so the next frame after this point
                // starts a new detection.
                isDetecting = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, which also keeps a double shutter
        // tap from reaching takePicture.
        if (AppUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ib_camera_film) {
            takePicture();
        } else if (id == R.id.btn_camera_complete) {
            if (CameraDataListInfo.getList().isEmpty()) {
                ETToastUtil.show(this, "请先拍照");
                return;
            }
            goComplete();
        } else if (id == R.id.ib_camera_thumb || id == R.id.rl_camera_thumb) {
            // 查看已拍的照片（CameraPictureActivity 读 CameraDataListInfo）
            if (!CameraDataListInfo.getList().isEmpty()) {
                startActivity(new Intent(this, CameraPictureActivity.class));
            }
        } else if (id == R.id.ib_camera_back) {
            exitCamera();
        } else if (id == R.id.ib_camera_flash) {
            // Cycles 0→1→2→0; e.g. from auto (2) the next tap gives (2+1)%3 = 0, which is off.
            flashIndex = (flashIndex + 1) % FLASH_MODES.length;
            ib_camera_flash.setImageResource(FLASH_ICONS[flashIndex]);
            // With no open camera only the index and icon change; openCamera applies the index
            // when it next opens the camera.
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(FLASH_MODES[flashIndex]);
                camera.setParameters(parameters);
            }
        } else if (id == R.id.ib_camera_grid) {
            isGrid = !isGrid;
            camera_grid.setVisibility(isGrid ? View.VISIBLE : View.GONE);
            ib_camera_grid.setImageResource(isGrid ? R.mipmap.camera_grid_on : R.mipmap.camera_grid_off);
        } else if (id == R.id.ib_camera_autofocus) {
            // 对焦一次，对焦期间图标高亮
            if (camera == null) return;
            ib_camera_autofocus.setImageResource(R.mipmap.camera_autofocus_select);
            // The icon is reset whether focusing succeeded or not.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    ib_camera_autofocus.setImageResource(R.mipmap.camera_autofocus);
                }
            });
        } else if (id == R.id.ib_camera_hd) {
            showResolution();
        } else if (id == R.id.ib_camera_a4mode) {
            setA4Mode(!isA4);
        } else if (id == R.id.ib_camera_both) {
            setBothMode(!isBoth);
        }
    }

    /**
     * A4 模式（img_type 1005）与双面模式（1006）只能开一个
     */
    private void setA4Mode(boolean a4) {
        // Turning one mode on first turns the other off. Turning a mode off calls nothing else, so
        // the two methods never recurse into each other.
        if (a4) setBothMode(false);
        isA4 = a4;
        ib_camera_a4mode.setImageResource(isA4 ? R.mipmap.a4_mode_on : R.mipmap.a4_mode_off);
        if (isA4) CameraTipToast.show(this, "A4模式", true);
    }

    private void setBothMode(boolean both) {
        if (both) setA4Mode(false);
        isBoth = both;
        ib_camera_both.setSelected(isBoth);
        // A front side still waiting for its back is dropped with its files.
        if (!isBoth && frontInfo != null) {
            DataBaseUtil.deleteImageFile(frontInfo, null);
            frontInfo = null;
        }
        // The mode bar is unlocked whatever the new state is.
        carmeraScorll.setCanScroll(true);
        if (isBoth) CameraTipToast.show(this, "请拍摄正面", true);
    }

    private void showResolution() {
        // Needs an open camera, because the popup lists that camera's supported picture sizes.
        if (camera == null) return;
        if (resolutionPopup == null) {
            resolutionPopup = new ResolutionPopupWindow(this, ib_camera_hd, resolution, camera.getParameters().getSupportedPictureSizes());
            resolutionPopup.setOnResolutionSelectedListener(new ResolutionPopupWindow.OnResolutionSelectedListener() {
                @Override
                public void onResolutionSelected(int res, int photoWidth, int photoHeight) {
                    resolution = res;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        // Applied at once to the open camera, so the new size takes effect from
                        // the next shot.
                        parameters.setPictureSize(photoWidth, photoHeight);
                        camera.setParameters(parameters);
                    }
                    resolutionPopup.dismiss();
                }
            });
        }
        resolutionPopup.show();
    }

    private void takePicture() {
        if (camera == null || isTaking) return;
        isTaking = true;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {
                // The preview stops with the shot; it runs on while the picture is saved.
                cam.startPreview();
                // The latest preview frame is taken now, on the callback thread, as savePicture's
                // fallback image.
                final byte[] frame = previewData;
                // Saving, detection and cropping run on a new thread, and the result comes back
                // through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final DbPhotoInfo info = savePicture(data, frame);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isTaking = false;
                                onPictureSaved(info);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Runs on the UI thread with savePicture's result. A non-null result is a finished photo; null
     * means either a front side now pending or a failed save.
     */
    private void onPictureSaved(DbPhotoInfo info) {
        if (info != null) {
            // After every add the whole list is written to "photolist" again, so the cache matches
            // the batch.
            CameraDataListInfo.getList().add(info);
            ACache.get(this).put("photolist", CameraDataListInfo.getList());
            updateThumb();
            carmeraScorll.setCanScroll(true);
            // In both mode the prompt goes back to the front side for the next card.
            if (isBoth) CameraTipToast.show(this, "请拍摄正面", true);
        } else if (isBoth && frontInfo != null) {
            // 正面已拍：反面拍完之前不能换模式
            carmeraScorll.setCanScroll(false);
            CameraTipToast.show(this, "请拍摄反面", true);
        } else if (frontInfo != null) {
            // 保存期间双面模式已关闭：正面连同文件一并丢弃
            DataBaseUtil.deleteImageFile(frontInfo, null);
            frontInfo = null;
        } else {
            ETToastUtil.show(this, "拍照失败，请重新拍摄");
        }
    }

    /**
     * 保存一张照片（后台线程）：原图竖向存为 SCAN 文件，识别四个顶点，再按模式
     * 生成裁切图(1008)、A4 图(1005)或双面合成图(1006)。双面的正面返回 null，留在 frontInfo。
     */
    private DbPhotoInfo savePicture(byte[] data, byte[] frame) {
        Bitmap bitmap = null;
        // A null or empty JPEG is not decoded.
        if (data != null && data.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // 相机没有给出 JPEG 数据时，用最近一帧预览代替
        if (bitmap == null && frame != null) {
            bitmap = nv21ToBitmap(frame, previewWidth, previewHeight);
        }
        if (bitmap == null) return null;
        // 传感器图像是横向的，竖屏拍照顺时针转 90 度
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        // Detection and the single-mode crop read this saved file; the A4 and both-side paths use
        // jpgData instead.
        String imagePath = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SCAN_NAME);
        BitmapUtils.saveBitmap(bitmap, imagePath, 100);
        // The bytes are taken before recycle, because the bitmap cannot be used after it.
        byte[] jpgData = BitmapUtils.bitToByte(bitmap);
        bitmap.recycle();

        // 识别四个顶点（左上、右上、右下、左下）；识别不到时取整张图
        int[] x = {0, 0, 0, 0}, y = {0, 0, 0, 0};
        // detectCorners writes the four corners into x and y in place.
        api.detectCorners(imagePath, DetectConfig.detectType, x, y);
        // All eight values still zero counts as no detection; e.g. a 3000x4000 image then gets x
        // 0,3000,3000,0 and y 0,0,4000,4000.
        if (Arrays.equals(x, new int[4]) && Arrays.equals(y, new int[4])) {
            x = new int[]{0, imgWidth, imgWidth, 0};
            y = new int[]{0, 0, imgHeight, imgHeight};
        }
        // Stored as comma-separated text with a trailing comma, e.g. "0,3000,3000,0,".
        String dotX = "", dotY = "";
        for (int i = 0; i < 4; i++) {
            dotX += x[i] + ",";
            dotY += y[i] + ",";
        }

        // The first both-side shot becomes frontInfo and returns null. The second fills the _2
        // fields of that same record, composes a SHOW image from both crops and returns the
        // record.
        if (isBoth) {
            String cropPath = CameraPictureUtil.saveCropPicture(this, api, jpgData, takeType, x, y, imgHeight, false);
            if (frontInfo == null) {
                frontInfo = newPhotoInfo(imagePath, cropPath, dotX, dotY, 1006, null);
                return null;
            }
            DbPhotoInfo info = frontInfo;
            frontInfo = null;
            info.image_path_2 = imagePath;
            info.crop_path_2 = cropPath;
            info.dotArrX_2 = dotX;
            info.dotArrY_2 = dotY;
            info.show_path = getFilesDir() + "/" + StreamUtil.pictureName(ConstantUtil.SHOW_NAME);
            // The composed image takes its resolution from the saved "resolution" preference
            // (default 2), not from this screen's resolution field.
            CameraPictureUtil.createBothPicture(info.show_path, info.crop_path_1, info.crop_path_2, api,
                    PreferenceUtil.getInt(getApplicationContext(), "resolution", 2));
            return info;
        }
        if (isA4) {
            String showPath = CameraPictureUtil.saveA4CameraPicture(this, jpgData, api, takeType, x, y, imgHeight, false);
            // A4 keeps no crop path; its composed page goes to show_path.
            return newPhotoInfo(imagePath, null, dotX, dotY, 1005, showPath);
        }
        // Single mode crops from the saved original file.
        String cropPath = CameraPictureUtil.saveCropSingle(this, api, imagePath, takeType, x, y, imgHeight);
        return newPhotoInfo(imagePath, cropPath, dotX, dotY, 1008, null);
    }

    /**
     * Fills a DbPhotoInfo for the current folder and takeType; the remaining constructor arguments
     * are null, 0 or false.
     */
    private DbPhotoInfo newPhotoInfo(String imagePath, String cropPath, String dotX, String dotY, int imgType, String showPath) {
        // optimize_type 1002 = 原图（未加滤镜）
        return new DbPhotoInfo(directoryName, imagePath, null, cropPath, null, dotX, dotY, null, null,
                imgType, takeType, 1002, null, showPath, null, null, 0, null, null, 0, false);
    }

    /**
     * NV21 预览帧转 ARGB 图像（ITU-R BT.601，定点运算）
     */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        // Needs width*height luma bytes plus half that again for chroma; e.g. 640x480 needs 307200
        // + 153600 = 460800 bytes, and a shorter array gives null.
        int frameSize = width * height;
        if (nv21.length < frameSize * 3 / 2) return null;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Each pair of rows shares one row of interleaved V,U samples after the Y plane.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                // Luma below 16 is clamped to 0.
                int yy = Math.max((0xff & nv21[j * width + i]) - 16, 0);
                // V then U (NV21 order) is read at each even column and reused for the odd column
                // after it.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * yy;
                // Channels are held as 18-bit values clamped to 0..262143; the shifts below take
                // bits 10 to 17 of each as its 8-bit byte.
                int r = Math.min(Math.max(y1192 + 1634 * v, 0), 262143);
                int g = Math.min(Math.max(y1192 - 833 * v - 400 * u, 0), 262143);
                int b = Math.min(Math.max(y1192 + 2066 * u, 0), 262143);
                // E.g. Y=235 with U=V=128 gives yy=219 and 1192*219 = 261048 on every channel,
                // whose top byte is 254, so the pixel is 0xFFFEFEFE.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 张数和缩略图（最后一张）
     */
    private void updateThumb() {
        ArrayList<DbPhotoInfo> list = CameraDataListInfo.getList();
        // With no photos the thumbnail block is hidden and the count is left as it was.
        if (list.isEmpty()) {
            rl_camera_thumb.setVisibility(View.GONE);
            return;
        }
        rl_camera_thumb.setVisibility(View.VISIBLE);
        tv_camera_thumb_num.setText(String.valueOf(list.size()));
        DbPhotoInfo last = list.get(list.size() - 1);
        // As in CameraPictureActivity: type 1008 shows the original, the others their show_path.
        String thumbPath = last.img_type == 1008 || TextUtils.isEmpty(last.show_path) ? last.image_path_1 : last.show_path;
        Glide.with(this).load(thumbPath).into(ib_camera_thumb);
    }

    /**
     * 完成：补齐显示图后整批交给 CropPictureActivity2（CAMERA_FROM），相机这边清空
     */
    private void goComplete() {
        final ArrayList<DbPhotoInfo> list = CameraDataListInfo.getList();
        // The progress and max callbacks are ignored; only onSuccess goes on.
        CameraPictureUtil.setSavePictures(this, api, takeType, list, false, new CameraPictureUtil.OnCropSaveListener() {
            @Override
            public void onProgress(int complete) {
            }

            @Override
            public void onMax(int max) {
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent(CameraActivity.this, CropPictureActivity2.class);
                // A copy, because the shared list is emptied right after.
                intent.putExtra(ConstantUtil.PHOTO_LIST, new ArrayList<>(list));
                intent.putExtra(ConstantUtil.CAMERA_FROM, true);
                intent.putExtra(ConstantUtil.SELECT_POSTION, 0);
                if (!TextUtils.isEmpty(directoryName)) {
                    intent.putExtra(ConstantUtil.DIRECTORY_NAME, directoryName);
                }
                startActivity(intent);
                // The activity is not finished here, so the camera stays open with an empty batch
                // and a hidden thumbnail.
                list.clear();
                ACache.get(CameraActivity.this).remove("photolist");
                updateThumb();
            }
        });
    }

    /**
     * 返回：放弃这一批照片，删除其文件
     */
    private void exitCamera() {
        // Each photo's files are deleted through DataBaseUtil before the list and its cache entry
        // are cleared.
        for (DbPhotoInfo info : CameraDataListInfo.getList()) {
            DataBaseUtil.deleteImageFile(info, null);
        }
        // A pending front side is not in the list, so it is deleted separately.
        if (frontInfo != null) {
            DataBaseUtil.deleteImageFile(frontInfo, null);
            frontInfo = null;
        }
        CameraDataListInfo.getList().clear();
        ACache.get(this).remove("photolist");
        finish();
    }
}
