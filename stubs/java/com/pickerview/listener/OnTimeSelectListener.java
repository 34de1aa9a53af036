/*
 * Stand-in for the date picker library's OnTimeSelectListener (com.pickerview.listener), which no
 * reachable repository serves; written from DatePickerActivity's use.
 */
package com.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** date: the picked date; v: the view given to TimePickerView.show */
    void onTimeSelect(Date date, View v);
}
