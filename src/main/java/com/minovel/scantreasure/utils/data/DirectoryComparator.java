/*
 * Orders folder records either by name or by creation time. With type 0, names are ranked by a
 * Chinese-locale Collator and isReverse is ignored. Any other type parses both createtime strings
 * through DateUtil.stringToDate and compares the dates, and isReverse flips that order.
 */
package com.minovel.scantreasure.utils.data;

import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.utils.time.DateUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 文件夹排序规则
 */
public class DirectoryComparator implements Comparator<DbFolderInfo> {
    private boolean isReverse = false;
    private int type = 0;
    /**
     * A Collator ranks strings by locale collation rules rather than by raw char codes.
     */
    private Collator cmp = Collator.getInstance(Locale.CHINA);

    public DirectoryComparator(int type, boolean isReverse) {
        this.isReverse = isReverse;
        this.type = type;
    }

    @Override
    public int compare(DbFolderInfo lhs, DbFolderInfo rhs) {
        // Only 0 selects name order; every other value, including unexpected ones, falls through
        // to time order.
        if (type == 0) {
            if (cmp.compare(lhs.directoryname, rhs.directoryname) > 0) {
                return 1;
            } else if (cmp.compare(lhs.directoryname, rhs.directoryname) < 0) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // Equal times yield 0: ascending puts the earlier item first, and reversed puts it
            // second.
            if (!isReverse) {
                // Both strings are parsed on every comparison, so one sort re-parses each folder's
                // time many times.
                Date dateLhs = DateUtil.stringToDate(lhs.createtime);
                Date dateRhs = DateUtil.stringToDate(rhs.createtime);
                if (dateLhs.after(dateRhs)) {
                    return 1;
                } else if (dateLhs.before(dateRhs)) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                Date dateLhs = DateUtil.stringToDate(lhs.createtime);
                Date dateRhs = DateUtil.stringToDate(rhs.createtime);
                if (dateLhs.before(dateRhs)) {
                    return 1;
                } else if (dateLhs.after(dateRhs)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
