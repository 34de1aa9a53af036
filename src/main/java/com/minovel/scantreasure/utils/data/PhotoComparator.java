/*
 * Comparator for sorting photo records by their move_id.
 */
package com.minovel.scantreasure.utils.data;

import com.minovel.scantreasure.bean.DbPhotoInfo;

import java.util.Comparator;

public class PhotoComparator implements Comparator<DbPhotoInfo> {
    /**
     * Orders by move_id ascending; items with move_id -1 always sort last.
     */
    @Override
    public int compare(DbPhotoInfo lhs, DbPhotoInfo rhs) {
        // The plain difference is returned when neither id is -1, e.g. move_id 3 against 7 gives
        // -4; two -1 records compare equal.
        int i = lhs.move_id - rhs.move_id;
        if (lhs.move_id == -1)
            return rhs.move_id == -1 ? 0 : 1;
        if (rhs.move_id == -1)
            return -1;
        return i;
    }
}
