/*
 * Keeps per-user favorites, play history, playback history and search history, plus a
 * program-reservation table, in local SQLite files, and gives each table insert, update, delete,
 * exists and list operations. getInstance opens a file named after the current user and rebuilds
 * itself when that user changes. getDefaultInstance opens the file for the fixed fallback user
 * name, and the reservation methods read and write through that second handle. Every query and
 * write runs inside one static lock, and each row's id column holds a key made of the "m" prefix
 * and an Md5Util digest, so the save methods ask an exists method first and then update or insert.
 * Writes stamp a per-table change time in milliseconds, and init trims the user file's tables to
 * about the newest 100 rows by save time.
 */
package com.misavel.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.CategoryIdBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.base.retrofit.response.NoDataBaseResponse;
import com.misavel.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

import timber.log.Timber;

/**
 * 封装所有数据库相关操作，包括：收藏、历史记录、搜索记录
 */
@Instrumented
public class DBManager {
    private static final String TAG = "DBManager";

    /**
     * Fallback user name used whenever Parameter.get("user") is empty, and the only name the
     * default instance uses; it is built into the file name as dbs__<user>__dbb.db.
     */
    private static final String USER_NAME = "dffaauulltt";
    /**
     * Suffix shared by every file name; both constructors build the full name from it.
     */
    private static final String DB_NAME_BASE = "dbb.db";
    /**
     * Schema version passed to DBHelper by both constructors for every file they open.
     */
    private static int DB_VERSION = 1;

    /**
     * Helper and handle for the current user's file. Only the one-argument constructor sets them,
     * so on the default instance both stay null.
     */
    private DBHelper dbh;
    private SQLiteDatabase mSQL;// 可读可写的数据库实例

    /**
     * Helper and handle for the fallback user's file. Only the two-argument constructor sets them,
     * and the reservation methods (insertSubscribe, deleteSubscribe, isSubscribe,
     * getSubscribeList, getSubscribeBean) use mSQLDefault.
     */
    private DBHelper dbhDefault;
    private SQLiteDatabase mSQLDefault;// 可读可写的数据库实例

    /**
     * mInstance follows the current user and is rebuilt by getInstance when the user changes;
     * mDefaultInstance is built once by getDefaultInstance and never replaced.
     */
    private static DBManager
            mInstance,
            mDefaultInstance;// 游客

    /**
     * The constructors overwrite these; mUser is the value getInstance compares against to notice
     * a user switch.
     */
    private String
            mUser = USER_NAME, // 当前用户
            mDefaultUser = USER_NAME;
    /**
     * The constructors overwrite these with the full per-user file names.
     */
    private String
            DB_NAME = DB_NAME_BASE, // 数据库文件名
            DB_NAME_DEFAULT = DB_NAME_BASE;

    /**
     * Table names spliced into every statement. init prunes all seven through the user handle,
     * while insertSubscribe writes TB_SUBSCRIBE_MEDIABEAN through the default handle.
     */
    public static final String // 表名
            TB_NAME_FAVORITE_LIVE = "favorite_live", // 直播收藏
            TB_NAME_FAVORITE_VOD = "favorite_vod", // 点播收藏
            TB_NAME_PLAY = "play", // 历史记录
            TB_NAME_PLAY_PLAYBACK = "play_playback", // 历史记录回看
            TB_NAME_SEARCH = "search", // 搜索历史
            TB_SUBSCRIBE_MEDIABEAN = "subscribe_mediabean",// 预约表
            TB_BOOK_MEDIABEAN = "book_mediabean";// 预约表

    /**
     * Column names used both in ContentValues and in cursor lookups. They are public static and
     * not final, so each statement reads their value at call time.
     */
    public static String // 字段名
            COLUMN_KEY = "key",
            COLUMN_ID = "media_id",
            COLUMN_COLUMN_ID = "column_id",
            COLUMN_IMAGE = "image",
            COLUMN_THUMNAIL = "thumnail",
            COLUMN_TITLE = "title",
            COLUMN_SAVE_TIME = "save_time",
            COLUMN_MEDIA_META = "meta",
            COLUMN_SERIAL_NUM = "serial_num",
            COLUMN_LAST_POS = "last_pos",
            COLUMN_DURATION = "duration",
            COLUMN_SUBSCRIBE_TIME = "subscribe_time",
            COLUMN_SUBSCRIBE_SUBTITLE = "subtitle",

    COLUMN_PLAYBACK_CODE = "playback_code",
            COLUMN_PLAYBACK_CATEGORY_ID = "playback_category_id",
            COLUMN_PLAYBACK_START_UTC = "playback_start_utc";

    /**
     * Row count that init's pruning keeps per table. Inserts do not prune, so a table can grow
     * past it until the next init.
     */
    public static final int MAX_SIZE = 100; // 限制历史记录和收藏的最大数量

    /**
     * Prefix placed before each key digest in the id column. Play-history keys also put the user
     * between this prefix and the digest.
     */
    public static final String MD5_PRIFIX = "m";

    /**
     * Name of the column that holds the prefixed digest key; every exists check, keyed update and
     * single-row delete matches on it.
     */
    public static String
            KEY_ID = "id",
            INCREMID = "id";

    /**
     * Static lock shared by the user and default instances, so statements from this class never
     * overlap, even across the two instances. getInstance also swaps instances while holding it.
     */
    private static final Object syncObj = new Object();


    /**
     * Last-change times in milliseconds, one per table. They are set at construction and again
     * after each insert, update or delete on that table. Most methods stamp after the catch, so
     * the time moves even when the statement failed.
     */
    private long
            mUtcMsPlay = 0,
            mUtcMsSearch = 0,
            mUtcMsFavoriteLive = 0,
            mUtcMsFavoriteVod = 0,
            mUtcMsSubscribe = 0,// 预约表
            mUtcMsBook = 0,// 预约表
            mUtcMsPlayPlayback = 0;

