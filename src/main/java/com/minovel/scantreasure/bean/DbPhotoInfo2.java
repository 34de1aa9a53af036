/*
 * ORMLite entity for one row of tb_image. Each row holds an image in a named folder with its
 * stored and used paths, its saved name, crop coordinates, and type and optimization flags. It
 * also holds a standby original image path with its own crop coordinates and two extra crop output
 * paths.
 */
package com.minovel.scantreasure.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_image")//对应数据库的表名
public class DbPhotoInfo2 implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "foldername")
    public String foldername;//所属文件夹名称
    @DatabaseField(columnName = "imagepath")//对应数据库的表字段名字
    public String imagepath;//图片存放路径
    @DatabaseField(columnName = "image_actual_name")//对应数据库的表字段名字
    public String image_actual_name;//保存图片的时候所用的字段
    @DatabaseField(columnName = "usepath")//对应数据库的表字段名字
    public String usepath;//图片使用路径【imagepath 和 usepath 一样】
    /**
     * Crop coordinates are kept as text rather than arrays, so writers and readers must agree on
     * how the points are encoded into this string and parsed back out.
     */
    @DatabaseField(columnName = "dotArrX")
    public String dotArrX;//裁剪的X坐标点
    @DatabaseField(columnName = "dotArrY")
    public String dotArrY;
    @DatabaseField(columnName = "img_type")
    public int img_type;//类型[全部 ，图片（all （0，1），image（1）A4图片（0），document（2））]
    @DatabaseField(columnName = "tp_type")
    public int tp_type;//是否优化了（0 是 ，1不是）

    /**
     * The three standby columns mirror imagepath, dotArrX and dotArrY for the original image, so
     * it is kept alongside the current values.
     */
    @DatabaseField(columnName = "imagepath_standby")//原图
    public String imagepath_standby;
    @DatabaseField(columnName = "dotArrX_standby")
    public String dotArrX_standby;
    @DatabaseField(columnName = "dotArrY_standby")
    public String dotArrY_standby;
    @DatabaseField(columnName = "one_crop_path")//最小图
    public String one_crop_path;
    @DatabaseField(columnName = "two_crop_path")//最大图
    public String two_crop_path;

    public DbPhotoInfo2() {
    }

    /**
     * The argument order differs from the field order: usepath comes before image_actual_name, and
     * tp_type before img_type. Swapping same-typed arguments would still compile but would store
     * the values in the wrong columns.
     */
    public DbPhotoInfo2(String foldername, String imagepath, String usepath, String image_actual_name, String dotArrX, String dotArrY, int tp_type, int img_type,
                        String imagepath_standby, String dotArrX_standby, String dotArrY_standby, String one_crop_path, String two_crop_path) {
        this.foldername = foldername;
        this.imagepath = imagepath;
        this.image_actual_name = image_actual_name;
        this.usepath = usepath;
        this.dotArrX = dotArrX;
        this.dotArrY = dotArrY;
        this.img_type = img_type;
        this.tp_type = tp_type;
        this.imagepath_standby = imagepath_standby;
        this.dotArrX_standby = dotArrX_standby;
        this.dotArrY_standby = dotArrY_standby;
        this.one_crop_path = one_crop_path;
        this.two_crop_path = two_crop_path;
    }
}
