/*
 * Mutable holder for one photo record plus the crop state applied to it: a rotation, four X and
 * four Y base coordinates, and an image scale.
 */
package com.minovel.scantreasure.bean;

public class CropPictureInfo {
    private DbPhotoInfo dbPhotoInfo;
    private int rotation;
    /**
     * Both coordinate arrays start as four zeros, and the getters return the array itself, so a
     * caller that writes into a returned array changes this object's state.
     */
    private int[] aarXBase = {0, 0, 0, 0};
    private int[] aarYBase = {0, 0, 0, 0};
    private float imgScale = 1f;

    public DbPhotoInfo getDbPhotoInfo() {
        return dbPhotoInfo;
    }

    public void setDbPhotoInfo(DbPhotoInfo dbPhotoInfo) {
        this.dbPhotoInfo = dbPhotoInfo;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int[] getAarXBase() {
        return aarXBase;
    }

    public void setAarXBase(int[] aarXBase) {
        this.aarXBase = aarXBase;
    }

    public int[] getAarYBase() {
        return aarYBase;
    }

    public void setAarYBase(int[] aarYBase) {
        this.aarYBase = aarYBase;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }
}
