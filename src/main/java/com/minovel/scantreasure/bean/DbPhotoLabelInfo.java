/*
 * ORMLite entity for table lb_text, in which each row holds a single label string under a
 * database-generated id.
 */
package com.minovel.scantreasure.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 标签
 */

@DatabaseTable(tableName = "lb_text")
//对应数据库的表名
public class DbPhotoLabelInfo implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "lb_value")//对应数据库的表字段名字
    public String lb_value;//标签值

    /**
     * ORMLite uses this no-argument constructor to build instances when reading rows.
     */
    public DbPhotoLabelInfo() {

    }

    public DbPhotoLabelInfo(String lb_value) {
        this.lb_value = lb_value;
    }
}
