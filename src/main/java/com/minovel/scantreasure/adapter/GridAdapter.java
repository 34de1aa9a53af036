/*
 * Binds photo items into tiles showing a two-digit serial, name, thumbnail, remark button, label
 * icon and, in selection mode, a selection number over a mask. Selection lives in each PhotoInfo's
 * isSelectItem flag and in mSelectItemList, which binding keeps in step with the flags and which
 * setAllSelect and removeSelectItemList rebuild or empty. After each bind an optional listener
 * learns whether none, all or some items are selected. Taps, remark taps and long-press drags go
 * to separate callbacks, and in search mode a tile is marked when it matches searchStr.
 */
package com.minovel.scantreasure.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.inteface.IDragListener;
import com.minovel.scantreasure.utils.AppUtils;
import com.minovel.scantreasure.utils.database.DataBaseUtil;
import com.minovel.scantreasure.utils.view.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ListHoldewer> {

    private Activity activity;
    private List<PhotoInfo> mAllItemList;//全部数据
    /**
     * Scratch value rewritten on every bind; it only holds the last serial text formatted.
     */
    private String allSerial = "";
    private ItemClickListener mItemClickListener;
    /**
     * Controls tvNum visibility; read only during binding, so a change shows after the next
     * refresh.
     */
    private boolean isShow = false;
    private boolean isSearch = false;
    private DirectoryManagerAdapter.SelectPictureCountInterface listener;
    /**
     * Selected items in the order they joined; an item's selectPosition is its 1-based place at
     * the time it was added.
     */
    private List<PhotoInfo> mSelectItemList = new ArrayList<>();
    /**
     * Read by the holder to set each tile's height.
     */
    private int screenWidth;
    private IDragListener iDragListener;
    private ItemRmarkClickListener itemRmarkClickListener;
    /**
     * Read only while isSearch is true.
     */
    private String searchStr;

    public GridAdapter(Activity activity,List<PhotoInfo> data, int screenWidth,IDragListener iDragListener){
        this.activity = activity;
        this.mAllItemList = data;
        this.screenWidth = screenWidth;
        this.iDragListener = iDragListener;
    }

    @Override
    public ListHoldewer onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(activity,R.layout.item_image_directory, null);
        return new ListHoldewer(inflate);
    }

    @Override
    public void onBindViewHolder(final ListHoldewer holder, final int position) {

        if (isShow){

            holder.tvNum.setVisibility(View.VISIBLE);
        }else {

            holder.tvNum.setVisibility(View.GONE);
        }

        final PhotoInfo photoInfo = mAllItemList.get(position);
        // Stamps the item with its current position on every bind, so the value follows reordering
        // once rows are rebound.
        photoInfo.position = position;

        // The serial is 1-based and padded to two digits: position 0 gives "01", position 9 gives
        // "10", position 120 gives "121".
        int number =  position + 1 ;
        if (number < 10){

            allSerial = "0"+ String.valueOf(number);
        }else {
            allSerial = String.valueOf(number);
        }
        holder.tvAllSerial.setText(allSerial);

        if (photoInfo.imgName != null){
            holder.tvAllName.setText(photoInfo.imgName);
        }else {
            holder.tvAllName.setText("");
        }

        if (!TextUtils.isEmpty(photoInfo.remark_value)){

            holder.remark_bt.setVisibility(View.VISIBLE);
        }else {
            holder.remark_bt.setVisibility(View.GONE);
        }
        holder.remark_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemRmarkClickListener.onRmarkClick(position);
            }
        });

        // Only items matching both codes get a centred, uncropped image on a card colour; all
        // others are cropped to fill on a clear background. Both branches set both values because
        // holders are recycled.
        if (photoInfo.paizhao_type == 0 && photoInfo.img_type == 1008) {
            holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.ivPicture.setBackgroundColor(CommonUtil.getColor(R.color.dir_card_bg));
        }else {
            holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.ivPicture.setBackgroundColor(Color.TRANSPARENT);
        }
        //通过Glide异步加载图片
        Glide.with(activity)
                .load(photoInfo.showImagePath)
                .transition(GenericTransitionOptions.with(R.anim.load_img_anim))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.ivPicture);

        //显示图片选中信息
        if (photoInfo.isSelectItem){

            // A selected item not yet in the list is appended and numbered by the list size. For
            // example, with two items already selected it becomes 3, and later binds keep that
            // number.
            if (!mSelectItemList.contains(photoInfo)){

                mSelectItemList.add(photoInfo);
                photoInfo.selectPosition = mSelectItemList.size();
            }

            holder.tvNum.setText(""+photoInfo.selectPosition);
            holder.tvNum.setBackgroundResource(R.mipmap.serial_number_bg);
            holder.imageMaskView.setVisibility(View.VISIBLE);

        }else {
            // An unselected item is removed on each bind, so clearing its flag elsewhere drops it
            // from the selection once its row is rebound.
            if (mSelectItemList.size() > 0){
                mSelectItemList.remove(photoInfo);
            }

            holder.tvNum.setText("");
            holder.tvNum.setBackgroundResource(R.drawable.directory_biaoshi_bg_shape);
            holder.imageMaskView.setVisibility(View.GONE);
        }


        //单击事件
        holder.rlIid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that AppUtils.isFastClick judges too close to the previous one are dropped.
                if (AppUtils.isFastClick()){

                    return;
                }
                mItemClickListener.onItemClick(position);
            }
        });

        //长按事件
        holder.rlIid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                iDragListener.startDrag(holder);
                // Returning true consumes the long press so it does not also fire the click
                // handler.
                return true;
            }
        });

        //监听是否全选或全不选
        if (listener != null){
            // Code 0 means nothing is selected, 1 means the selection size equals the item count
            // and 2 means some are selected; the size is passed too. mSelectItemList grows only as
            // selected rows are bound or through setAllSelect, so the count follows what has been
            // bound.
            if (mSelectItemList.size() == 0){

                listener.getIsSelectListNull(0,mSelectItemList.size());

            }else if(mSelectItemList.size() == mAllItemList.size()){

                listener.getIsSelectListNull(1,mSelectItemList.size());

            }else {
                listener.getIsSelectListNull(2,mSelectItemList.size());
            }
        }

        if (!TextUtils.isEmpty(photoInfo.label_list)){

            holder.tv_iid_all_label.setVisibility(View.VISIBLE);
        }else {
            holder.tv_iid_all_label.setVisibility(View.GONE);
        }

        // Marking runs only in search mode; otherwise the marker keeps whatever visibility the
        // recycled view had.
        if (isSearch == true){

            boolean isHighlight = false;
            if (!TextUtils.isEmpty(photoInfo.remark_value) && photoInfo.remark_value.contains(searchStr)){

                isHighlight = true;
            }

            if (!TextUtils.isEmpty(photoInfo.label_list) && photoInfo.label_list.contains(searchStr)){

                isHighlight = true;
            }

            if (!TextUtils.isEmpty(photoInfo.imgName) && photoInfo.imgName.contains(searchStr)){

                isHighlight = true;
            }

            // Type codes come from DataBaseUtil mapping the search text, and a match on either
            // code marks the item just as a text match does.
            if (photoInfo.paizhao_type == DataBaseUtil.isTakeType(searchStr)){

                isHighlight = true;
            }

            if (photoInfo.img_type == DataBaseUtil.isImageType(searchStr)){

                isHighlight = true;
            }

            // When the take-type code for the search text is 5, items whose take type is -1 are
            // marked as well.
            if (DataBaseUtil.isTakeType(searchStr) == 5 && photoInfo.paizhao_type == -1){

                isHighlight = true;
            }

            if (isHighlight){

                holder.iv_iid_search_tag.setVisibility(View.VISIBLE);
            }else {

                holder.iv_iid_search_tag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAllItemList.size();
    }

    class ListHoldewer extends RecyclerView.ViewHolder{
        RelativeLayout rlIid;
        ImageView ivPicture;
        ImageButton remark_bt;
        TextView tvNum;
        TextView tvAllSerial;
        TextView tvAllName;
        View imageMaskView;
        ImageView tv_iid_all_label;
        TextView iv_iid_search_tag;

        ListHoldewer(View itemView) {
            super(itemView);
            //获取到图片视图
            ivPicture = itemView.findViewById(R.id.iv_iid_picture);
            remark_bt = itemView.findViewById(R.id.remark_bt);
            //获取到图片视图下选中状态视图
            rlIid = itemView.findViewById(R.id.rl_iid);
            iv_iid_search_tag = itemView.findViewById(R.id.iv_iid_search_tag);
            tvNum = itemView.findViewById(R.id.tv_iid_num);
            tvAllSerial = itemView.findViewById(R.id.tv_iid_all_serial);
            tvAllName = itemView.findViewById(R.id.tv_iid_all_name);
            imageMaskView = itemView.findViewById(R.id.image_mask_shape);
            tv_iid_all_label = itemView.findViewById(R.id.tv_iid_all_label);

            // The cast requires rl_iid's parent in the item layout to be a RelativeLayout. The
            // tile height is two thirds of screenWidth, so 1080 gives 720.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlIid.getLayoutParams();
            layoutParams.height = (int) (screenWidth/1.5);
            rlIid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds the selection from scratch. With true, every item is flagged and numbered 1 to n in
     * list order; with false, all flags are cleared and the list stays empty. It then refreshes
     * every row.
     */
    public void setAllSelect(boolean isAllSelect){

        mSelectItemList.clear();

        int i = 1;
        for (PhotoInfo photoInfo : mAllItemList) {

            photoInfo.isSelectItem = isAllSelect;
            if (isAllSelect){

                photoInfo.selectPosition = i;
                mSelectItemList.add(photoInfo);
                i++;
            }
        }

        notifyDataSetChanged();
    }

    public void setIsShowSerial(boolean isShowSerial){

        this.isShow = isShowSerial;
    }

    /**
     * Like the other setters here it does not refresh; call a notify method afterward.
     */
    public void setIsSearch(boolean isSearch){

        this.isSearch = isSearch;
    }

    public void setStrSearch(String searchStr){

        this.searchStr = searchStr;
    }

    /**
     * Returns the adapter's own list, not a copy, so later binds and setAllSelect change what the
     * caller holds.
     */
    public List<PhotoInfo> getSelectPath(){

        return mSelectItemList;
    }

    /**
     * Removes each selected item from the list given to the constructor, so the caller's list
     * shrinks too, then clears the selection and refreshes.
     */
    public void removeSelectItemList(){

        for (int i = 0; i < mSelectItemList.size(); i++) {

            mAllItemList.remove(mSelectItemList.get(i));
        }

        mSelectItemList.clear();

        notifyDataSetChanged();
    }

    /**
     * Set this to receive the select-state callbacks after each bind; with null, none are made.
     */
    public void setSelectListNullListener(DirectoryManagerAdapter.SelectPictureCountInterface listener){

        this.listener = listener;
    }

    // 提供set方法
    public void setOnItemClickListener(ItemClickListener mItemClickListener) {

        this.mItemClickListener = mItemClickListener;
    }

    // 定义一个接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnRmarkClickListener(ItemRmarkClickListener mItemRmarkClickListener) {

        this.itemRmarkClickListener = mItemRmarkClickListener;
    }

    // 定义一个接口
    public interface ItemRmarkClickListener {
        void onRmarkClick(int position);
    }
}
