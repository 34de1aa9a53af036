/*
 * Builds one display path per photo record by calling DataBaseUtil.getShowPath with true for each;
 * an empty list gives an empty list.
 */
package com.minovel.scantreasure.utils.file;

import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.utils.database.DataBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class GetImageUtil {

    /**
     * 每张图片的显示路径，顺序与列表相同（规则同 DataBaseUtil.getShowPath 的第一面）
     */
    public static ArrayList<String> getShowImagePath(List<DbPhotoInfo> photoList) {
        ArrayList<String> pathList = new ArrayList<>();
        for (DbPhotoInfo info : photoList) {
            pathList.add(DataBaseUtil.getShowPath(info, true));
        }
        return pathList;
    }
}
