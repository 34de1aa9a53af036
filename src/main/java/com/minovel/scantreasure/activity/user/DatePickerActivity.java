/*
 * Shows an inline date picker for filtering the recharge history. initView sets the title, builds
 * the picker through TimePickerBuilder and shows it straight away, embedded in a FrameLayout. The
 * picker starts on today and limits selection to a range that ends today. Each selection is
 * formatted as yyyy-MM-dd and written into the TextView passed to show. Outside taps and the back
 * key are both set not to dismiss it.
 */
package com.minovel.scantreasure.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovel.scantreasure.R;
import com.minovel.scantreasure.base.BaseActivity;
import com.pickerview.builder.TimePickerBuilder;
import com.pickerview.listener.CustomListener;
import com.pickerview.listener.OnTimeSelectListener;
import com.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Purpose:充值记录筛选
 */
public class DatePickerActivity extends BaseActivity {
    FrameLayout                       date_picker;
    TextView                          datepaicker_show;
    View                              titleView;
    private                  TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        initView();

    }

    private void initView() {
        titleView = findViewById(R.id.datepicker_title);
        date_picker = findViewById(R.id.datepaicker_timer);
        datepaicker_show = findViewById(R.id.datepaicker_show);
        initTitle(titleView);
        title_name.setText(R.string.recarge_history_title);
        // initTimePicker must run first because it assigns pvTime. The view passed to show is the
        // one the select listener later receives and casts to TextView.
        initTimePicker();
        pvTime.show(datepaicker_show, false);


    }

    private void initTimePicker() {


        // Today serves as both the initial selection and the upper bound of the range.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the 0 here means the first month.
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);
        // The listener casts the view to TextView, so show must be given a TextView. The builder
        // turns on only the first three of the six columns to match the yyyy-MM-dd output, blanks
        // every label, and embeds the picker in date_picker, where outside taps do not cancel it.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(getTime(date));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setDecorView(date_picker)
                .setOutSideColor(Color.TRANSPARENT)
                .setOutSideCancelable(false)
                .build();
        // Combined with setOutSideCancelable(false), this means neither the back key nor an
        // outside tap dismisses the picker.
        pvTime.setKeyBackCancelable(false);

    }

    private String getTime(Date date) {
        // A new formatter is built on each call and uses the default locale. It produces a
        // four-digit year followed by a two-digit month and day, separated by dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

}
