/*
 * Formats counts for display: below 10000 as plain digits, otherwise as a number of 万 rounded to
 * the nearest hundred 万.
 */
package com.minovel.scantreasure.utils.data;

public class NumberUtils {

  public static String formatToHundredTenThousand(long number) {
    if (number < 10000) {
      return String.valueOf(number);
    } else {
      double tenThousand = number / 10000d;
      // E.g. 1,260,000 gives 126, then round(1.26) = 1, so "100万"; 15000 gives round(0.015) = 0,
      // so "0万".
      long roundedValue = Math.round(tenThousand / 100) * 100L;
      return roundedValue + "万";
    }
  }

  public static String formatToRoundedTenThousand(long number) {
    if (number < 10000) {
      return String.valueOf(number);
    } else {
      long roundedValue = Math.round(number / 1000000d) * 100L;
      return roundedValue + "万";
    }
  }

}
