/*
 * Shows a centered dialog for naming a new folder, with five shortcut labels that insert today's
 * date, the weekday or fixed words into the name field. The constructor reads the current time
 * once and formats the year, the zero-padded month and day, and a Chinese weekday name. onCreate
 * builds the views and wires every listener, and the done button passes the trimmed name to
 * OnItemDirectoryListener. setTitle and setValue use views found in onCreate, so they work only
 * after the dialog has been created, and the listener must be set before done is pressed.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.view.MyEditText;

// 首页新建文件夹
public class MyCreateDirDialog extends Dialog implements View.OnClickListener {
    private int screenWidth;

    private ImageButton ibClose;
    private MyEditText metName;
    private Button btnDone;

    private TextView tvWl1, tvWl2, tvWl3, tvWl4, tvWl5;
    private TextView dialog_title;

    /**
     * Date parts are fixed when the dialog is constructed and reused by every label and shortcut
     * tap.
     */
    private String year, month, weekDay, date;
    private OnItemDirectoryListener onItemListener;

    public MyCreateDirDialog(Context context, int width) {
        super(context, R.style.MyCreateDirDialogStyle);
        this.screenWidth = width;
        Time time = new Time();
        time.setToNow();
        year = String.valueOf(time.year);
        // Time.month is zero-based, hence the +1. Month and day are padded to two digits, so March
        // 5 gives month 03 and date 05.
        int mymonth = time.month + 1;
        int mydate = time.monthDay;
        // Time.weekDay runs from 0 to 6 with 0 for Sunday. getWeek names 1 to 6 and returns 0
        // unchanged, and that 0 is turned into the Sunday name just below.
        weekDay = String.valueOf(time.weekDay);
        weekDay = getWeek(weekDay);
        if (weekDay.equals("0")) {
            weekDay = "星期日";
        }

        if (mymonth < 10) {
            month = "0" + String.valueOf(mymonth);
        } else {
            month = String.valueOf(mymonth);
        }

        if (mydate < 10) {
            date = "0" + String.valueOf(mydate);
        } else {
            date = String.valueOf(mydate);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_create_folder);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is 75.3 percent of screenWidth; for example, 1080 px gives 813 px after
        // the int cast.
        params.width = (int) (screenWidth * 0.753);
        window.setAttributes(params);

        // init UI
        ibClose = (ImageButton) findViewById(R.id.ib_cdd_close);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        metName = (MyEditText) findViewById(R.id.met_cdd_name);
        btnDone = (Button) findViewById(R.id.btn_cdd_done);

        tvWl1 = (TextView) findViewById(R.id.tv_cdd_wl1);
        tvWl2 = (TextView) findViewById(R.id.tv_cdd_wl2);
        tvWl3 = (TextView) findViewById(R.id.tv_cdd_wl3);
        tvWl4 = (TextView) findViewById(R.id.tv_cdd_wl4);
        tvWl5 = (TextView) findViewById(R.id.tv_cdd_wl5);

        // init value
        tvWl1.setText(year + "-" + month + "-" + date);
        tvWl4.setText(weekDay);
        tvWl5.setText(year + "年" + month + "月" + date + "日");

        tvWl1.setOnClickListener(this);
        tvWl2.setOnClickListener(this);
        tvWl3.setOnClickListener(this);
        tvWl4.setOnClickListener(this);
        tvWl5.setOnClickListener(this);

        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored and the dialog stays open; otherwise
                // the trimmed name is reported and the dialog closes.
                String inputName = metName.getText().toString().trim();
                if (!TextUtils.isEmpty(inputName)) {
                    onItemListener.onItemDirClick(inputName);
                    dismiss();
                }
            }
        });

        // The done button's background follows the edit state that MyEditText reports.
        metName.getOnEditStateChanged(new MyEditText.OnEditStateChangedListener() {
            public void onEditClick(boolean isEdit) {
                if (isEdit) {
                    btnDone.setBackgroundResource(R.drawable.home_dir_btn_bg_shape);
                } else {
                    btnDone.setBackgroundResource(R.drawable.home_dir_btn_not_bg_shape);
                }
            }
        });

        metName.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void afterTextChanged(Editable editable) {
                metName.setEditTextDrawable();
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Only valid after onCreate, since dialog_title is looked up there.
     */
    public void setTitle(String title) {
        dialog_title.setText(title);
    }

    /**
     * Selecting all of the text means the next shortcut tap replaces the name instead of appending
     * to it (see onClick).
     */
    public void setValue(String newName) {
        metName.setText(newName);
        metName.selectAll();
    }

    /**
     * If the whole text is selected, the shortcut text replaces it; otherwise the shortcut is
     * appended, after a space, to the full text wherever the cursor is. For example, "Notes" with
     * no selection plus the 文档 label gives "Notes 文档". After setValue("abc") selects all, the same
     * tap gives " 文档". An empty field counts as fully selected.
     */
    public void onClick(View view) {
        // get selection value
        int index = metName.getSelectionStart();
        int lastIndex = metName.getSelectionEnd();
        String findKey = metName.getText().toString().substring(index, lastIndex);
        String oldText = "";
        if (!metName.getText().toString().equals(findKey)) {
            oldText = metName.getText().toString();
        }

        int viewId = view.getId();
        if (viewId == R.id.tv_cdd_wl1) {
            metName.setText(oldText + " " + year + "-" + month + "-" + date);
            // The cursor is moved to the end, so further typing continues after the inserted
            // words.
            metName.setSelection(metName.getText().length());
        } else if (viewId == R.id.tv_cdd_wl2) {
            metName.setText(oldText + " 文档");
            metName.setSelection(metName.getText().length());
        } else if (viewId == R.id.tv_cdd_wl3) {
            metName.setText(oldText + " 证卡");
            metName.setSelection(metName.getText().length());
        } else if (viewId == R.id.tv_cdd_wl4) {
            metName.setText(oldText + " " + weekDay);
            metName.setSelection(metName.getText().length());
        } else if (viewId == R.id.tv_cdd_wl5) {
            metName.setText(oldText + " " + year + "年" + month + "月" + date + "日");
            metName.setSelection(metName.getText().length());
        }
    }

    //监听事件
    public void setOnItemNameListener(OnItemDirectoryListener onItemNameListener) {
        this.onItemListener = onItemNameListener;
    }

    public interface OnItemDirectoryListener {
        void onItemDirClick(String inputName);
    }

    // 日期得到星期
    private String getWeek(String week) {
        // 7 is also mapped; any other value, 0 included, comes back unchanged.
        if ("7".equals(week)) {
            week = "星期天";
        } else if ("1".equals(week)) {
            week = "星期一";
        } else if ("2".equals(week)) {
            week = "星期二";
        } else if ("3".equals(week)) {
            week = "星期三";
        } else if ("4".equals(week)) {
            week = "星期四";
        } else if ("5".equals(week)) {
            week = "星期五";
        } else if ("6".equals(week)) {
            week = "星期六";
        }
        return week;
    }
}
