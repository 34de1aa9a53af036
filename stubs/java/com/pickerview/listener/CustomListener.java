/*
 * Stand-in for the date picker library's CustomListener (com.pickerview.listener), which no
 * reachable repository serves; written from DatePickerActivity's use.
 */
package com.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** v: the layout given to TimePickerBuilder.setLayoutRes, once inflated */
    void customLayout(View v);
}
