/*
 * ORMLite entity for tb_photo_edit_water that stores one text watermark's placement per image
 * path: translation, rotation, scale, text content and color.
 */
package com.minovel.scantreasure.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The class declares no id field, so its rows are located by querying columns such as imagepath
 * rather than by a key.
 */
@DatabaseTable(tableName = "tb_photo_edit_water")
public class DbPhotoEditInfo {
    @DatabaseField(columnName = "imagepath")
    public String imagepath;//图片路径
    @DatabaseField(columnName = "mBitmapTransX")
    public int mBitmapTransX;//水印的位置
    @DatabaseField(columnName = "mBitmapTransY")
    public int mBitmapTransY;
    @DatabaseField(columnName = "mRotateAngle")
    public float mRotateAngle;//角度
    @DatabaseField(columnName = "mScaleNumber")
    public float mScaleNumber;//缩放比例
    @DatabaseField(columnName = "mTextContent")
    public String mTextContent;//显示的內容
    @DatabaseField(columnName = "mTextColor")
    public int mTextColor;//显示的颜色

    public DbPhotoEditInfo() {
    }

    /**
     * The argument order differs from the field order: the text content comes second, before the
     * two translation values.
     */
    public DbPhotoEditInfo(String imagepath, String mTextContent, int mBitmapTransX, int mBitmapTransY, float mRotateAngle, float mScaleNumber, int mTextColor) {
        this.imagepath = imagepath;
        this.mBitmapTransX = mBitmapTransX;
        this.mBitmapTransY = mBitmapTransY;
        this.mRotateAngle = mRotateAngle;
        this.mScaleNumber = mScaleNumber;
        this.mTextContent = mTextContent;
        this.mTextColor = mTextColor;
    }
}
