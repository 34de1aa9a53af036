/*
 * Bottom dialog that lists two fixed choices, taking a photo or picking from the phone album, and
 * passes the tapped position to an OnItemDialogClickListener. A separate button only dismisses the
 * dialog.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.scantreasure.R;

/**
 * Description : 图片
 */
public class ImageSelecDialog extends Dialog {

    /**
     * The listener receives the position in this array: 0 means take a photo and 1 means pick from
     * the album.
     */
    private final String[] FACE_MODE = {"拍照", "从手机相册选择"};

    private OnItemDialogClickListener listener;

    /**
     * Window placement is set in the constructor, before onCreate, so the dialog opens anchored to
     * the bottom at full screen width.
     */
    public ImageSelecDialog(Context context) {
        super(context, R.style.SelectModeDialogStyle);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        //这一步是为了Lisview能够完全填充屏幕宽度
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_select);

        ListView listView = findViewById(R.id.dmsm_listview);
        TextView button = findViewById(R.id.dmsm_button);
        button.setOnClickListener(v -> dismiss());
        listView.setAdapter(new MyAdapter());

        // Tapping an item calls the listener without a null check and leaves the dialog open, so
        // the listener must be set before the dialog is shown.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemDialogClick(position);
        });
    }

    public void setOnItemDialogClickListener(OnItemDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter takes its row count and labels directly from FACE_MODE, so adding an entry there
     * adds a row.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FACE_MODE.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getContext(), R.layout.item_image_select, null);
            TextView textView = view.findViewById(R.id.imsm_textview);
            textView.setText(FACE_MODE[position]);
            return view;
        }
    }

    public interface OnItemDialogClickListener {
        void onItemDialogClick(int position);
    }

}