    /**
     * Returns the user this instance was opened for; getInstance compares it with the current
     * Parameter value.
     */
    public String getUser() {
        return mUser;
    }

    /**
     * If this is larger than a value a caller kept from earlier, some play-history write ran since
     * then.
     */
    public long getUtcMsPlay() {
        return mUtcMsPlay;
    }

    public long getUtcMsSearch() {
        return mUtcMsSearch;
    }

    public long getUtcMsFavoriteLive() {
        return mUtcMsFavoriteLive;
    }

    public long getUtcMsFavoriteVod() {
        return mUtcMsFavoriteVod;
    }

    /**
     * Stamped by insertSubscribe and deleteSubscribe on whichever instance they are called on.
     */
    public long getmUtcMsSubscribe() {
        return mUtcMsSubscribe;
    }

    /**
     * Opens or reopens the current user's instance, then trims seven tables in its file to about
     * MAX_SIZE rows. All pruning goes through mSQL, the user handle, including the reservation
     * tables in that file.
     */
    public static void init(Context context) {
        Timber.i("DBManager init");
        // getInstance may build a fresh object after a user switch, so its result is stored back
        // before any pruning call.
        mInstance = DBManager.getInstance(context);
        // With MAX_SIZE = 100, each DeleteOldDB call keeps the rows at or newer than the 100th
        // newest save time.
        int i = MAX_SIZE;
        // 删除多余的记录，每项默认保留100条
        mInstance.DeleteOldDB(TB_NAME_FAVORITE_LIVE, i);
        mInstance.DeleteOldDB(TB_NAME_FAVORITE_VOD, i);
        mInstance.DeleteOldDB(TB_NAME_PLAY, i);
        mInstance.DeleteOldDB(TB_NAME_SEARCH, i);
        mInstance.DeleteOldDB(TB_SUBSCRIBE_MEDIABEAN, i);
        mInstance.DeleteOldDB(TB_BOOK_MEDIABEAN, i);
        mInstance.DeleteOldDB(TB_NAME_PLAY_PLAYBACK, i);
    }

    /**
     * Builds the fallback-user instance on the first call and returns the same object afterwards;
     * the context passed on later calls is not used.
     */
    public static DBManager getDefaultInstance(Context context) {
        if (mDefaultInstance == null) {
            mDefaultInstance = new DBManager(context, true);
        }
        return mDefaultInstance;
    }

    /**
     * Returns the current user's instance and creates it on the first call. Later calls read the
     * user again; if it differs from the open one, they close the old file and open a new instance
     * for the new user.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context);
        } else {
            // An empty user maps to the fallback name, exactly as in the constructor. A missing
            // user therefore matches an instance that was opened without one and triggers no
            // rebuild.
            String user = Parameter.get("user");
            if (TextUtils.isEmpty(user)) {
                user = USER_NAME;
            }

            if (!user.equals(mInstance.getUser())) {
                // Close and replace happen under syncObj, so no query from this class can run on
                // the old handle while it is being closed.
                synchronized (syncObj) {
                    // close() acts only while mInstance is non-null, so it has to run before the
                    // field is cleared.
                    mInstance.close();
                    mInstance = null;
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the user itself instead of taking it as an argument. For example, user "u1" gives the
     * file dbs__u1__dbb.db.
     */
    private DBManager(Context context) {
        mUser = Parameter.get("user");
        if (TextUtils.isEmpty(mUser)) {
            mUser = USER_NAME;
        }
        // One file per user keeps each user's history and favorites apart; switching users
        // switches files.
        DB_NAME = "dbs" + "__" + mUser + "__" + DB_NAME_BASE;
        dbh = new DBHelper(context, DB_NAME, null, DB_VERSION);
        // getWritableDatabase opens the file through DBHelper, creating or upgrading it when
        // needed, so construction does disk work on the calling thread.
        mSQL = dbh.getWritableDatabase();
        // All change times start at construction, so after a user switch every value a caller kept
        // from before is older than the new ones.
        mUtcMsPlay = System.currentTimeMillis();
        mUtcMsSearch = System.currentTimeMillis();
        mUtcMsFavoriteLive = System.currentTimeMillis();
        mUtcMsFavoriteVod = System.currentTimeMillis();
        mUtcMsSubscribe = System.currentTimeMillis();// 预约表
        mUtcMsBook = System.currentTimeMillis();// 预约表
        mUtcMsPlayPlayback = System.currentTimeMillis();

    }

    /**
     * The boolean only selects this overload; its value is never read. Only the default fields are
     * set, so dbh and mSQL stay null.
     */
    private DBManager(Context context, boolean isDefault) {
        mDefaultUser = USER_NAME;
        // Same naming scheme as the user constructor, with the fallback name fixed. When no user
        // is set, both instances therefore use the same file name.
        DB_NAME_DEFAULT = "dbs" + "__" + mDefaultUser + "__" + DB_NAME_BASE;
        dbhDefault = new DBHelper(context, DB_NAME_DEFAULT, null, DB_VERSION);
        mSQLDefault = dbhDefault.getWritableDatabase();
        mUtcMsPlay = System.currentTimeMillis();
        mUtcMsSearch = System.currentTimeMillis();
        mUtcMsFavoriteLive = System.currentTimeMillis();
        mUtcMsFavoriteVod = System.currentTimeMillis();
        mUtcMsSubscribe = System.currentTimeMillis();// 预约表
        mUtcMsBook = System.currentTimeMillis();// 预约表
        mUtcMsPlayPlayback = System.currentTimeMillis();

    }


