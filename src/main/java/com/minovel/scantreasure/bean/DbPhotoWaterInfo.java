/*
 * ORMLite entity for wt_image that records a watermark's settings for a saved image, linked by
 * image_actual_name. It holds the placement (translation, center point, rotation and scale), the
 * text with its color, size and width, the displaying view's aspect ratio, and a custom-or-app
 * flag.
 */
package com.minovel.scantreasure.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 保存每个图片对应水印信息的实体
 */
@DatabaseTable(tableName = "wt_image")
public class DbPhotoWaterInfo implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * uWaterPath and LJ_YT_path are not set by the 13-argument constructor, so they stay null
     * until they are assigned directly.
     */
    @DatabaseField(columnName = "uWaterPath")
    public String uWaterPath;//水印地址
    @DatabaseField(columnName = "LJ_YT_path")
    public String LJ_YT_path;
    @DatabaseField(columnName = "image_actual_name")
    public String image_actual_name;//保存图片名字【关联图片的名字】


    /**
     * Placement is stored twice: as an integer translation here and as the float centerX and
     * centerY below. They are separate columns, and nothing in this class keeps them in agreement.
     */
    @DatabaseField(columnName = "bitmapTransX")//水印的位置
    public int bitmapTransX;
    @DatabaseField(columnName = "bitmapTransY")
    public int bitmapTransY;
    @DatabaseField(columnName = "rotateAngle")
    public float rotateAngle;//角度
    @DatabaseField(columnName = "scaleNumber")
    public float scaleNumber;//缩放比例
    @DatabaseField(columnName = "textContent")
    public String textContent;//显示的內容
    @DatabaseField(columnName = "singlestate")
    public boolean singlestate;
    @DatabaseField(columnName = "textColor")//显示的颜色
    public int textColor;
    /**
     * ratioView is a float width-to-height ratio; for example, a 1080 by 1440 view gives 1080 /
     * 1440 = 0.75.
     */
    @DatabaseField(columnName = "ratioView")//显示的View的宽高比
    public float ratioView;

    @DatabaseField(columnName = "textSize")
    public float textSize;
    @DatabaseField(columnName = "centerX")
    public float centerX;
    @DatabaseField(columnName = "centerY")
    public float centerY;
    /**
     * textWidth is an int while textSize is a float, so this column holds whole values only.
     */
    @DatabaseField(columnName = "textWidth")
    public int textWidth;

    /**
     * @param image_actual_name 保存图片名字【关联图片的名字】
     * @param bitmapTransX      水印的位置
     * @param bitmapTransY
     * @param rotateAngle       角度
     * @param scaleNumber       缩放比例
     * @param textContent       显示的內容
     * @param textColor         显示的内容的颜色
     * @param singlestate       true 则是自定义水印 false则是APP水印
     * @param ratioView         显示的View的宽高比
     * @param textSize          显示的View显示的文字的大小
     * @param centerX           中心点相对于图片的坐标点X
     * @param centerY           中心点相对于图片的坐标点Y
     * @param textWidth         文字显示的长度
     */
    public DbPhotoWaterInfo(String image_actual_name, int bitmapTransX, int bitmapTransY, float rotateAngle, float scaleNumber, String textContent, int textColor, boolean singlestate, float ratioView, float textSize, float centerX, float centerY, int textWidth) {
        this.image_actual_name = image_actual_name;
        this.bitmapTransX = bitmapTransX;
        this.bitmapTransY = bitmapTransY;
        this.rotateAngle = rotateAngle;
        this.scaleNumber = scaleNumber;
        this.textContent = textContent;
        this.singlestate = singlestate;
        this.textColor = textColor;
        this.ratioView = ratioView;
        this.textSize = textSize;
        this.centerX = centerX;
        this.centerY = centerY;
        this.textWidth = textWidth;
    }

    /**
     * ORMLite builds instances from wt_image rows through this no-argument constructor.
     */
    public DbPhotoWaterInfo() {
    }
}
