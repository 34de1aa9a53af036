/*
 * Shows one-time hint views. Each overload reads a boolean preference under sharpKey, defaulting
 * to true, and on first use sets it to false, makes the view visible and applies the tip font from
 * assets. Later calls with the same key do nothing, so each hint appears once per key. The first
 * overload also reports whether the hint was shown, and the last one hides the hint on click
 * before passing the click on.
 */
package com.minovel.scantreasure.utils.show;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.minovel.scantreasure.utils.cache.PreferenceUtil;

public class ETTipUtil {

    private static final String textStyle = "fonts/tip_text_style.TTF";

    public static boolean showTipView(Context context, String sharpKey, View view, TextView tipTextView) {
        // A null key shows the view without using the preference and returns right away.
        if (sharpKey == null) {
            view.setVisibility(View.VISIBLE);
            tipTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), textStyle));
            return true;
        }
        // Clearing the flag is what makes the hint one-time; a false return tells the caller the
        // hint was already shown under this key.
        if (PreferenceUtil.getBoolean(context, sharpKey, true)) {
            PreferenceUtil.putBoolean(context, sharpKey, false);
            view.setVisibility(View.VISIBLE);
            tipTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), textStyle));
            return true;
        }

        return false;
    }

    public static void showTipView(Context context, String sharpKey, View view, TextView tipTextView, TextView numTexView) {
        if (PreferenceUtil.getBoolean(context, sharpKey, true)) {
            PreferenceUtil.putBoolean(context, sharpKey, false);
            view.setVisibility(View.VISIBLE);

            // One Typeface is loaded from assets and shared by both text views.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), textStyle);
            tipTextView.setTypeface(typeface);
            numTexView.setTypeface(typeface);

        }
    }

    public static void showTipView(Context context, String sharpKey, View view, TextView tipTextView, View.OnClickListener onClickListener) {
        if (PreferenceUtil.getBoolean(context, sharpKey, true)) {
            PreferenceUtil.putBoolean(context, sharpKey, false);
            //显示提示View
            view.setVisibility(View.VISIBLE);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), textStyle);
            tipTextView.setTypeface(typeface);

            // Replaces any earlier click listener on the hint view; the hint is hidden first, and
            // then the caller's listener receives the hint view.
            view.setOnClickListener(v -> {
                view.setVisibility(View.GONE);
                onClickListener.onClick(view);
            });
        }
    }
}
