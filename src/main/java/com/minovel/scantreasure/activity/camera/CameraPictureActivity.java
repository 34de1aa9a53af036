/*
 * Shows the photos from CameraDataListInfo's list as a full-size swipeable pager with a horizontal
 * thumbnail strip underneath, and lets the user delete the current photo or open it in
 * CameraPictureEditActivity. getData builds two lists, preImageViewList for the pager and pathList
 * for the strip, kept at the same indexes as photoInfos. selectPosition links the pager page, the
 * strip highlight, the counter text, and the delete and edit actions. Tapping edit sets
 * isStartIntent, so the next onStart decodes every image again and refreshes both adapters.
 */
package com.minovel.scantreasure.activity.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.minovel.scantreasure.MyApplication;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.CameraDataListInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.dialog.SelectCardTypeDialog;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.cache.ACache;
import com.minovel.scantreasure.utils.show.ETTipUtil;
import com.minovel.scantreasure.view.PreviewImageView;

import java.io.File;
import java.util.ArrayList;

public class CameraPictureActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton mIbBack;
    Button mBtnComplete;
    ViewPager mVpBrowse;
    RecyclerView mRlBrowse;
    ImageButton mIbDelete;
    TextView mTvCurrent;
    TextView mTvSum;
    ImageButton mIbEditor;
    RelativeLayout mRlBottom;
    RelativeLayout tip_crop_layout;
    TextView tip_crop_text;
    RelativeLayout tip_ok_layout;
    TextView tip_ok_text;


    private ArrayList<DbPhotoInfo> photoInfos;
    private MyPagerAdapter vpAdapter;
    private MyRecyclerAdapter rvAdapter;
    /**
     * Flipped by tapping any pager image; it shows or hides only the thumbnail strip, which starts
     * visible.
     */
    private boolean isShowBottomPilot = true;
    /**
     * Pre-built page views, one per photoInfos entry at the same index; the pager adds these exact
     * instances instead of inflating new ones.
     */
    private ArrayList<PreviewImageView> preImageViewList = new ArrayList<PreviewImageView>();
    /**
     * The image path behind each page at the same index, so the strip's thumbnail matches the
     * pager image.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private int selectPosition = 0;

    /**
     * True only between tapping edit and the next onStart, so the first onStart after onCreate
     * does not decode every image a second time.
     */
    private boolean isStartIntent = false;
    private int screenWidth;
    private Context context = CameraPictureActivity.this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_picture);
        initView();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVpBrowse.getLayoutParams();
        // Gives the pager a 3:4 width-to-height box: a 1080 px wide screen yields a pager 1440 px
        // tall.
        lp.height = (int) (screenWidth / 0.75);
        mVpBrowse.setLayoutParams(lp);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRlBrowse.setLayoutManager(manager);
        // initView must run first because initData writes to the counter views, and initData must
        // precede initOnClick because the page listener calls rvAdapter, which initData creates.
        initData();
        initOnClick();
    }

    private void initView() {
        mIbBack = findViewById(R.id.acp_ib_back);
        mBtnComplete = findViewById(R.id.acp_btn_complete);
        mVpBrowse = findViewById(R.id.acp_vp_browse);
        mRlBrowse = findViewById(R.id.acp_rl_browse);
        mIbDelete = findViewById(R.id.acp_ib_delete);
        mTvCurrent = findViewById(R.id.acp_tv_current);
        mTvSum = findViewById(R.id.acp_tv_sum);
        mIbEditor = findViewById(R.id.acp_ib_editor);
        mRlBottom = findViewById(R.id.acp_rl_bottom);
        tip_crop_layout = findViewById(R.id.tip_crop_layout);
        tip_crop_text = findViewById(R.id.tip_crop_text);
        tip_ok_layout = findViewById(R.id.tip_ok_layout);
        tip_ok_text = findViewById(R.id.tip_ok_text);

        mIbBack.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
        mIbDelete.setOnClickListener(this);
        mIbEditor.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both lists are cleared before getData, otherwise the reload would append a second copy
        // of every view and path.
        if (isStartIntent) {
            isStartIntent = false;
            preImageViewList.clear();
            pathList.clear();
            getData();
            rvAdapter.notifyDataSetChanged();
            // The pager only rebuilds its pages because getItemPosition returns POSITION_NONE,
            // which discards the old views after notifyDataSetChanged.
            vpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one PreviewImageView per entry. The first decode with inJustDecodeBounds set only
     * reads the image size and returns no bitmap. The sample size is then fixed at 4 regardless of
     * that size, so each side shrinks by four: a 4000x3000 photo becomes 1000x750, one sixteenth
     * of the pixels.
     */
    private void getData() {
        for (int i = 0; i < photoInfos.size(); i++) {
            // Entries with img_type 1008 show image_path_1 and pass their dotArrX_1/dotArrY_1
            // points to setRectXY; all others show show_path and get no points.
            if (photoInfos.get(i).img_type == 1008) {
                PreviewImageView imageView = new PreviewImageView(this);
                String imagePath = photoInfos.get(i).image_path_1;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;
                imageView.setImagebitmap(BitmapFactory.decodeFile(imagePath, options));
                imageView.setRectXY(photoInfos.get(i).dotArrX_1, photoInfos.get(i).dotArrY_1);
                preImageViewList.add(imageView);
                pathList.add(imagePath);
            } else {
                PreviewImageView imageView = new PreviewImageView(this);
                String imagePath = photoInfos.get(i).show_path;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = 4;
                options.inJustDecodeBounds = false;
                imageView.setImagebitmap(BitmapFactory.decodeFile(imagePath, options));
                preImageViewList.add(imageView);
                pathList.add(imagePath);
            }
        }
    }

    private void initData() {
        photoInfos = CameraDataListInfo.getList();
        preImageViewList.clear();
        pathList.clear();
        getData();
        // Opens on the last photo: with 5 photos selectPosition is 4, and the counter reads "5"
        // and " / 5".
        selectPosition = photoInfos.size() - 1;
        mTvSum.setText(" / " + photoInfos.size());
        mTvCurrent.setText(String.valueOf(photoInfos.size()));
        //设置viewpage
        vpAdapter = new MyPagerAdapter();
        mVpBrowse.setAdapter(vpAdapter);
        //下边recyclerview
        rvAdapter = new MyRecyclerAdapter();
        mRlBrowse.setAdapter(rvAdapter);
        // Called after setAdapter, since the pager has no pages to select before an adapter is
        // attached.
        mVpBrowse.setCurrentItem(selectPosition);
        rvAdapter.setBg(selectPosition);
    }

    private void initOnClick() {
        //设置viewpage点击
        mVpBrowse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter 1-based while selectPosition stays 0-based, then scrolls the
                // strip to the page and repaints its highlight.
                selectPosition = position;
                mRlBrowse.smoothScrollToPosition(position);
                mTvCurrent.setText(String.valueOf(position + 1));
                rvAdapter.setBg(position);
                rvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Shows the crop tip under the "is_first_crop" key; tapping it shows the second tip, which
        // hides itself when tapped.
        ETTipUtil.showTipView(this, "is_first_crop", tip_crop_layout, tip_crop_text
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ETTipUtil.showTipView(context, null, tip_ok_layout, tip_ok_text);
                        tip_ok_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tip_ok_layout.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that arrives too soon after the previous one, so a double tap cannot finish
        // twice or open two editors.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.acp_ib_back:
                finish();
                break;
            case R.id.acp_btn_complete:
                // Unlike back, complete raises the static MyApplication.isClickCameraComplete flag
                // before closing, for other screens to read.
                MyApplication.isClickCameraComplete = true;
                finish();
                break;
            case R.id.acp_ib_delete:
                showDeleteDialog();
                break;
            case R.id.acp_ib_editor:
                // Set before both edit paths, so even if the card dialog is closed without a
                // choice, the next onStart still reloads.
                isStartIntent = true;
                // For img_type 1006 the side is asked first through SelectCardTypeDialog; the
                // break stops the editor from also opening directly.
                if(photoInfos.get(selectPosition).img_type == 1006){
                    SelectCardTypeDialog dialog = new SelectCardTypeDialog(this, screenWidth);
                    dialog.show();
                    dialog.setOnSelectClickListener(oscListener);
                    break;
                }
                Intent intent = new Intent(CameraPictureActivity.this, CameraPictureEditActivity.class);
                intent.putExtra("selectPosition", selectPosition);
                startActivity(intent);
                break;
        }
    }

    /**
     * Serves the pre-built views from preImageViewList. destroyItem detaches a view so that it can
     * be added to the container again later, because a view may have only one parent.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoInfos.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PreviewImageView imageView = preImageViewList.get(position);
            // The listener is attached each time a page is instantiated; each tap flips
            // isShowBottomPilot and the strip's visibility.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShowBottomPilot = !isShowBottomPilot;
                    mRlBrowse.setVisibility(isShowBottomPilot ? View.VISIBLE : View.GONE);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ListHoldewer> {
        /**
         * Index of the highlighted thumbnail; setBg only stores it, so callers must call
         * notifyDataSetChanged to repaint.
         */
        private int pos;

        @NonNull
        @Override
        public ListHoldewer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(CameraPictureActivity.this, R.layout.item_recyclerview, null);
            ListHoldewer holder = new ListHoldewer(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ListHoldewer holder, final int position) {
            // thumbnail(0.1f) first loads a copy at a tenth of the size, then replaces it with the
            // full load.
            Glide.with(CameraPictureActivity.this).load(pathList.get(position)).thumbnail(0.1f).into(holder.imageview);

            // The selected item gets the item_re_shape frame and all others get item_white_shape,
            // so every bound row must be redrawn when the selection moves.
            if (position == pos) {
                holder.imageview.setBackgroundResource(R.drawable.item_re_shape);
            } else {
                holder.imageview.setBackgroundResource(R.drawable.item_white_shape);
            }

            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current layout position at tap time, rather than the
                    // position captured at bind, to choose the pager page; changing pages also
                    // fires onPageSelected.
                    final int clickPos = holder.getLayoutPosition();
                    mVpBrowse.setCurrentItem(clickPos);
                    mTvCurrent.setText(String.valueOf(position + 1));
                    rvAdapter.setBg(position);
                    rvAdapter.notifyDataSetChanged();
                    vpAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoInfos.size();
        }

        class ListHoldewer extends RecyclerView.ViewHolder {
            ImageView imageview;

            ListHoldewer(View itemView) {
                super(itemView);
                imageview = itemView.findViewById(R.id.iv_show);
            }
        }

        void setBg(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Both branches open the editor with the same selectPosition and differ only in the isFront
     * extra taken from the dialog.
     */
    SelectCardTypeDialog.OnSelectClickInterface oscListener = new SelectCardTypeDialog.OnSelectClickInterface() {
        @Override
        public void setSelectClick(boolean isFront) {
            if (isFront) {
                Intent intent = new Intent(CameraPictureActivity.this, CameraPictureEditActivity.class);
                intent.putExtra("isFront", true);
                intent.putExtra("selectPosition", selectPosition);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CameraPictureActivity.this, CameraPictureEditActivity.class);
                intent.putExtra("isFront", false);
                intent.putExtra("selectPosition", selectPosition);
                startActivity(intent);
            }
        }
    };

    private void showDeleteDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除当前图片")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes each stored file of the current entry whose path is non-empty;
                        // the result of File.delete is ignored, so a missing file does not stop
                        // the rest.
                        DbPhotoInfo data = photoInfos.get(selectPosition);
                        if (!TextUtils.isEmpty(data.image_path_1)) {
                            File file = new File(data.image_path_1);
                            file.delete();
                        }
                        if (!TextUtils.isEmpty(data.image_path_2)) {
                            File file = new File(data.image_path_2);
                            file.delete();
                        }
                        if (!TextUtils.isEmpty(data.crop_path_1)) {
                            File file = new File(data.crop_path_1);
                            file.delete();
                        }
                        if (!TextUtils.isEmpty(data.crop_path_2)) {
                            File file = new File(data.crop_path_2);
                            file.delete();
                        }
                        if (!TextUtils.isEmpty(data.show_path)) {
                            File file = new File(data.show_path);
                            file.delete();
                        }
                        // The same index is removed from all three lists to keep them aligned with
                        // each other and with the pager and strip positions.
                        photoInfos.remove(selectPosition);
                        preImageViewList.remove(selectPosition);
                        pathList.remove(selectPosition);
                        mTvSum.setText("/" + photoInfos.size());
                        // The shortened list replaces the cached "photolist" entry.
                        ACache.get(CameraPictureActivity.this).remove("photolist");
                        ACache.get(CameraPictureActivity.this).put("photolist", photoInfos);
                        // Closes the screen once the last photo is gone; finish does not return,
                        // so the adapter refresh below still runs.
                        if (photoInfos.size() == 0 || preImageViewList.size() == 0) {
                            finish();
                        }
                        rvAdapter.notifyDataSetChanged();
                        vpAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        deleteDialog.show();
        // Colours are set after show(), because AlertDialog only returns its buttons once the
        // dialog has been shown.
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#18C1D7"));
        deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#18C1D7"));
    }
}
