/*
 * ORMLite entity for one row of tb_directory, tracking a folder's name, its last image creation
 * time, its first picture name, its picture count, and whether it is pinned along with the pin
 * time.
 */
package com.minovel.scantreasure.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 文件夹实体
 */

@DatabaseTable(tableName = "tb_directory")//对应数据库的表名
public class DbFolderInfo implements Serializable {
    /**
     * The database assigns this key on insert; the full constructor leaves it at 0, so a new
     * instance has no row identity until it is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "directoryname")
    public String directoryname;//文件件名称
    @DatabaseField(columnName = "createtime")
    public String createtime;//最后一次创建图片（文件）的时间
    @DatabaseField(columnName = "fristPictureName")
    public String fristPictureName;//文件夹第一张图片名称
    @DatabaseField(columnName = "pictureCount")
    public int pictureCount;//该文件夹下的图片数量
    @DatabaseField(columnName = "istop")
    public boolean istop;//是否置顶
    @DatabaseField(columnName = "top_time")
    public String top_time;//置顶时间戳

    /**
     * ORMLite builds instances through this no-argument constructor when it reads query results.
     */
    public DbFolderInfo() {
    }

    public DbFolderInfo(String directoryname, String createtime, String fristPictureName, int pictureCount, boolean istop,String top_time) {
        this.directoryname = directoryname;
        this.createtime = createtime;
        this.fristPictureName = fristPictureName;
        this.pictureCount = pictureCount;
        this.istop = istop;
        this.top_time = top_time;
    }
}
