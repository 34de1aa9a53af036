/*
 * Bottom sheet that lists four share targets in a horizontal RecyclerView and sends the image at
 * imgPath through PlatfromUtil for the one tapped. MyAdapter binds each position's icon and label
 * from the parallel shareIcons and shareNames arrays and stores the position as the item view's
 * tag. The item click listener reads that tag back and passes it to the handler set in onCreate,
 * which picks the share call by position and then dismisses the dialog.
 */
package com.minovel.scantreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.utils.PlatfromUtil;
import com.minovel.scantreasure.utils.show.ETToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareJPGDialog extends Dialog implements View.OnClickListener {
    private final String TAG = "ShareJPGDialog";
    private final Activity context;
    private final int screenWidth;
    /**
     * shareNames and shareIcons are indexed together, and getItemCount uses shareNames.length, so
     * both arrays need the same length and order.
     */
    private static final String[] shareNames = {"微信", "朋友圈", "QQ", "短信"};
    private final int[] shareIcons = {R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments, R.drawable.ssdk_oks_classic_qq, R.drawable.ssdk_oks_classic_shortmessage};
    private final String imgPath;

    public ShareJPGDialog(Activity context, int screenWidth, String imgPath) {
        super(context, R.style.MovePictureDialogStyle);
        this.screenWidth = screenWidth;
        this.imgPath = imgPath;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_single_jpg);
        RecyclerView rlDialogDmaList = (RecyclerView) findViewById(R.id.rl_dssj_list);
        Button btn = (Button) findViewById(R.id.btn_dssj_cancel);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        //在代码里 设置数据
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlDialogDmaList.setLayoutManager(manager);
        MyAdapter myAdapter = new MyAdapter();
        rlDialogDmaList.setAdapter(myAdapter);
        // position is the adapter index stored as a tag in onBindViewHolder, so these cases follow
        // the order of shareNames.
        myAdapter.setItemClickListener(position -> {
            Log.e("条目点击", "点击了第" + position + "个条目");
            switch (position) {
                case 0:
                    // Positions 0 and 1 both call PlatfromUtil.shareWX and differ only in the int
                    // argument: 1 for the first, 0 for the second.
                    PlatfromUtil.shareWX(context, 1, imgPath);
                    break;
                case 1:
                    PlatfromUtil.shareWX(context, 0, imgPath);
                    break;
                case 2:
                    // These callbacks can arrive after the dismiss below; the error toast uses the
                    // Activity, not the dialog.
                    PlatfromUtil.shareQQImg(context, imgPath, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            Log.e(TAG, "onComplete: qq分享回调成功");
                        }

                        @Override
                        public void onError(UiError uiError) {
                            Log.e(TAG, "onError:qq分享回调失败 " + uiError.errorCode + uiError.errorMessage);
                            ETToastUtil.show(context, "qq分享失败,请确认安装最新版qq客户端并登录");
                        }

                        @Override
                        public void onCancel() {
                            Log.e(TAG, "onCancel: qq分享取消");
                        }

                        @Override
                        public void onWarning(int i) {
                            Log.e(TAG, "onWarning: ");
                        }
                    });
                    break;
                case 3:
                    PlatfromUtil.shareSingleImage(context, imgPath);
                    break;
            }
            // Every tap closes the dialog, including a position outside 0 to 3, which shares
            // nothing.
            dismiss();
        });

        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dssj_cancel) {
            this.dismiss();
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ListHoldewer> {
        private OnItemClickListener mItemClickListener;

        class ListHoldewer extends RecyclerView.ViewHolder {
            ImageView ivSrc;
            TextView tvName;

            public ListHoldewer(@NonNull View itemView) {
                super(itemView);
                ivSrc = itemView.findViewById(R.id.iv_idsj_src);
                tvName = itemView.findViewById(R.id.tv_idsj_name);
            }
        }

        @NonNull
        @Override
        public ListHoldewer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holders are recycled, so the click listener reads the position from the view tag set
            // at bind time rather than capturing it here.
            final View inflate = View.inflate(getContext(), R.layout.item_dialog_share_jpg, null);
            final ListHoldewer listHoldewer = new ListHoldewer(inflate);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick((Integer) v.getTag());
                    }

                }
            });
            return listHoldewer;
        }

        @Override
        public void onBindViewHolder(@NonNull ListHoldewer holder, int position) {
            holder.ivSrc.setImageResource(shareIcons[position]);
            holder.tvName.setText(shareNames[position]);
            // The tag is rewritten on each bind, keeping it in step when a recycled view shows a
            // new position.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return shareNames.length;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }
    }

    /**
     * Carries the adapter position of the tapped share item from MyAdapter to the handler in
     * onCreate.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
