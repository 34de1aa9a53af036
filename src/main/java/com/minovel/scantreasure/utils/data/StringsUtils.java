package com.minovel.scantreasure.utils.data;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * String helpers.
 */
public class StringsUtils {

    /**
     * Colours every occurrence of key in text with the theme colour. A null text gives "", an
     * empty key leaves the text plain.
     */
    public static CharSequence highlight(String text, String key) {
        if (text == null) {
            return "";
        }
        SpannableString spannableString = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return spannableString;
        }
        int index = text.indexOf(key);
        while (index >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#18C1D7")), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(key, index + key.length());
        }
        return spannableString;
    }

    /**
     * Joins the list with separator, e.g. [a, b, c] and ',' give "a,b,c"; an empty list gives "".
     */
    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
