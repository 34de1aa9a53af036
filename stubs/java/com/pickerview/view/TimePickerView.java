/*
 * Stand-in for the date picker library's TimePickerView (com.pickerview.view), which no reachable
 * repository serves. Written from DatePickerActivity's calls: it inflates the layout given to
 * setLayoutRes and hands it to the CustomListener. One NumberPicker per field (year, month, day,
 * hour, min, second) picks the date, kept inside the range date: the layout's own NumberPickers
 * with those ids, or new ones put into its "timepicker" view (or its root). The picker is embedded
 * in the decor view. The picked date goes to onTimeSelect when the layout's "btnSubmit" is tapped,
 * or, in a layout without one, after every change.
 */
package com.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final String[] ID_NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final ViewGroup decorView;
    /** covers the decor view in the outside colour; the picker layout sits at its bottom */
    private final FrameLayout rootView;
    private final View contentView;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar selected = Calendar.getInstance();
    private boolean keyBackCancelable = true;
    private View clickView;
    /** true: onTimeSelect follows every change (the layout has no submit button) */
    private boolean selectOnChange = true;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        decorView = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(builder.outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.builder.cancelable) {
                    dismiss();
                }
            }
        });
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        if (builder.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.layoutRes, rootView, false);
        } else {
            contentView = new LinearLayout(context);
            contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.BOTTOM;
        }
        // taps on the picker itself do not count as outside
        contentView.setClickable(true);
        rootView.addView(contentView);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        initPickers(wheels);
        View holder = findByName("timepicker");
        if (!(holder instanceof ViewGroup)) {
            holder = contentView;
        }
        if (wheels.getChildCount() > 0 && holder instanceof ViewGroup) {
            ((ViewGroup) holder).addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View submit = findByName("btnSubmit");
        if (submit != null) {
            selectOnChange = false;
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                }
            });
        }

        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
    }

    /** The view of the inflated layout with the id of this name, or null. */
    private View findByName(String idName) {
        Context context = builder.context;
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id != 0 ? contentView.findViewById(id) : null;
    }

    /** Takes the layout's NumberPickers; the missing ones are made and put into wheels. */
    private void initPickers(LinearLayout wheels) {
        Context context = builder.context;
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampToRange();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < 6; i++) {
            View found = findByName(ID_NAMES[i]);
            NumberPicker picker;
            if (found instanceof NumberPicker) {
                picker = (NumberPicker) found;
            } else {
                picker = new NumberPicker(context);
                wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setTextSize(textSize);
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            final boolean isMonth = FIELDS[i] == Calendar.MONTH;
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // months are kept 0-based like Calendar and shown from 1
                    return (isMonth ? value + 1 : value) + label;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    onPickerChanged();
                }
            });
            picker.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            pickers[i] = picker;
        }
        updatePickers();
    }

    private void onPickerChanged() {
        int day = pickers[2].getValue();
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, pickers[0].getValue());
        selected.set(Calendar.MONTH, pickers[1].getValue());
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        selected.set(Calendar.MINUTE, pickers[4].getValue());
        selected.set(Calendar.SECOND, pickers[5].getValue());
        clampToRange();
        updatePickers();
        if (selectOnChange) {
            returnData();
        }
    }

    private void clampToRange() {
        if (builder.startDate != null && selected.before(builder.startDate)) {
            selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && selected.after(builder.endDate)) {
            selected.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    /** Sets each picker's bounds (narrower in the first and last year and month of the range) and value. */
    private void updatePickers() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        boolean startYear = start != null && year == start.get(Calendar.YEAR);
        boolean endYear = end != null && year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH);
        boolean endMonth = endYear && month == end.get(Calendar.MONTH);
        setRange(pickers[0], start != null ? start.get(Calendar.YEAR) : year - 100,
                end != null ? end.get(Calendar.YEAR) : year + 100, year);
        setRange(pickers[1], startYear ? start.get(Calendar.MONTH) : 0, endYear ? end.get(Calendar.MONTH) : 11, month);
        setRange(pickers[2], startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        setRange(pickers[3], 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setRange(pickers[4], 0, 59, selected.get(Calendar.MINUTE));
        setRange(pickers[5], 0, 59, selected.get(Calendar.SECOND));
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // the bounds are widened first so the new ones never cross the old ones
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setValue(value);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
    }

    private void returnData() {
        if (builder.timeSelectListener != null && isShowing()) {
            builder.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        keyBackCancelable = isCancelable;
    }

    /**
     * Puts the picker into the decor view. v is handed back to onTimeSelect; with withAnim the
     * picker slides in from the bottom.
     */
    public void show(View v, boolean withAnim) {
        clickView = v;
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
        if (withAnim) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            contentView.startAnimation(in);
        }
        rootView.requestFocus();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