    /**
     * 通过时间删除旧的记录
     *
     * @param tbName 表名
     * @param left   要保留的记录数量
     */
    private void DeleteOldDB(String tbName, int left) {
        // A limit of zero or less, or a null table name, returns without touching the table.
        if (left <= 0) {
            return;
        }
        if (tbName == null) {
            Timber.w("DeleteOldDB, invalid tbName = " + tbName);
            return;
        }
        // Held across the select and the delete, so no insert from this class can change the
        // ordering between reading the cut-off and removing rows.
        synchronized (syncObj) {
            Cursor cursor = null;
            try {
                // Only save_time is needed to find the cut-off, and the newest rows come first.
                String sql = "SELECT " + COLUMN_SAVE_TIME + " FROM " + tbName + " ORDER BY " + COLUMN_SAVE_TIME + " DESC";
                // A non-null handle always passes this instanceof test, so the
                // SQLiteInstrumentation wrapper performs the query. The same branch shape repeats
                // before every statement below.
                if (!(mSQL instanceof SQLiteDatabase)) {
                    cursor = mSQL.rawQuery(sql, null);
                } else {
                    cursor = SQLiteInstrumentation.rawQuery(mSQL, sql, null);
                }

                if (cursor != null) {
                    Timber.i("DeleteOldDB, tbName = " + tbName + ", count = " + cursor.getCount());
                    // Example: with 150 rows and left = 100, the cursor moves to position 99, and
                    // rows older than that row's time are removed, which is 50 rows when all times
                    // differ. With 100 or fewer rows, nothing is deleted.
                    if (cursor.getCount() > left) {
                        // Reads the save_time of the row at cursor position left - 1 and deletes
                        // every row whose save_time is strictly smaller. With left = 100 that is
                        // the 100th row returned. The SELECT orders newest first, so the cut-off
                        // row is the 100th newest. Rows that share the
                        // cut-off time all survive, so more than left rows can remain.
                        cursor.moveToPosition(left - 1);
                        long utcMsSaveTime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
                        try {
                            // The cut-off is a long written straight into the clause, so the
                            // delete takes no bind arguments.
                            String whereClause = COLUMN_SAVE_TIME + " < " + utcMsSaveTime;
                            if (!(mSQL instanceof SQLiteDatabase)) {
                                mSQL.delete(tbName, whereClause, null);
                            } else {
                                SQLiteInstrumentation.delete(mSQL, tbName, whereClause, null);
                            }
                        } catch (Exception e) {
                            // A failed delete is only printed, and the finally block still closes
                            // the cursor.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including when the query threw after the cursor opened;
                    // errors while closing are ignored.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * meta 为 0、5、7 的资源视为直播
     */
    private static boolean isLive(MediaBean mediaBean) {
        // A null bean counts as not live.
        if (mediaBean == null) {
            return false;
        }
        // Example: meta 5 sends a favorite to the live table, and meta 1 sends it to the on-demand
        // table.
        int meta = mediaBean.getMeta();
        return (meta == 0
                || meta == 5
                || meta == 7
        );
    }

    /**
     * 收藏（点播或直播）：直播到直播表，和点播到点播表
     */
    public void insertFavorite(MediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        // The table depends on meta, so checking or deleting a favorite needs a bean with the same
        // meta it was saved with, or the other table is searched.
        String tbName = null;
        if (isLive(mediaBean)) {
            tbName = TB_NAME_FAVORITE_LIVE;
        } else {
            tbName = TB_NAME_FAVORITE_VOD;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                // The key is the prefix plus the digest of the media id, with no user part, so
                // favorites in one file are keyed by media id alone. isFavorite and deleteFavorite
                // rebuild the same key.
                values.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()));
                values.put(COLUMN_ID, mediaBean.getId());
                values.put(COLUMN_COLUMN_ID, mediaBean.getColumnId());
                values.put(COLUMN_IMAGE, mediaBean.getImage());
                // The thumbnail column also receives getImage(), so favorites read back have image
                // and thumbnail equal.
                values.put(COLUMN_THUMNAIL, mediaBean.getImage());
                values.put(COLUMN_TITLE, mediaBean.getTitle());
                // The wall-clock save time orders the lists newest first and decides which rows
                // DeleteOldDB keeps.
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                values.put(COLUMN_MEDIA_META, mediaBean.getMeta());
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.insert(tbName, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQL, tbName, null, values);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // isLive is evaluated again so the change time is stamped on the same table that was
        // written.
        if (isLive(mediaBean)) {
            mUtcMsFavoriteLive = System.currentTimeMillis();
        } else {
            mUtcMsFavoriteVod = System.currentTimeMillis();
        }

    }

    /**
     * 保存历史记录
     */
    public void insertPlay(MediaBean mediaBean, int serial, int curpos, int duration) {
        // A null bean returns before any work, so no change time moves.
        if (mediaBean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                // Play-history keys put Parameter.getUser() between the prefix and the digest. For
                // user "u1" and id "42", the key is "m" + "u1" + digest("42"). isPlay, updatePlay,
                // getPlayDB and deletePlay build the same string to find the row.
                values.put(KEY_ID, MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(mediaBean.getId()));
                values.put(COLUMN_ID, mediaBean.getId());
                values.put(COLUMN_COLUMN_ID, mediaBean.getColumnId());
                values.put(COLUMN_IMAGE, mediaBean.getImage());
                values.put(COLUMN_THUMNAIL, mediaBean.getImage());
                values.put(COLUMN_TITLE, mediaBean.getTitle());
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                values.put(COLUMN_MEDIA_META, mediaBean.getMeta());
                // Duration, position and serial number are stored as given, with no range check.
                values.put(COLUMN_DURATION, duration);
                values.put(COLUMN_LAST_POS, curpos);
                values.put(COLUMN_SERIAL_NUM, serial);
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.insert(TB_NAME_PLAY, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQL, TB_NAME_PLAY, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlay = System.currentTimeMillis();
    }

    /**
     * 保存历史记录，使用指定的保存时间
     *
     * @param mediaBean
     * @param serial
     * @param curpos
     * @param duration
     * @param saveTime
     */
    public void insertPlay(MediaBean mediaBean, int serial, int curpos, int duration, long saveTime) {
        // Same as the four-argument insertPlay, except save_time comes from the caller. An older
        // saveTime puts the row lower in getPlayList and makes it one of the first rows
        // DeleteOldDB removes.
        if (mediaBean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(mediaBean.getId()));
                values.put(COLUMN_ID, mediaBean.getId());
                values.put(COLUMN_COLUMN_ID, mediaBean.getColumnId());
                values.put(COLUMN_IMAGE, mediaBean.getImage());
                values.put(COLUMN_THUMNAIL, mediaBean.getImage());
                values.put(COLUMN_TITLE, mediaBean.getTitle());
                values.put(COLUMN_SAVE_TIME, saveTime);
                values.put(COLUMN_MEDIA_META, mediaBean.getMeta());
                values.put(COLUMN_DURATION, duration);
                values.put(COLUMN_LAST_POS, curpos);
                values.put(COLUMN_SERIAL_NUM, serial);
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.insert(TB_NAME_PLAY, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQL, TB_NAME_PLAY, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlay = System.currentTimeMillis();
    }
    /**
     * 保存回看历史记录
     */
    public void insertPlayPlayback(RecordBean bean, int serial, int curpos, int duration) {
        // A null record returns before any work, and no change time moves.
        if (bean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                // Playback-history keys leave out the user, unlike play-history keys, so
                // isPlayPlayback, updatePlayPlayback and deletePlayPlayback hash only the media
                // id.
                values.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(bean.getMediaId()));
                values.put(COLUMN_ID, bean.getMediaId());
                values.put(COLUMN_COLUMN_ID, bean.getColumnId());
                values.put(COLUMN_IMAGE, bean.getImageUrl());
                // No thumbnail is written for playback rows, and getPlayListPlayback does not read
                // one back.
                values.put(COLUMN_TITLE, bean.getTitle());
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                values.put(COLUMN_MEDIA_META, bean.getMeta());
                values.put(COLUMN_DURATION, duration);
                values.put(COLUMN_LAST_POS, curpos);
                values.put(COLUMN_SERIAL_NUM, serial);
                // Playback code, category id and start time are written only here;
                // updatePlayPlayback leaves them as first inserted.
                values.put(COLUMN_PLAYBACK_CODE, bean.getCode());
                // Only the first category id is kept. A null CategoryIdBean or an empty id list
                // throws here; the catch prints it and inserts no row, yet the change time below
                // still moves.
                values.put(COLUMN_PLAYBACK_CATEGORY_ID, bean.getCategoryIdBean().getCategoryIds().get(0));
                values.put(COLUMN_PLAYBACK_START_UTC, bean.getStartUtc());
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.insert(TB_NAME_PLAY_PLAYBACK, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQL, TB_NAME_PLAY_PLAYBACK, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlayPlayback = System.currentTimeMillis();
    }

    /**
     * 保存搜索记录
     */
    public void insertSearch(String str) {
        // Rejects null, empty and space-only strings. Only the space character is stripped for
        // this test, so a string made only of tabs is still stored.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.replaceAll(" ", ""))) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                // The key hashes the string as typed, spaces included, so "ab" and "a b" become
                // two separate rows.
                values.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(str));
                values.put(COLUMN_KEY, str);
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.insert(TB_NAME_SEARCH, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQL, TB_NAME_SEARCH, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSearch = System.currentTimeMillis();
    }

    /**
     * 预约节目，保存到预约表
     */
    public void insertSubscribe(OrderSubscribeBean mediaBean) {
        // A null bean returns before any work.
        if (mediaBean == null) {
            return;
        }
        String tbName = TB_SUBSCRIBE_MEDIABEAN;
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                // The reservation key is the digest of the subtitle followed by the start time,
                // and deleteSubscribe and getSubscribeBean have to be given that same joined
                // string. A null part is joined as the text "null".
                values.put(KEY_ID, MD5_PRIFIX + Md5Util.stringMD5(mediaBean.subtitle + mediaBean.startTime));
                values.put(COLUMN_ID, mediaBean.getId());
                values.put(COLUMN_COLUMN_ID, mediaBean.getColumnId());
                values.put(COLUMN_IMAGE, mediaBean.getImage());
                values.put(COLUMN_THUMNAIL, mediaBean.getThumbnail());
                values.put(COLUMN_TITLE, mediaBean.getTitle());
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                values.put(COLUMN_MEDIA_META, mediaBean.getMeta());
                // Start time and subtitle are stored as given; getSubscribeList reads both back as
                // strings and joins them again for increaseId.
                values.put(COLUMN_SUBSCRIBE_TIME, mediaBean.startTime);
                values.put(COLUMN_SUBSCRIBE_SUBTITLE, mediaBean.subtitle);
                // Writes go through the fallback-user handle, which only the getDefaultInstance
                // object has opened.
                if (!(mSQLDefault instanceof SQLiteDatabase)) {
                    mSQLDefault.insert(tbName, null, values);
                } else {
                    SQLiteInstrumentation.insert(mSQLDefault, tbName, null, values);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSubscribe = System.currentTimeMillis();


    }

    /**
     * 更新历史记录
     */
    public void updatePlay(MediaBean mediaBean, int serial, int curpos, int duration) {
        // Refreshes position, duration, serial and save time on an existing row. If no row
        // matches, the update changes nothing, which is why savePlay asks isPlay first.
        if (mediaBean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_LAST_POS, curpos);
                values.put(COLUMN_DURATION, duration);
                values.put(COLUMN_SERIAL_NUM, serial);
                // Refreshing save_time moves the row to the top of getPlayList and protects it
                // from the next pruning.
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                // Here the key goes in as a bind argument, while the exists and delete methods put
                // the same key inside quotes in the SQL text. Both compare against the same id
                // value.
                String[] whereArgs = {
                        MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(mediaBean.getId())
                };
                String whereClause = KEY_ID + " = ?";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.update(TB_NAME_PLAY, values, whereClause, whereArgs);
                } else {
                    SQLiteInstrumentation.update(mSQL, TB_NAME_PLAY, values, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlay = System.currentTimeMillis();
    }

    /**
     * 更新回看历史记录
     */
    public void updatePlayPlayback(RecordBean bean, int serial, int curpos, int duration) {
        // Mirrors updatePlay for the playback table, with the key built without a user part.
        if (bean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_LAST_POS, curpos);
                values.put(COLUMN_DURATION, duration);
                values.put(COLUMN_SERIAL_NUM, serial);
                // A fresh save time moves the row to the front of getPlayListPlayback.
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                String[] whereArgs = {
                        MD5_PRIFIX + Md5Util.stringMD5(bean.getMediaId())
                };
                String whereClause = KEY_ID + " = ?";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.update(TB_NAME_PLAY_PLAYBACK, values, whereClause, whereArgs);
                } else {
                    SQLiteInstrumentation.update(mSQL, TB_NAME_PLAY_PLAYBACK, values, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlayPlayback = System.currentTimeMillis();
    }

    /**
     * 更新搜索记录
     */
    public void updateSearch(String search) {
        // Uses the same space-only rejection as insertSearch. Only save_time changes, which moves
        // a repeated search to the front of getSearchList.
        if (TextUtils.isEmpty(search) || TextUtils.isEmpty(search.replaceAll(" ", ""))) {
            return;
        }
        try {
            synchronized (syncObj) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_SAVE_TIME, System.currentTimeMillis());
                // The key hashes the string as typed, so it finds the row only if insertSearch
                // stored exactly the same text.
                String[] whereArgs = {
                        MD5_PRIFIX + Md5Util.stringMD5(search)
                };
                String whereClause = KEY_ID + " = ?";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.update(TB_NAME_SEARCH, values, whereClause, whereArgs);
                } else {
                    SQLiteInstrumentation.update(mSQL, TB_NAME_SEARCH, values, whereClause, whereArgs);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSearch = System.currentTimeMillis();
    }

    /**
     * 删除指定的收藏记录
     */
    public void deleteFavorite(MediaBean mediaBean) {
        // A null bean returns before any work, so neither favorite change time moves.
        if (mediaBean == null) {
            return;
        }
        // Chooses the table by meta exactly as insertFavorite did. A bean whose meta changed since
        // it was saved is looked up in the other table.
        String tbName = null;
        if (isLive(mediaBean)) {
            tbName = TB_NAME_FAVORITE_LIVE;
        } else {
            tbName = TB_NAME_FAVORITE_VOD;
        }
        try {
            synchronized (syncObj) {
                // The key matches insertFavorite's: prefix plus digest of the media id, placed in
                // quotes in the clause.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(mediaBean.getId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(tbName, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, tbName, whereClause, null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLive(mediaBean)) {
            mUtcMsFavoriteLive = System.currentTimeMillis();
        } else {
            mUtcMsFavoriteVod = System.currentTimeMillis();
        }
    }

    /**
     * Removes the play row locally and, unless the user check below fails, asks the server through
     * DBNetWorkManager to drop it as well. mediaBean has to be non-null, since getId() is called
     * on it both inside and after the try.
     */
    public void deletePlay(MediaBean mediaBean) {
        try {
            synchronized (syncObj) {
                // Two deletes cover a row keyed with the current user and a row keyed with
                // DefaultParam.user, so either variant of this media id is removed.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(mediaBean.getId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY, whereClause, null);
                }

                String whereClause2 = KEY_ID + "=\'" + MD5_PRIFIX + DefaultParam.user + Md5Util.stringMD5(mediaBean.getId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY, whereClause2, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY, whereClause2, null);
                }
            }
            // Unlike most methods, the change time is stamped inside the try, so it stays
            // unchanged if a delete throws.
            mUtcMsPlay = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // != compares the two String references, so the server call is skipped only when
        // Parameter.getUser() returns the same object as DefaultParam.user.
        if (Parameter.getUser() != DefaultParam.user) {
            // The server result only reaches this observer for logging; the local rows are already
            // gone, whatever it reports.
            DBNetWorkManager.deleteMediaHistory(Parameter.getUser(), mediaBean.getId(), new Observer<NoDataBaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Network failures are logged only; nothing is rolled back or retried.
                    Timber.e("[onError]: " + e.toString());
                }

                @Override
                public void onNext(NoDataBaseResponse response) {
                    // A null response is ignored; otherwise it is logged.
                    if (response != null) {
                        Timber.i("[onNext]: " + response.toString());
                        if (response.getCode() == 100) {
                            response.isSuccess();
                        }

                    }
                }
            });
        }
    }

    /**
     * 删除资料库，不删除后台
     *
     * @param mediaBean
     */
    public void deletePlayOnlyDb(MediaBean mediaBean) {
        try {
            synchronized (syncObj) {
                // Same two-key local delete as deletePlay, with no server request afterwards.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(mediaBean.getId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY, whereClause, null);
                }

                String whereClause2 = KEY_ID + "=\'" + MD5_PRIFIX + DefaultParam.user + Md5Util.stringMD5(mediaBean.getId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY, whereClause2, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY, whereClause2, null);
                }
            }
            // As in deletePlay, the change time moves only if both deletes finished without
            // throwing.
            mUtcMsPlay = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null record returns before any work, and the playback change time does not move.
     */
    public void deletePlayPlayback(RecordBean bean) {
        if (bean == null) {
            return;
        }
        try {
            synchronized (syncObj) {
                // Playback rows are matched on the media-id digest alone, the same key
                // insertPlayPlayback wrote.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(bean.getMediaId()) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY_PLAYBACK, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY_PLAYBACK, whereClause, null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlayPlayback = System.currentTimeMillis();
    }

    /**
     * 删除单条搜索记录
     *
     * @param search
     */
    public void deleteSearch(String search) {
        // Unlike insertSearch, a space-only string is not rejected here; it is hashed and finds no
        // row, since insertSearch never stores one.
        if (TextUtils.isEmpty(search)) {
            return;
        }
        try {
            synchronized (syncObj) {

                // Exact text match through the digest; a difference in case or spacing misses the
                // row.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(search) + "\'";
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_SEARCH, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_SEARCH, whereClause, null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSearch = System.currentTimeMillis();
    }

    /**
     * 删除预约单个节目
     *
     * @param search
     */
    public void deleteSubscribe(String search) {
        // search has to be the subtitle-plus-start-time string used by insertSubscribe; its digest
        // is matched in the fallback-user file.
        if (TextUtils.isEmpty(search)) {
            return;
        }
        try {
            synchronized (syncObj) {
                // Runs through mSQLDefault, so it works only on the object returned by
                // getDefaultInstance.
                String whereClause = KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(search) + "\'";
                if (!(mSQLDefault instanceof SQLiteDatabase)) {
                    mSQLDefault.delete(TB_SUBSCRIBE_MEDIABEAN, whereClause, null);
                } else {
                    SQLiteInstrumentation.delete(mSQLDefault, TB_SUBSCRIBE_MEDIABEAN, whereClause, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSubscribe = System.currentTimeMillis();
    }

    /**
     * 删除所有直播收藏
     */
    public void deleteAllFavoriteLive() {
        // A null where clause makes delete remove every row of the live favorites table in the
        // current user's file.
        try {
            synchronized (syncObj) {
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_FAVORITE_LIVE, null, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_FAVORITE_LIVE, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsFavoriteLive = System.currentTimeMillis();
    }

    /**
     * 删除所有点播收藏
     */
    public void deleteAllFavoriteVod() {
        // Removes every on-demand favorite in this file; live favorites stay.
        try {
            synchronized (syncObj) {
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_FAVORITE_VOD, null, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_FAVORITE_VOD, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsFavoriteVod = System.currentTimeMillis();
    }

    /**
     * 删除所有播放记录
     */
    public void deleteAllPlay() {
        // Clears every play row in this file, whatever user part the keys carry, and does not
        // contact the server.
        try {
            synchronized (syncObj) {
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY, null, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlay = System.currentTimeMillis();
    }
    /**
     * 删除所有回看播放记录
     */
    public void deleteAllPlayPlayback() {
        // Clears every playback-history row in the current user's file; play history is a separate
        // table and stays.
        try {
            synchronized (syncObj) {
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_PLAY_PLAYBACK, null, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_PLAY_PLAYBACK, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsPlayPlayback = System.currentTimeMillis();
    }

    /**
     * 删除所有搜索记录
     */
    public void deleteAllSearch() {
        // Clears every search; getSearchList then returns an empty list.
        try {
            synchronized (syncObj) {
                if (!(mSQL instanceof SQLiteDatabase)) {
                    mSQL.delete(TB_NAME_SEARCH, null, null);
                } else {
                    SQLiteInstrumentation.delete(mSQL, TB_NAME_SEARCH, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUtcMsSearch = System.currentTimeMillis();
    }

    /**
     * 当前媒体资源是否已经收藏
     */
    public boolean isFavorite(MediaBean mediaBean) {
        // Builds the same key as insertFavorite and looks it up in the table chosen by meta.
        if (mediaBean == null) {
            return false;
        }
        String tbName = null;
        if (isLive(mediaBean)) {
            tbName = TB_NAME_FAVORITE_LIVE;
        } else {
            tbName = TB_NAME_FAVORITE_VOD;
        }
        // The key is placed in quotes in the SQL text instead of being bound.
        String buffer = "select " + KEY_ID + " from " + tbName + " where "
                + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util
                .stringMD5(mediaBean.getId()) + "\'";
        // The cursor is opened and closed under the lock. moveToFirst is true exactly when the
        // lookup found at least one row.
        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            // A null cursor counts as not found.
            if (cursor != null) {
                boolean val = cursor.moveToFirst();
                cursor.close();
                return val;
            }
            return false;
        }
    }
/**
     * 当前节目是否已经预约
     */
    public boolean isSubscribe(OrderSubscribeBean mediaBean) {
        // A null bean counts as not reserved, without a query.
        if (mediaBean == null) {
            return false;
        }
        // Looks up the subtitle-plus-start-time key in the fallback-user file, the same key
        // insertSubscribe wrote.
        String buffer = "select " + KEY_ID + " from " + TB_SUBSCRIBE_MEDIABEAN + " where "
                + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util
                .stringMD5(mediaBean.subtitle + mediaBean.startTime) + "\'";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQLDefault instanceof SQLiteDatabase)) {
                cursor = mSQLDefault.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQLDefault, buffer, null);
            }

            if (cursor != null) {
                boolean val = cursor.moveToFirst();
                cursor.close();
                return val;
            }
            return false;
        }
    }

    /**
     * 当前媒体资源是否有记录
     */
    public boolean isPlay(MediaBean mediaBean) {
        if (mediaBean == null) {
            return false;
        }
        // Includes the current user in the key, so a row saved under another user part reads as
        // absent, and savePlay then inserts a second row.
        String buffer = "select " + KEY_ID + " from " + TB_NAME_PLAY + " where "
                + KEY_ID + "=\'" + MD5_PRIFIX + Parameter.getUser() + Md5Util
                .stringMD5(mediaBean.getId()) + "\'";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                boolean val = cursor.moveToFirst();
                cursor.close();
                return val;
            }
            return false;
        }
    }

    /**
     * Looks up the playback table by media-id digest only; savePlayPlayback uses this to choose
     * between update and insert.
     */
    public boolean isPlayPlayback(RecordBean bean) {
        if (bean == null) {
            return false;
        }
        String buffer = "select " + KEY_ID + " from " + TB_NAME_PLAY_PLAYBACK + " where "
                + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util
                .stringMD5(bean.getMediaId()) + "\'";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                boolean val = cursor.moveToFirst();
                cursor.close();
                return val;
            }
            return false;
        }
    }

    /**
     * 当前关键词是否有记录
     */
    public boolean isSearch(String search) {
        // Null or empty text counts as not found. Otherwise the exact string is hashed, so
        // differences in case or spacing count as a different search.
        if (TextUtils.isEmpty(search)) {
            return false;
        }
        String sql = "select " + KEY_ID + " from " + TB_NAME_SEARCH + " where "
                + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util
                .stringMD5(search) + "\'";
        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, sql, null);
            }

            if (cursor != null) {
                boolean val = cursor.moveToFirst();
                cursor.close();
                return val;
            }
            return false;
        }
    }

    /**
     * 保存历史记录
     */
    public void savePlay(MediaBean mediaBean, int serial, int curpos, int duration) {
        // Insert-or-update for one play row: isPlay decides between updatePlay and insertPlay, so
        // repeated saves of one media id keep one row per user key.
        if (mediaBean == null) {
            return;
        }
        if (isPlay(mediaBean)) {
            updatePlay(mediaBean, serial, curpos, duration);
        } else {
            insertPlay(mediaBean, serial, curpos, duration);
        }
        // Same reference comparison as in deletePlay. When it passes, the progress also goes to
        // DBNetWorkManager.addHistory with the fixed extra arguments "", 0L and -1.
        if (Parameter.getUser() != DefaultParam.user) {
            DBNetWorkManager.addHistory(mediaBean, serial, curpos, duration, "", 0L, -1);
        }
    }

    /**
     * 保存回看历史记录
     */
    public void savePlayPlayback(RecordBean bean, int serial, int curpos, int duration) {
        // Insert-or-update through isPlayPlayback, local only; this method never sends playback
        // progress to the server.
        if (bean == null) {
            return;
        }
        if (isPlayPlayback(bean)) {
            updatePlayPlayback(bean, serial, curpos, duration);
        } else {
            insertPlayPlayback(bean, serial, curpos, duration);
        }
    }

    /**
     * 保存搜索记录
     */
    public void saveSearch(String search) {
        // isEmpty lets a space-only string through, but insertSearch and updateSearch both return
        // early for it.
        if (TextUtils.isEmpty(search)) {
            return;
        }
        if (isSearch(search)) {
            updateSearch(search);
        } else {
            insertSearch(search);
        }
    }

    /**
     * 获取直播收藏列表
     */
    public List<DBBean> getFavoriteLiveList() {
        // Returns an empty list, never null, when the table is empty or the cursor is null.
        List<DBBean> list = new ArrayList<>();

        // Newest favorites first. Each row becomes a MediaBean wrapped in a DBBean that carries
        // its save time.
        String sql = "select * from " + TB_NAME_FAVORITE_LIVE + " order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, sql, null);
            }

            if (cursor != null) {
                // The loop runs only when the count is positive, so moveToFirst always lands on a
                // row before the first read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        MediaBean bean = new MediaBean();
                        bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                        bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                        DBBean dbBean = new DBBean();
                        dbBean.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
                        dbBean.mediaBean = bean;
                        list.add(dbBean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取点播收藏列表
     */
    public List<DBBean> getFavoriteVodList() {
        // Same reading as getFavoriteLiveList, but for the on-demand favorites table.
        List<DBBean> list = new ArrayList<>();

        String buffer = "select * from " + TB_NAME_FAVORITE_VOD + " order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        MediaBean bean = new MediaBean();
                        bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                        bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                        DBBean dbBean = new DBBean();
                        dbBean.utcmsSavetime = cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME));
                        dbBean.mediaBean = bean;
                        list.add(dbBean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取历史记录
     */
    public List<DBBean> getPlayList() {
        // Returns every play row in the file, newest first, without filtering on the user part of
        // the key.
        List<DBBean> list = new ArrayList<>();

        String buffer = "select * from " + TB_NAME_PLAY + " order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        MediaBean bean = new MediaBean();
                        bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                        bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                        DBBean dbBean = new DBBean();
                        dbBean.mediaBean = bean;
                        // Serial, position and duration come back as ints, exactly as insertPlay
                        // or updatePlay last stored them.
                        dbBean.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
                        dbBean.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                        dbBean.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
                        dbBean.utcmsSavetime = (cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));
                        list.add(dbBean);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取回看历史记录
     */
    public List<DBBeanPlayback> getPlayListPlayback() {
        // Playback rows rebuild a RecordBean, including a CategoryIdBean that holds the single
        // stored category id.
        List<DBBeanPlayback> list = new ArrayList<>();

        String buffer = "select * from " + TB_NAME_PLAY_PLAYBACK + " order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        RecordBean bean = new RecordBean();
                        bean.setMediaId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                        bean.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                        bean.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_PLAYBACK_CODE)));
                        CategoryIdBean categoryIdBean = new CategoryIdBean();
                        ArrayList<Integer> categoryIds = new ArrayList<>();
                        // Only one id was stored, so the rebuilt list has exactly one element, at
                        // index 0, matching the get(0) read in insertPlayPlayback.
                        categoryIds.add(0, cursor.getInt(cursor.getColumnIndex(COLUMN_PLAYBACK_CATEGORY_ID)));
                        categoryIdBean.setCategoryIds(categoryIds);
                        bean.setCategoryIdBean(categoryIdBean);
                        bean.setStartUtc(cursor.getLong(cursor.getColumnIndex(COLUMN_PLAYBACK_START_UTC)));

                        DBBeanPlayback dbBean = new DBBeanPlayback();
                        dbBean.mediaBean = bean;
                        dbBean.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
                        dbBean.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                        dbBean.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
                        dbBean.utcmsSavetime = (cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));
                        list.add(dbBean);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取所有已经预约的节目
     */
    public List<OrderSubscribeBean> getSubscribeList() {
        // Reads reservations from the fallback-user file, newest save first.
        List<OrderSubscribeBean> list = new ArrayList<>();

        String buffer = "select * from " + TB_SUBSCRIBE_MEDIABEAN + " order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQLDefault instanceof SQLiteDatabase)) {
                cursor = mSQLDefault.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQLDefault, buffer, null);
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        OrderSubscribeBean bean = new OrderSubscribeBean();
                        bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                        bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                        bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                        bean.startTime = cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIBE_TIME));
                        bean.subtitle = cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIBE_SUBTITLE));
                        // increaseId is the String hash of the subtitle followed by the start
                        // time, the same text the row key digests. For example, subtitle "a" and
                        // start "b" give "ab", whose hash is 97·31+98 = 3105.
                        bean.increaseId = (bean.subtitle + bean.startTime).hashCode();
                        list.add(bean);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * uniqueId has to be the subtitle-plus-start-time string. Returns the first matching
     * reservation, or null when none is found; the local list is never filled.
     */
    public OrderSubscribeBean getSubscribeBean(String uniqueId) {
        List<OrderSubscribeBean> list = new ArrayList<>();

        String buffer = "select * from " + TB_SUBSCRIBE_MEDIABEAN + " where " + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(uniqueId) + "\'" + "order by " + COLUMN_SAVE_TIME + " desc";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQLDefault instanceof SQLiteDatabase)) {
                cursor = mSQLDefault.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQLDefault, buffer, null);
            }
            // A null cursor or zero rows both fall through to the null return.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    OrderSubscribeBean bean = new OrderSubscribeBean();
                    bean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                    bean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                    bean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                    bean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                    bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                    bean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                    bean.startTime = cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIBE_TIME));
                    bean.subtitle = cursor.getString(cursor.getColumnIndex(COLUMN_SUBSCRIBE_SUBTITLE));
                    bean.increaseId = (bean.subtitle + bean.startTime).hashCode();
                    // The cursor is closed before the early return, because this path skips the
                    // close below.
                    cursor.close();
                    return bean;
                }
                cursor.close();
            }

        }
        return null;
    }

    /**
     * 获取搜索历史
     */
    public List<String> getSearchList() {
        // Returns only search strings, newest first; an empty table gives an empty list.
        List<String> list = new ArrayList<>();

        // LIMIT 10 caps the list at the ten newest searches, even though up to MAX_SIZE rows are
        // kept.
        String buffer = "select * from " + TB_NAME_SEARCH + " order by " + COLUMN_SAVE_TIME + " desc LIMIT 10 ";
        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(buffer, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, buffer, null);
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {
                        // Only the search text is returned; save times are dropped.
                        list.add(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        }
        return list;
    }

    /**
     * 获取指定媒体资源
     */
    public DBBean getPlayDB(MediaBean bean) {
        // A null bean or empty id returns null without a query. Otherwise the method returns the
        // row under the current user's key, or null if there is none.
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return null;
        }
        DBBean dbBean = null;

        // The key is built as in insertPlay from Parameter.getUser() at call time.
        String sql = "select * from " + TB_NAME_PLAY + " where " + KEY_ID + "=\'" + MD5_PRIFIX + Parameter.getUser() + Md5Util.stringMD5(bean.getId()) + "\'";

        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, sql, null);
            }

            if (cursor != null) {
                // Keys are unique per user and media id, so at most one row is expected, and only
                // the first is read.
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                    mediaBean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                    mediaBean.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                    mediaBean.setThumbnail(cursor.getString(cursor.getColumnIndex(COLUMN_THUMNAIL)));
                    mediaBean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                    mediaBean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                    // dbBean stays null unless a row was found, and that null is what the caller
                    // gets for an unknown id.
                    dbBean = new DBBean();
                    dbBean.mediaBean = mediaBean;
                    dbBean.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
                    dbBean.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                    dbBean.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
                    dbBean.utcmsSavetime = (cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));


                }
                cursor.close();
            }

        }
        return dbBean;
    }

