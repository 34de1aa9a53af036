/*
 * Stores one folder row through the ORMLite DAO of the DBHelper singleton, then reads it back by
 * its directory name column.
 */
package com.minovel.scantreasure.database;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.dao.Dao;
import com.minovel.scantreasure.bean.DbFolderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void folderRowIsStoredAndReadBack() throws Exception {
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        Dao<DbFolderInfo, Integer> dao = helper.getDao(DbFolderInfo.class);
        dao.create(new DbFolderInfo("发票", "2020-07-15 10:00:00", "a.jpg", 1, false, ""));

        // queryForEq matches on the column name as the table declares it.
        List<DbFolderInfo> rows = dao.queryForEq("directoryname", "发票");
        // A single row comes back, so the insert was not duplicated.
        assertEquals(1, rows.size());
        assertEquals("a.jpg", rows.get(0).fristPictureName);
    }
}
