/*
 * Binds photo items into tiles with a two-digit serial, name, thumbnail, remark button and, when
 * serials are shown, a selection number over a mask. Each PhotoInfo's isSelectItem flag drives the
 * selection, which the adapter mirrors in mSelectItemList while binding and rebuilds or empties in
 * setAllSelect and removeSelectItemList. After every bind an optional listener learns whether
 * none, all or some items are selected. Taps, remark taps and long-press drags go to three
 * separate callbacks.
 */
package com.minovel.scantreasure.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minovel.scantreasure.R;
import com.minovel.scantreasure.bean.PhotoInfo;
import com.minovel.scantreasure.inteface.IDragListener;
import com.minovel.scantreasure.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.ListHoldewer>{
    private Activity activity;
    private List<PhotoInfo> mAllItemList;//全部数据
    /**
     * Scratch value rewritten on each bind; it only keeps the last serial formatted.
     */
    private String allSerial = "";
    private GridListAdapter.ItemClickListener mItemClickListener;
    private boolean isShow = false;
    private DirectoryManagerAdapter.SelectPictureCountInterface listener;
    /**
     * Selected items in the order they joined; the position in this list, counted from 1, becomes
     * the number shown on the tile.
     */
    private List<PhotoInfo> mSelectItemList = new ArrayList<>();
    /**
     * Read by the holder to set each tile's height.
     */
    private int screenWidth;
    private IDragListener iDragListener;
    private ItemRmarkClickListener itemRmarkClickListener;

    public GridListAdapter(Activity activity,List<PhotoInfo> data, int screenWidth, IDragListener iDragListener){
        this.activity = activity;
        this.mAllItemList = data;
        this.screenWidth = screenWidth;
        this.iDragListener = iDragListener;
    }

    @Override
    public GridListAdapter.ListHoldewer onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(activity,R.layout.item_image_directory, null);
        return new GridListAdapter.ListHoldewer(inflate);
    }

    @Override
    public void onBindViewHolder(final GridListAdapter.ListHoldewer holder, final int position) {

        if (isShow){

            holder.tvNum.setVisibility(View.VISIBLE);
        }else {

            holder.tvNum.setVisibility(View.GONE);
        }

        final PhotoInfo photoInfo = mAllItemList.get(position);
        // Stamps the item with its current position on every bind, so the value follows reordering
        // once rows are rebound.
        photoInfo.position = position;

        // The serial is 1-based and padded to two digits: position 3 gives "04", position 11 gives
        // "12".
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

        //通过Glide异步加载图片
        Glide.with(activity).load(photoInfo.showImagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivPicture);

        //显示图片选中信息
        if (photoInfo.isSelectItem){

            // A selected item not yet in the list is appended and numbered by the list size. For
            // example, with four already selected it becomes 5, a number that later binds keep.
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

                // Taps that AppUtils.isFastClick judges too close to the previous one are ignored.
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
                // Returning true consumes the long press so the click handler does not also fire.
                return true;
            }
        });

        //监听是否全选或全不选
        if (listener != null){
            // Code 0 means none are selected, 1 means the selection size equals the item count and
            // 2 means some are selected, with the size as the second argument.
            if (mSelectItemList.size() == 0){

                listener.getIsSelectListNull(0,mSelectItemList.size());

            }else if(mSelectItemList.size() == mAllItemList.size()){

                listener.getIsSelectListNull(1,mSelectItemList.size());

            }else {
                listener.getIsSelectListNull(2,mSelectItemList.size());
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

        ListHoldewer(View itemView) {
            super(itemView);
            //获取到图片视图
            ivPicture = itemView.findViewById(R.id.iv_iid_picture);
            remark_bt = itemView.findViewById(R.id.remark_bt);
            //获取到图片视图下选中状态视图
            rlIid = itemView.findViewById(R.id.rl_iid);
            tvNum = itemView.findViewById(R.id.tv_iid_num);
            tvAllSerial = itemView.findViewById(R.id.tv_iid_all_serial);
            tvAllName = itemView.findViewById(R.id.tv_iid_all_name);
            imageMaskView = itemView.findViewById(R.id.image_mask_shape);

            // The cast requires rl_iid's parent to be a RelativeLayout. The tile height is two
            // thirds of screenWidth, so 720 gives 480.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlIid.getLayoutParams();
            layoutParams.height = (int) (screenWidth/1.5);
            rlIid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears the selection, then either flags and numbers every item 1 to n in list order or
     * clears every flag, and refreshes all rows.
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

    /**
     * Takes effect only at the next bind; the caller must refresh.
     */
    public void setIsShowSerial(boolean isShowSerial){

        this.isShow = isShowSerial;
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<PhotoInfo> getSelectPath(){

        return mSelectItemList;
    }

    /**
     * Removes each selected item from the list given to the constructor, so the caller's list
     * shrinks too, then empties the selection and refreshes.
     */
    public void removeSelectItemList(){

        for (int i = 0; i < mSelectItemList.size(); i++) {

            mAllItemList.remove(mSelectItemList.get(i));
        }

        mSelectItemList.clear();

        notifyDataSetChanged();
    }

    public void setSelectListNullListener(DirectoryManagerAdapter.SelectPictureCountInterface listener){

        this.listener = listener;
    }

    // 提供set方法
    public void setOnItemClickListener(GridListAdapter.ItemClickListener mItemClickListener) {

        this.mItemClickListener = mItemClickListener;
    }

    // 定义一个接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnRmarkClickListener(GridListAdapter.ItemRmarkClickListener mItemRmarkClickListener) {

        this.itemRmarkClickListener = mItemRmarkClickListener;
    }

    // 定义一个接口
    public interface ItemRmarkClickListener {
        void onRmarkClick(int position);
    }
}