    /**
     * Same pattern as getPlayDB for the playback table, keyed without a user part. It rebuilds the
     * RecordBean with its one category id, or returns null.
     */
    public DBBeanPlayback getPlayDBPlayback(RecordBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getMediaId())) {
            return null;
        }
        DBBeanPlayback dbBean = null;

        String sql = "select * from " + TB_NAME_PLAY_PLAYBACK + " where " + KEY_ID + "=\'" + MD5_PRIFIX + Md5Util.stringMD5(bean.getMediaId()) + "\'";
        synchronized (syncObj) {
            Cursor cursor = null;
            if (!(mSQL instanceof SQLiteDatabase)) {
                cursor = mSQL.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(mSQL, sql, null);
            }
            if (cursor != null) {
                // Only the first matching row is read, and the cursor is closed whether or not one
                // was found.
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    RecordBean recordBean = new RecordBean();
                    recordBean.setMediaId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                    recordBean.setColumnId(cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)));
                    recordBean.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
                    recordBean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                    recordBean.setMeta(cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_META)));
                    recordBean.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_PLAYBACK_CODE)));
                    CategoryIdBean categoryIdBean = new CategoryIdBean();
                    ArrayList<Integer> categoryIds = new ArrayList<>();
                    categoryIds.add(0, cursor.getInt(cursor.getColumnIndex(COLUMN_PLAYBACK_CATEGORY_ID)));
                    categoryIdBean.setCategoryIds(categoryIds);
                    recordBean.setCategoryIdBean(categoryIdBean);
                    recordBean.setStartUtc(cursor.getLong(cursor.getColumnIndex(COLUMN_PLAYBACK_START_UTC)));

                    dbBean = new DBBeanPlayback();
                    dbBean.mediaBean = recordBean;
                    dbBean.serial = cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL_NUM));
                    dbBean.curpos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                    dbBean.duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
                    dbBean.utcmsSavetime = (cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));


                }
                cursor.close();
            }

        }
        return dbBean;
    }

    /**
     * Closes the user handle and its helper. It checks the static mInstance rather than this
     * object's own fields, and any error while closing is ignored.
     */
    public void close() {
        try {
            if (mInstance != null) {
                mSQL.close();
                // The helper is closed after the handle it opened, and getInstance does both
                // before building the next user's instance.
                dbh.close();
            }
        } catch (Exception e) {
        }
    }
}
