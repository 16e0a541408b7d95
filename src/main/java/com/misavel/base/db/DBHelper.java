/*
 * Builds and resets the local SQLite schema through Android's SQLiteOpenHelper callbacks. onCreate
 * creates seven tables, each statement in its own try block so that one failure does not stop the
 * rest. onUpgrade and onDowngrade both drop and recreate favorite_vod, favorite_live, play,
 * play_playback and search, so rows in those five tables are lost on any version change, while
 * subscribe_mediabean and book_mediabean keep theirs. onUpgrade runs onCreate first; onDowngrade
 * does not. Every statement goes through SQLiteInstrumentation.execSQL with the database passed
 * in, instead of calling db.execSQL directly.
 */
package com.misavel.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;

import timber.log.Timber;

/**
 * Each instance is bound to one database file named in the constructor. SQLiteOpenHelper applies
 * onCreate, onUpgrade or onDowngrade on the first getReadableDatabase or getWritableDatabase call,
 * not when the object is built.
 */
@Instrumented
public class DBHelper extends SQLiteOpenHelper
{

    /**
     * Hands every argument to SQLiteOpenHelper unchanged, and version must be at least 1 or the
     * superclass throws. A file stored at version 2 and opened with 3 goes to onUpgrade; opened
     * with 1, it goes to onDowngrade.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs for a new, empty database file, and onUpgrade also calls it on an existing file. Every
     * statement uses "create table if not exists", so tables already present keep their rows and
     * only missing ones are added.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Timber.i("onCreate create table");
        // SQLite ignores the sizes in these type names and does not enforce them. varchar(50) gets
        // text affinity and stores longer strings whole, integer(1) and smallint(1) get integer
        // affinity, and long(1) gets numeric affinity because it contains none of the keywords
        // SQLite checks. The text id is the primary key, so inserting a second row with the same
        // id fails with a constraint error unless the insert replaces or ignores conflicts.
        try {
            String sql = "create table if not exists favorite_vod(" +
                    "id varchar(50) not null primary key, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "thumnail varchar(300), " +
                    "title varchar(100), " +
                    "serial_num long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1), " +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            // Failures are only printed and onCreate moves on to the next table, so a failing
            // statement here leaves favorite_vod missing while the other tables are still created.
            e.printStackTrace();
        }

        // Same columns and key as favorite_vod.
        try {
            String sql = "create table if not exists favorite_live(" +
                    "id varchar(50) not null primary key, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "thumnail varchar(300), " +
                    "title varchar(100), " +
                    "serial_num long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1), " +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same columns and key as favorite_vod again.
        try {
            String sql = "create table if not exists play(" +
                    "id varchar(50) not null primary key, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "thumnail varchar(300), " +
                    "title varchar(100), " +
                    "serial_num long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1), " +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Differs from the other media tables: it has no thumnail column and adds playback_code,
        // playback_category_id and playback_start_utc between serial_num and meta.
        try {
            String sql = "create table if not exists play_playback(" +
                    "id varchar(50) not null primary key, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "title varchar(100), " +
                    "serial_num long(1), " +
                    "playback_code varchar(50), " +
                    "playback_category_id integer(1), " +
                    "playback_start_utc long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1), " +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Smallest table: a unique id, the key text and a save time for each row.
        try {
            String sql = "create table if not exists search(" +
                    "id varchar(50) not null primary key, " +
                    "key varchar(50), " +
                    "save_time long(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the only table whose primary key is not id. increid is the key and id is merely
        // non-null, so several rows may carry the same id. It also adds subtitle and
        // subscribe_time, which the other media tables lack.
        try {
            String sql = "create table if not exists subscribe_mediabean(" +
                    "increid integer(4) primary key," +
                    "id varchar(50) not null, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "thumnail varchar(300), " +
                    "title varchar(100), " +
                    "subtitle varchar(100)," +
                    "serial_num long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1)," +
                    "subscribe_time long(1)," +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same columns as favorite_vod; like subscribe_mediabean, it is never dropped by onUpgrade
        // or onDowngrade.
        try {
            String sql = "create table if not exists book_mediabean(" +
                    "id varchar(50) not null primary key, " +
                    "media_id varchar(50), " +
                    "column_id integer(1), " +
                    "image varchar(300), " +
                    "thumnail varchar(300), " +
                    "title varchar(100), " +
                    "serial_num long(1), " +
                    "meta smallint(1), " +
                    "save_time long(1), " +
                    "last_pos integer(1), " +
                    "duration integer(1))";
            SQLiteInstrumentation.execSQL(db,sql);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs when the requested version is lower than the stored one. It drops and recreates the
     * same five tables as onUpgrade, emptying them, but skips onCreate. subscribe_mediabean and
     * book_mediabean are therefore neither touched nor created here, and a file that lacked them
     * before the downgrade still lacks them after.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("onDowngrade old version  = " + oldVersion +" new version = "+newVersion);
        // SQLiteOpenHelper calls this only when the versions differ, so the check holds on every
        // framework call and only affects direct calls with equal numbers.
        if (oldVersion != newVersion) {
            String sql;
            // fav vod
            try {
                // The drop has no "if exists", so a missing table throws. Because the drop sits in
                // its own try, the create that follows still runs and the table ends up present
                // and empty.
                sql = "drop table favorite_vod";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This column list must match the one in onCreate and onUpgrade; a column added in
                // only one place makes the schema depend on which path built the table.
                sql = "create table if not exists favorite_vod(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fav live
            try {
                sql = "drop table favorite_live";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists favorite_live(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playback
            try {
                // Under the playback label, the play table is rebuilt first and then
                // play_playback.
                sql = "drop table play";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists play(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "drop table play_playback";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The blank lines inside this concatenation add nothing to the SQL; the string
                // equals the play_playback statement in onCreate.
                sql = "create table if not exists play_playback(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "title varchar(100), " +

                        "serial_num long(1), " +
                        "playback_code varchar(50), " +
                        "playback_category_id integer(1), " +
                        "playback_start_utc long(1), " +

                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // search is dropped last, after the media tables, and rebuilt with the same three
                // columns.
                sql = "drop table search";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists search(" +
                        "id varchar(50) not null primary key, " +
                        "key varchar(50), " +
                        "save_time long(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the requested version is higher than the stored one. onCreate first adds any
     * missing tables, then five tables are dropped and rebuilt, so only subscribe_mediabean and
     * book_mediabean carry rows across. For example, going from version 1 to 2 with 10 rows in
     * favorite_vod and 3 in subscribe_mediabean leaves 0 and 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("onUpgrade old version  = " + oldVersion +" new version = "+newVersion);
        // As in onDowngrade, the framework never calls this with equal versions.
        if (oldVersion != newVersion) {
            // subscribe_mediabean and book_mediabean are not dropped here; onCreate creates them
            // only when the file lacks them, so existing rows are kept.
            onCreate(db);
            // Because onCreate has just run, each of the five tables exists, so every drop below
            // normally succeeds and each create builds an empty table.
            String sql;
            // fav vod
            try {
                sql = "drop table favorite_vod";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists favorite_vod(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fav live
            try {
                sql = "drop table favorite_live";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists favorite_live(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playback
            try {
                sql = "drop table play";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists play(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "thumnail varchar(300), " +
                        "title varchar(100), " +
                        "serial_num long(1), " +
                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "drop table play_playback";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "create table if not exists play_playback(" +
                        "id varchar(50) not null primary key, " +
                        "media_id varchar(50), " +
                        "column_id integer(1), " +
                        "image varchar(300), " +
                        "title varchar(100), " +

                        "serial_num long(1), " +
                        "playback_code varchar(50), " +
                        "playback_category_id integer(1), " +
                        "playback_start_utc long(1), " +

                        "meta smallint(1), " +
                        "save_time long(1), " +
                        "last_pos integer(1), " +
                        "duration integer(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sql = "drop table search";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // After this last step, all seven tables from onCreate exist, five of them empty.
                sql = "create table if not exists search(" +
                        "id varchar(50) not null primary key, " +
                        "key varchar(50), " +
                        "save_time long(1))";
                SQLiteInstrumentation.execSQL(db,sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
