/*
 * Singleton ORMLite helper for one SQLite file at schema version 7. onCreate builds five tables.
 * onUpgrade first picks one branch by old version to add missing columns and tables, moving
 * version 1 rows from DbPhotoInfo2 into DbPhotoInfo. It then runs a step for target version 7 and
 * a step for old versions below 6. Both the migration and outside callers get DAOs through getDao,
 * which caches them by simple class name.
 */
package com.minovel.scantreasure.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minovel.scantreasure.bean.DbFolderInfo;
import com.minovel.scantreasure.bean.DbPhotoEditInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo;
import com.minovel.scantreasure.bean.DbPhotoInfo2;
import com.minovel.scantreasure.bean.DbPhotoLabelInfo;
import com.minovel.scantreasure.bean.DbPhotoWaterInfo;
import com.minovel.scantreasure.utils.time.DateUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static DBHelper dbHelper;
    /**
     * Holds version 1 image rows between reading them and dropping their table.
     */
    private List<DbPhotoInfo2> dbList;
    /**
     * Keyed by Class.getSimpleName(), not the full class name.
     */
    private HashMap<String, Dao> hashMap = new HashMap<>();

    private DBHelper(Context context) {
        // The version number here starts onUpgrade(old, 7) when an existing file is older.
        super(context, "etop-photo.db", null, 7);
    }

    /**
     * Synchronized so two threads can't build two helpers; later calls ignore their context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // One try for all five tables, so a failure stops the tables after it; the exception is
        // printed, not rethrown.
        try {
            TableUtils.createTable(connectionSource, DbPhotoInfo.class);
            TableUtils.createTable(connectionSource, DbFolderInfo.class);
            TableUtils.createTable(connectionSource, DbPhotoEditInfo.class);
            TableUtils.createTable(connectionSource, DbPhotoWaterInfo.class);
            TableUtils.createTable(connectionSource, DbPhotoLabelInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The branches exclude each other, and each adds exactly what its old version lacks. For
        // example, version 5 only gets istop and top_time on tb_directory.
        if (oldVersion == 1) {
            try {
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN fristPictureName TEXT DEFAULT '';");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN pictureCount INTEGER DEFAULT 0;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN istop BOOLEAN DEFAULT 0;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN top_time TEXT DEFAULT '';");

                // Rows must be read before dropTable below removes their table.
                dbList = getDao(DbPhotoInfo2.class).queryForAll();
                Log.e("dbList", dbList.size() + "");

                TableUtils.dropTable(connectionSource, DbPhotoInfo2.class, false);
                TableUtils.createTable(connectionSource, DbPhotoInfo.class);
                TableUtils.createTable(connectionSource, DbPhotoWaterInfo.class);
                TableUtils.createTable(connectionSource, DbPhotoLabelInfo.class);

                Dao<DbPhotoInfo, Integer> dbphoto = getDao(DbPhotoInfo.class);


                for (int i = 0; i < dbList.size(); i++) {
                    DbPhotoInfo2 bephoto = dbList.get(i);
                    // img_type 1, 2 and 3 map to 1008, 1005 and 1006; any other value stays 0.
                    int b_engineModeType = 0;
                    if (bephoto.img_type == 1) {
                        b_engineModeType = 1008;
                    } else if (bephoto.img_type == 2) {
                        b_engineModeType = 1005;
                    } else if (bephoto.img_type == 3) {
                        b_engineModeType = 1006;
                    }
                    String b_foldName = bephoto.foldername;
                    // Each old row becomes one new row, with 1002 and null, null, 0, null, null,
                    // -1, false as fixed values for the fields the old bean has no data for.
                    dbphoto.create(new DbPhotoInfo(b_foldName, bephoto.imagepath, bephoto.imagepath_standby, bephoto.one_crop_path, bephoto.two_crop_path, bephoto.dotArrX, bephoto.dotArrY, bephoto.dotArrX_standby, bephoto.dotArrY_standby, b_engineModeType, bephoto.tp_type, 1002, bephoto.image_actual_name, bephoto.usepath, null,null,0,null,null,-1,false));
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }


        } else if (oldVersion == 2 || oldVersion == 3) {
            try {
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN old_image TEXT DEFAULT '';");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN waterId INTEGER DEFAULT -1;");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN rmark_value TEXT DEFAULT '';");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN label_list TEXT DEFAULT '';");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN move_id INTEGER DEFAULT -1;");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN is_edit BOOLEAN DEFAULT 1;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN istop BOOLEAN DEFAULT 0;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN top_time TEXT DEFAULT '';");


                TableUtils.createTable(connectionSource, DbPhotoWaterInfo.class);
                TableUtils.createTable(connectionSource, DbPhotoLabelInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (oldVersion == 4) {
            try {
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN rmark_value TEXT DEFAULT '';");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN label_list TEXT DEFAULT '';");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN move_id INTEGER DEFAULT -1;");
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN is_edit BOOLEAN DEFAULT 1;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN istop BOOLEAN DEFAULT 0;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN top_time TEXT DEFAULT '';");
                TableUtils.createTable(connectionSource, DbPhotoLabelInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (oldVersion == 5) {
            try {
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN istop BOOLEAN DEFAULT 0;");
                getDao(DbFolderInfo.class).executeRaw("ALTER TABLE `tb_directory` ADD COLUMN top_time TEXT DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        Log.e("database", "newVersion:" + newVersion + "oldVersion:" + oldVersion);
        // Runs after the branch above for every old version whenever the target is 7.
        if (newVersion == 7) {
            try {
                final String time = DateUtil.getSystemTime();
                // The time is written into the DDL, so every existing row gets the upgrade time as
                // updatetime.
                getDao(DbPhotoInfo.class).executeRaw("ALTER TABLE `tb_image` ADD COLUMN updatetime TEXT DEFAULT '" + time + "';");
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
            // Each image row gets a new image_actual_name from its own getSystemNameSmall call,
            // followed by one update per row.
            Dao<DbPhotoInfo, String> dbPhotoInfoDao = null;
            try {
                dbPhotoInfoDao = getDao(DbPhotoInfo.class);
                List<DbPhotoInfo> photoInfoList = dbPhotoInfoDao.queryForAll();
                for (int i = 0; i < photoInfoList.size(); i++) {
                    DbPhotoInfo dbPhotoInfo = photoInfoList.get(i);
                    dbPhotoInfo.image_actual_name = DateUtil.getSystemNameSmall();
                    dbPhotoInfoDao.update(dbPhotoInfo);
                }
            } catch (SQLException e) {
                // Unlike the other steps, a failure here is rethrown, which ends the upgrade with
                // an exception.
                throw new RuntimeException(e);
            }


        }
        // Versions below 6 replace every underscore in folder createtime with a hyphen, so "a_b_c"
        // becomes "a-b-c".
        if (oldVersion < 6) {
            try {
                Dao<DbFolderInfo, String> dbPhotoInfoDao = getDao(DbFolderInfo.class);
                List<DbFolderInfo> photoInfoList = dbPhotoInfoDao.queryForAll();
                for (int i = 0; i < photoInfoList.size(); i++) {
                    DbFolderInfo dbPhotoInfo = photoInfoList.get(i);
                    dbPhotoInfo.createtime = dbPhotoInfo.createtime.replace("_", "-");
                    dbPhotoInfoDao.update(dbPhotoInfo);
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }

    }

    // DAOs are cached by the entity's simple class name
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        // On a cache hit, super.getDao is not called again.
        Dao dao = hashMap.get(clazz.getSimpleName());
        if (dao == null) {
            try {

                dao = super.getDao(clazz);
                hashMap.put(clazz.getSimpleName(), dao);
            } catch (SQLException e) {
                e.printStackTrace();
                // On failure, the caller gets null, nothing is cached, and the next call tries
                // again.
                return null;
            }
        }
        // Unchecked cast to whatever DAO type the caller expects.
        return (D) dao;
    }

    @Override
    public void close() {
        for (String name : hashMap.keySet()) {
            Dao dao = hashMap.get(name);
        }
        // Closes the connection through OrmLiteSqliteOpenHelper; hashMap keeps its entries.
        super.close();
    }
}
