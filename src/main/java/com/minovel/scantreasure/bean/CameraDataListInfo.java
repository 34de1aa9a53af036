/*
 * Keeps one process-wide, mutable list of photo records in a static field; getList returns that
 * same list object, and setList replaces it for every reader.
 */
package com.minovel.scantreasure.bean;

import java.util.ArrayList;

public class CameraDataListInfo {
    public static ArrayList<DbPhotoInfo> photoCameraList = new ArrayList<>();

    public static ArrayList<DbPhotoInfo> getList() {
        return photoCameraList;
    }

    public static void setList(ArrayList<DbPhotoInfo> photoCameraList) {
        CameraDataListInfo.photoCameraList = photoCameraList;
    }
}
