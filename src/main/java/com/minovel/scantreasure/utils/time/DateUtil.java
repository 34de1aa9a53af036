/*
 * Formats the current time into fixed string patterns, parses one of those patterns back into a
 * Date, and turns a count of seconds into day, hour and minute text. Each call creates its own
 * SimpleDateFormat, using the device's default locale and time zone.
 */
package com.minovel.scantreasure.utils.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static  String getSystemNameSmall(){
        // SS prints milliseconds with at least two digits, so the result is 14 or 15 characters
        // long.
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyMMddHHmmssSS");
        Date date     =   new Date();
        String str    =   formatter.format(date);
        return str;
    }

    public static  String getSystemTimeSmall(){
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS");
        Date date     =   new Date();
        String str    =   formatter.format(date);
        return str;
    }

    public static  String getSystemTime(){
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date     =   new Date();
        String str    =   formatter.format(date);
        return str;
    }

    public static  String getSystemTimeforShare(){
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd HHmmss");
        Date date     =   new Date();
        String str    =   formatter.format(date);
        return str;
    }

    public static  String getSystemDate(){
        SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd");
        Date date     =   new Date();
        String str    =   formatter.format(date);
        return str;
    }

    public  static Date stringToDate(String strTime){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With a ParsePosition, parse returns null instead of throwing when the text does not
        // match the pattern.
        ParsePosition position = new ParsePosition(0);
        Date strtodate = formatter.parse(strTime, position);
        return strtodate;
    }


    /**
     * 将秒（s）转换成天，小时，分钟
     */
    public static String formatDuring(int timeSum) {
        int day=0;
        int hour = 0;
        int minute = 0;

        String sutr = "";

        // For example, 90061 s gives 1 day with 3661 left, then 1 hour with 61 left, then 1
        // minute; leftover seconds are dropped.
        day = timeSum/(24*60*60);
        timeSum=timeSum%(24*60*60);
        hour = timeSum/(60*60);
        timeSum=timeSum%(60*60);
        minute = timeSum/60;

        // Zero parts are omitted, so 3600 yields only the hour part and anything under 60 yields
        // an empty string.
        if(day!=0){
            sutr = day +"天";
        }
        if(hour!=0){
            sutr = sutr+hour+"小时";
        }
        if(minute!=0){
            sutr = sutr+minute+"分钟";
        }

        return sutr;
    }
}
