/*
 * Creates and migrates the SQLite schema for downloads and uploads. onCreate makes the medias
 * table, with one row per media keyed by idMd5, plus the upload_image and upload_video tables.
 * createTableUrl builds a second-level table whose columns mirror DlBean's fields. onUpgrade adds
 * columns to the table named by each medias row's idMd5 and creates the upload tables, while
 * onDowngrade rebuilds medias empty. Since db is declared as SQLiteDatabase, any non-null db sends
 * every statement through SQLiteInstrumentation.
 */
package com.base.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;

import timber.log.Timber;

@Instrumented
public class DlDBHelper extends SQLiteOpenHelper
{
    public DlDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Timber.i("onCreate create table");
        createTableMedia(db, "medias");
        // 上传表
        createTableUploadImage(db, "upload_image");
        createTableUploadVideo(db, "upload_video");
        Timber.i("onCreate create image & video table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Timber.i("onUpgrade old version  = " + oldVersion + " new version = " + newVersion);
        // Each block checks its own version range, so a jump from 1 to 3 runs both blocks in
        // order, while 2 to 3 runs only the second.
        if (oldVersion != newVersion)
        {
            if (oldVersion == 1 && newVersion >= 2)
            {
                // Every medias row names, by its idMd5, a per-media table whose layout matches
                // createTableUrl; the order by does not change which tables are altered.
                String countSql = "select * from medias order by " + DlDBManager.COLUMN_SAVE_TIME + " desc";
                Cursor cursor = null;
                // Always false for a non-null db, so the instrumented call runs; the same test
                // comes before every statement in this class.
                if (!(db instanceof SQLiteDatabase))
                {
                    cursor = db.rawQuery(countSql, null);
                }
                else
                {
                    cursor = SQLiteInstrumentation.rawQuery(db, countSql, null);
                }
                if (cursor != null)
                {
                    int cout = cursor.getCount();
                    // moveToFirst is called only when rows exist, so the do-while never reads from
                    // an empty cursor.
                    if (cout > 0)
                    {
                        cursor.moveToFirst();
                        do
                        {
                            int idMd5Index = cursor.getColumnIndex(DlDBManager.COLUMN_ID_MD5);
                            String idMd5 = cursor.getString(idMd5Index);
                            // Adds the encryptLength and playId columns that createTableUrl
                            // already includes for new tables. These ALTERs have no try, so an SQL
                            // error here propagates out of onUpgrade.
                            String alertEncryptLengthSql = "alter table " + idMd5 + " add " + DlDBManager.COLUMN_ENCRYPT_LENGTH + " integer(1)";
                            if (!(db instanceof SQLiteDatabase))
                            {
                                db.execSQL(alertEncryptLengthSql);
                            }
                            else
                            {
                                SQLiteInstrumentation.execSQL(db, alertEncryptLengthSql);
                            }

                            String alertPlayIdsql = "alter table " + idMd5 + " add " + DlDBManager.COLUMN_PLAYID + " varchar(100)";
                            if (!(db instanceof SQLiteDatabase))
                            {
                                db.execSQL(alertPlayIdsql);
                            }
                            else
                            {
                                SQLiteInstrumentation.execSQL(db, alertPlayIdsql);
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }

            if (oldVersion <= 2 && newVersion >= 3)
            {
                Timber.i("onUpgrade create image & video table");
                // Because of create table if not exists, this does nothing when the tables are
                // already there.
                createTableUploadImage(db, "upload_image");
                createTableUploadVideo(db, "upload_video");
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Timber.i("onDowngrade old version  = " + oldVersion + " new version = " + newVersion);
        if (oldVersion != newVersion)
        {
            // A failed drop, for example when medias does not exist, is only printed, so the table
            // is still recreated below.
            try
            {
                if (!(db instanceof SQLiteDatabase))
                {
                    db.execSQL("drop table medias");
                }
                else
                {
                    SQLiteInstrumentation.execSQL(db, "drop table medias");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Only medias is rebuilt, now empty; the per-media and upload tables are left as they
            // are.
            createTableMedia(db, "medias");
        }
    }

    /**
     * Each create method catches and prints any SQL error, so a failed create does not stop the
     * caller's next statement.
     */
    private static void createTableMedia(SQLiteDatabase db, String tablename)
    {
        try
        {
            // Columns match DlMedia's fields: idMd5 as primary key, id, column_id, image, title,
            // meta and save_time.
            String createFirstLevelTableSql = "create table if not exists " + tablename
                    + "(idMd5 varchar(50) not null primary key, id varchar(50), column_id integer(1), image varchar(300), "
                    + "title varchar(100), meta smallint(1), save_time long(1))";
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(createFirstLevelTableSql);
            }
            else
            {
                SQLiteInstrumentation.execSQL(db, createFirstLevelTableSql);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void createTableUrl(SQLiteDatabase db, String tablename)
    {
        try
        {
            // One row per DlBean: idMd5 is the primary key, and the other columns hold the bean's
            // fields, with state stored as the raw code.
            String createSecondLevelTableSql = "create table if not exists " + tablename
                    + "(idMd5 varchar(50) not null primary key, id varchar(50), down_bytes long(1), total_bytes long(1), "
                    + "image varchar(300), title varchar(100), save_path varchar(200), mediaId varchar(50), mediaIdMd5 varchar(50), "
                    + "serial integer(1), quality smallint(1), state smallint(1), save_time long(1), encrypt smallint(1), "
                    + "encryptLength int(1), playId varchar(100),video_format smallint(1))";
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(createSecondLevelTableSql);
            }
            else
            {
                SQLiteInstrumentation.execSQL(db, createSecondLevelTableSql);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    // 图片上传表
    private static void createTableUploadImage(SQLiteDatabase db, String tablename)
    {
        try
        {
            // The image and video upload tables share one layout: keyed by mediaIdMd5, with byte
            // counts, thumbnail and media paths, title, upload_state and save_time.
            String createTableSql = "create table if not exists " + tablename
                    + "(mediaIdMd5 varchar(50) not null primary key, mediaId varchar(50),upload_bytes long(1), total_bytes long(1), "
                    + "thumbnail_path varchar(500),media_path varchar(500), title varchar(100),upload_state smallint(1),save_time long(1))";
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(createTableSql);
            }
            else
            {
                SQLiteInstrumentation.execSQL(db, createTableSql);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 视频上传表
    private static void createTableUploadVideo(SQLiteDatabase db, String tablename)
    {
        try
        {
            String createTableSql = "create table if not exists " + tablename
                    + "(mediaIdMd5 varchar(50) not null primary key, mediaId varchar(50),upload_bytes long(1), total_bytes long(1), "
                    + "thumbnail_path varchar(500),media_path varchar(500), title varchar(100),upload_state smallint(1),save_time long(1))";
            if (!(db instanceof SQLiteDatabase))
            {
                db.execSQL(createTableSql);
            }
            else
            {
                SQLiteInstrumentation.execSQL(db, createTableSql);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
