/*
 * Backs a list of PhotoInfo thumbnails where the user picks images and can see the order they were
 * picked in. Selection lives in two places: the isSelectItem flag on each PhotoInfo, and
 * mSelectItemList, whose order sets each item's selectPosition number. getView brings the list in
 * line with the flag of each row it draws, then tells the SelectPictureCountInterface whether
 * none, all or some items are selected. The listener has to be set before the first getView, since
 * it is called there with no null check.
 */
package com.minovel.scantreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <desc>
 * 目录管理界面的图片集合
 * </desc>
 */

public class DirectoryManagerAdapter extends BaseAdapter {
    private List<PhotoInfo> mAllItemList;
    private Context context;
    private int screenWidth;
    private List<PhotoInfo> mSelectItemList = new ArrayList<>();

    private boolean isShow = false;
    private SelectPictureCountInterface listener;

    /**
     * Called with state 0 when nothing is selected, 1 when every item is, 2 otherwise, plus the
     * selected count.
     */
    public interface SelectPictureCountInterface {
        void getIsSelectListNull(int position, int selectSize);
    }

    //记录序号
    private String allSerial = "";

    public DirectoryManagerAdapter(Context context, int screenWidth, List<PhotoInfo> mAllItemList) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.mAllItemList = mAllItemList;
    }

    @Override
    public int getCount() {
        return mAllItemList.size();
    }

    @Override
    public PhotoInfo getItem(int position) {
        return mAllItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image_directory, null);
            holder = new ViewHolder();
            holder.ivPicture = convertView.findViewById(R.id.iv_iid_picture);
            holder.rlIid = convertView.findViewById(R.id.rl_iid);
            holder.tvNum = convertView.findViewById(R.id.tv_iid_num);
            holder.tvAllSerial = convertView.findViewById(R.id.tv_iid_all_serial);
            holder.tvAllName = convertView.findViewById(R.id.tv_iid_all_name);
            holder.imageMaskView = convertView.findViewById(R.id.image_mask_shape);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlIid.getLayoutParams();
            // Each row is two thirds of the given width tall, e.g. 720 px for a 1080 px width.
            layoutParams.height = (int) (screenWidth / 1.5);
            holder.rlIid.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Badge visibility is set on every bind because a recycled row keeps whatever state it
        // last had.
        holder.tvNum.setVisibility(isShow ? View.VISIBLE : View.GONE);
        final PhotoInfo photoInfo = getItem(position);
        // Writes the current list index back into the item each time it is drawn.
        photoInfo.position = position;


        //序号设置
        int intAllSerial = position + 1;
        // Pads to two digits: position 4 shows "05", position 11 shows "12".
        if (intAllSerial < 10) {
            allSerial = "0" + String.valueOf(intAllSerial);
        } else {
            allSerial = String.valueOf(intAllSerial);
        }
        holder.tvAllSerial.setText(allSerial);

        //图片名称设置
        if (photoInfo.imgName != null) {
            holder.tvAllName.setText(photoInfo.imgName);
        } else {
            holder.tvAllName.setText("");
        }
        //不做磁盘缓存
        Glide.with(context).load(photoInfo.showImagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivPicture);

        // A newly flagged item is appended and numbered by the list size, so the third one picked
        // shows 3; an item already in the list keeps its number.
        if (photoInfo.isSelectItem) {
            if (!mSelectItemList.contains(photoInfo)) {
                mSelectItemList.add(photoInfo);
                photoInfo.selectPosition = mSelectItemList.size();
            }
            holder.tvNum.setText(photoInfo.selectPosition + "");
            holder.tvNum.setBackgroundResource(R.mipmap.serial_number_bg);
            holder.imageMaskView.setVisibility(View.VISIBLE);
        } else {
            // Unflagged items leave the list, but the items still in it keep their earlier
            // selectPosition numbers.
            if (mSelectItemList.size() > 0) {
                mSelectItemList.remove(photoInfo);
            }
            holder.tvNum.setText("");
            holder.tvNum.setBackgroundResource(R.drawable.directory_biaoshi_bg_shape);
            holder.imageMaskView.setVisibility(View.GONE);
        }

        // The count comes from the list after this row's update, so it reflects only rows drawn so
        // far and earlier setAllSelect calls.
        if (mSelectItemList.size() == 0) {
            listener.getIsSelectListNull(0, mSelectItemList.size());
        } else if (mSelectItemList.size() == mAllItemList.size()) {
            listener.getIsSelectListNull(1, mSelectItemList.size());
        } else {
            listener.getIsSelectListNull(2, mSelectItemList.size());
        }
        return convertView;
    }

    /**
     * 全选
     */
    public void setAllSelect(boolean isAllSelect) {
        // Rebuilds the list from scratch: selecting all numbers items 1 to n in list order,
        // deselecting leaves it empty and clears every flag.
        mSelectItemList.clear();
        int position = 1;
        for (PhotoInfo photoItem : mAllItemList) {
            photoItem.isSelectItem = isAllSelect;
            if (isAllSelect) {
                photoItem.selectPosition = position;
                mSelectItemList.add(photoItem);
                position++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 是否展示序号
     *
     * @param isShow 是否展示
     */
    public void setIsShowSerial(boolean isShow) {
        // Applies the next time rows are drawn; this call does not refresh the view.
        this.isShow = isShow;
    }

    /**
     * 获取选择后的图片list
     *
     * @return 被选中的图片list
     */
    public List<PhotoInfo> getSelectPath() {
        // Returns the live list, not a copy, so the caller sees later changes to the selection.
        return mSelectItemList;
    }

    /**
     * 删除被选中的图片list
     */
    public void removeSelectItemList() {
        // Removes each selected object from the full list, then empties the selection and redraws.
        for (int i = 0; i < mSelectItemList.size(); i++) {
            mAllItemList.remove(mSelectItemList.get(i));
        }
        mSelectItemList.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        /**
         * 显示的图片
         */
        ImageView ivPicture;
        /**
         * 选择的状态 的 容器
         */
        TextView tvNum;
        /**
         * 显示所有的 序号的 textview
         */
        TextView tvAllSerial;
        /**
         * 显示所有图片的  “名称”
         */
        TextView tvAllName;
        /**
         * 设置  选中的图片的  item背景
         */
        View imageMaskView;
        RelativeLayout rlIid;
    }

    /**
     * 设置选择监听
     */
    public void setSelectListNullListener(SelectPictureCountInterface listener) {
        this.listener = listener;
    }
}
