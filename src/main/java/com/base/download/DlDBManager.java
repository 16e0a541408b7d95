/*
 * Stores download and upload bookkeeping in one SQLite database, reached through a process-wide
 * singleton. Downloads use two levels: one row per media item in the medias table, and one table
 * per media item, named by its idMd5, holding a row per url with byte counts, state and save path.
 * Upload records live in separate image and video tables keyed by mediaIdMd5. Reads, writes and
 * deletes mostly lock the shared static syncObj, and download changes stamp the in-memory change
 * times mUtcMsMedia and mUtcMsMedias so callers can tell when their lists are stale.
 */
package com.base.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import db.UploadMediaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@Instrumented
public class DlDBManager
{
	/**
	 * Base file name; the constructor prefixes it, so the file opened is "dbs__dldb2.db".
	 */
	private static final String DB_NAME_BASE = "dldb2.db";
	/**
	 * Passed to DlDBHelper as the schema version when the helper is built.
	 */
	private static int DB_VERSION = 3;
	public static final String TB_NAME_MEDIA = "medias";
	/**
	 * Per-instance copy of the base name; because it starts from DB_NAME_BASE each time, building
	 * a second instance gives the same "dbs__" name rather than a doubled prefix.
	 */
	private String DB_NAME = DB_NAME_BASE;

	// 列头
	public static String COLUMN_ID = "id";
	/**
	 * Url rows store their url id in the same "id" column that media rows use for the media id, so
	 * COLUMN_ID and COLUMN_URLID read the same column.
	 */
	public static String COLUMN_URLID = "id";// video urlId use id
	public static String COLUMN_MEDIA_ID = "mediaId";
	public static String COLUMN_MEDIA_ID_MD5 = "mediaIdMd5";
	/**
	 * Same column name as COLUMN_ID_MD5; url rows keep the url id hash where media rows keep the
	 * media id hash.
	 */
	public static String COLUMN_URLID_Md5 = "idMd5";// video urlId use id
	public static String COLUMN_ID_MD5 = "idMd5";
	public static String COLUMN_TITLE = "title";
	public static String COLUMN_COLUMN_ID = "column_id";
	public static String COLUMN_META = "meta";
	public static String COLUMN_IMAGE = "image";
	public static String COLUMN_QUALITY = "quality";
	public static String COLUMN_SERIAL = "serial";
	public static String COLUMN_SAVE_PATH = "save_path";
	public static String COLUMN_SAVE_TIME = "save_time";
	public static String COLUMN_STATE = "state";
	public static String COLUMN_PLAYID = "playId";
	public static String COLUMN_ENCRYPT = "encrypt";
	public static String COLUMN_ENCRYPT_LENGTH = "encryptLength";
	public static String COLUMN_TOTAL_BYTES = "total_bytes";
	public static String COLUMN_DOWN_BYTES = "down_bytes";
	public static String VIDEO_FORMAT = "video_format";

	/**
	 * Wall-clock ms of the last change to the set of media items or to a media item's completion;
	 * starts at construction time.
	 */
	private long mUtcMsMedia = 0;
	/**
	 * Per-media change times keyed by media idMd5, written from several methods, hence the
	 * synchronized map.
	 */
	private Map<String, Long> mUtcMsMedias = Collections.synchronizedMap(new HashMap<String, Long>());

	public long getUtcMsMedia()
	{
		return mUtcMsMedia;
	}

	/**
	 * Returns the last recorded change time for one media item, or 0 if nothing was recorded for
	 * it since this instance was built.
	 */
	public long getUtcMsMedis(String idMd5)
	{
		if (mUtcMsMedias.containsKey(idMd5))
			return mUtcMsMedias.get(idMd5);
		else
			return 0;
	}

	// 以下为上传参数
	public static final String TB_UPLOAD_IMAGE = "upload_image";
	public static final String TB_UPLOAD_VIDEO = "upload_video";

	/**
	 * Static lock shared by every instance; Java monitors are reentrant, so methods that call each
	 * other while holding it do not deadlock.
	 */
	private static Object syncObj = new Object();

	private SQLiteDatabase mSQL;
	private DlDBHelper dbh;

	/**
	 * Singleton slot, filled by getInstance and cleared by close.
	 */
	private static DlDBManager mInstance = null;

	private DlDBManager(Context context)
	{
		// Turns "dldb2.db" into "dbs__dldb2.db" before the helper opens the file.
		DB_NAME = "dbs__" + DB_NAME;
		dbh = new DlDBHelper(context, DB_NAME, null, DB_VERSION);
		// Opens or creates the database right away, so construction runs any helper create or
		// upgrade work on the calling thread.
		mSQL = dbh.getWritableDatabase();
		// Starts the media-list change time at construction.
		mUtcMsMedia = System.currentTimeMillis();
	}

	/**
	 * Synchronized on the class so two first callers cannot both build an instance; init runs
	 * once, right after construction.
	 */
	public static synchronized DlDBManager getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new DlDBManager(context);
			mInstance.init();
		}
		return mInstance;
	}

	/**
	 * Walks every media item and rewrites each unfinished url row as waiting, so downloads that
	 * were in progress when the process ended come back in a waiting state instead of a running
	 * one.
	 */
	private void init()
	{
		List<DlMedia> dlMedias = getDlMedias();
		if (dlMedias != null && dlMedias.size() > 0)
		{
			for (DlMedia dlMedia : dlMedias)
			{
				List<DlBean> unDlBeans = getDlBeansUnFinished(dlMedia);
				if (unDlBeans.size() > 0)
				{
					for (DlBean dlBean : unDlBeans)
					{
						// getDlBeansFromDB already marks unfinished beans as waiting in memory;
						// updateDlBean writes that state back to the table.
						dlBean.setWating();
						updateDlBean(dlBean);
					}
				}
			}
		}
	}

	// media table

	// 判断该数据库有DATAROW
	private boolean isMediaExist(DlMedia medias)
	{
		boolean isExists = false;
		// Looks up the media row by its hash with a bound argument; the result is only checked for
		// row count.
		String sql = "select " + COLUMN_ID_MD5 + " from " + TB_NAME_MEDIA + " where " + COLUMN_ID_MD5 + "=?";
		String[] args = { "" + medias.idMd5 };
		synchronized (syncObj)
		{
			// When mSQL is a SQLiteDatabase the query goes through the instrumentation wrapper,
			// otherwise straight to the database; every database call below follows the same
			// pattern.
			Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, args) : mSQL.rawQuery(sql, args);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					isExists = true;
				}
				cursor.close();
			}
		}
		return isExists;
	}

	/**
	 * Inserts a media row only if no row with the same idMd5 exists, so repeated calls for one
	 * item keep a single row; insert errors are printed and otherwise ignored.
	 */
	private void insertMedia(DlMedia bean)
	{
		if (!isMediaExist(bean))
		{
			try
			{
				synchronized (syncObj)
				{
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_ID, bean.id);
					cv.put(COLUMN_ID_MD5, bean.idMd5);
					cv.put(COLUMN_COLUMN_ID, bean.columnId);
					cv.put(COLUMN_IMAGE, bean.image);
					cv.put(COLUMN_TITLE, bean.title);
					cv.put(COLUMN_META, bean.meta);
					cv.put(COLUMN_SAVE_TIME, bean.utcmsSavetime);

					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.insert(TB_NAME_MEDIA, null, cv);
					}
					else {
						SQLiteInstrumentation.insert(mSQL, TB_NAME_MEDIA, null, cv);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Stamps the media-list change time only when a new row was attempted, not when the
			// item already existed.
			mUtcMsMedia = System.currentTimeMillis();
		}
	}

	/**
	 * Asks DlDBHelper to create the per-media url table whose name is the media's idMd5.
	 */
	private void createMediaTable(DlMedia medias)
	{
		DlDBHelper.createTableUrl(mSQL, medias.idMd5);
	}

	/**
	 * Entry point for queuing a download: writes the media row, makes its url table, then adds one
	 * row per non-null url. Returns without writing anything if media is null or urls is null or
	 * empty.
	 */
	public void insertMedia(MediaBean media, List<UrlBean> urls)
	{
		if (media == null)
			return;
		if (urls == null || urls.size() == 0)
			return;

		// DlMedia is built from the MediaBean so its idMd5 names both the media row and the url
		// table.
		DlMedia dlMedia = new DlMedia(media);
		insertMedia(dlMedia);
		// Must run before the url inserts below, because they target the table it creates.
		createMediaTable(dlMedia);

		// The whole url batch is written under the lock, so readers see either none or all of the
		// rows that succeed.
		synchronized (syncObj)
		{
			for (UrlBean url : urls)
			{
				// Null entries are skipped; each failing insert is caught on its own, so one bad
				// url does not stop the rest.
				if (url == null)
					continue;
				DlBean dlBean = new DlBean(media, url);

				try
				{
					ContentValues cvUrl = new ContentValues();
					cvUrl.put(COLUMN_URLID, dlBean.urlId);
					cvUrl.put(COLUMN_MEDIA_ID, dlBean.mediaId);
					cvUrl.put(COLUMN_URLID_Md5, dlBean.urlIdMd5);
					cvUrl.put(COLUMN_MEDIA_ID_MD5, dlBean.mediaIdMd5);
					cvUrl.put(COLUMN_QUALITY, dlBean.quality);

					cvUrl.put(COLUMN_STATE, dlBean.getState());
					cvUrl.put(COLUMN_SERIAL, dlBean.serial);
					cvUrl.put(COLUMN_IMAGE, dlBean.image);
					cvUrl.put(COLUMN_SAVE_PATH, dlBean.savePath);
					cvUrl.put(COLUMN_TITLE, dlBean.title);
					cvUrl.put(COLUMN_SAVE_TIME, dlBean.utcmsSavetime);
					// Booleans are stored as 1 or 0; getDlBeansFromDB reads them back as true only
					// for 1.
					cvUrl.put(COLUMN_ENCRYPT, dlBean.encrypt ? 1 : 0);
					cvUrl.put(COLUMN_ENCRYPT_LENGTH, dlBean.encryptLength);
					cvUrl.put(COLUMN_PLAYID, dlBean.playId);
					cvUrl.put(COLUMN_DOWN_BYTES, dlBean.downBytes);
					cvUrl.put(COLUMN_TOTAL_BYTES, dlBean.totalBytes);
					cvUrl.put(VIDEO_FORMAT, dlBean.videoFormat);

					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.insert(dlMedia.idMd5, null, cvUrl);
					} else {
						SQLiteInstrumentation.insert(mSQL, dlMedia.idMd5, null, cvUrl);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// Records the change for this media item after the batch, even if some inserts failed.
		mUtcMsMedias.put(dlMedia.idMd5, System.currentTimeMillis());
	}

	/**
	 * Runs the given query on the medias table and maps every row into a DlMedia; returns an empty
	 * list, never null, when nothing matches.
	 */
	private List<DlMedia> getDlMediasFromDB(String sql)
	{
		List<DlMedia> beans = new ArrayList<DlMedia>();
		synchronized (syncObj)
		{
			Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, null) : mSQL.rawQuery(sql, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						// Columns are found by name, so the select must return all of id, idMd5,
						// title, image, column_id, meta and save_time.
						DlMedia bean = new DlMedia(cursor.getString(cursor.getColumnIndex(COLUMN_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_ID_MD5)), cursor.getString(cursor
								.getColumnIndex(COLUMN_TITLE)), cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)), cursor.getInt(cursor.getColumnIndex(COLUMN_COLUMN_ID)), cursor.getInt(cursor
								.getColumnIndex(COLUMN_META)), cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)));
						beans.add(bean);
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * Maps every row of a per-media url table into a DlBean; returns an empty list when there are
	 * no rows.
	 */
	private List<DlBean> getDlBeansFromDB(String sql)
	{
		List<DlBean> beans = new ArrayList<DlBean>();
		synchronized (syncObj)
		{
			Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, null) : mSQL.rawQuery(sql, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						DlBean bean = new DlBean(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_URLID)), cursor.getString(cursor
								.getColumnIndex(COLUMN_MEDIA_ID_MD5)), cursor.getString(cursor.getColumnIndex(COLUMN_URLID_Md5)), cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)),
								cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)), cursor.getString(cursor.getColumnIndex(COLUMN_SAVE_PATH)), cursor.getInt(cursor.getColumnIndex(COLUMN_QUALITY)),
								cursor.getInt(cursor.getColumnIndex(COLUMN_SERIAL)), cursor.getLong(cursor.getColumnIndex(COLUMN_DOWN_BYTES)), cursor.getLong(cursor
										.getColumnIndex(COLUMN_TOTAL_BYTES)), cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)), cursor.getLong(cursor.getColumnIndex(COLUMN_SAVE_TIME)), cursor
										.getInt(cursor.getColumnIndex(COLUMN_ENCRYPT)) == 1 ? true : false, cursor.getInt(cursor.getColumnIndex(COLUMN_ENCRYPT_LENGTH)), cursor.getString(cursor
										.getColumnIndex(COLUMN_PLAYID)), cursor.getInt(cursor.getColumnIndex(VIDEO_FORMAT)));

						// Any bean not finished is reset to waiting in memory, so a row saved as
						// downloading is reported as waiting to callers; the stored state is
						// unchanged here.
						if (!bean.isFinish())
						{
							bean.setWating();
						}
						beans.add(bean);
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * Returns all url rows of one media item in ascending serial order, or an empty list for a
	 * null media.
	 */
	public List<DlBean> getDlBeans(DlMedia media)
	{
		if (media == null)
			return new ArrayList<DlBean>();
		String sql = "select * from " + media.idMd5 + " order by " + COLUMN_SERIAL + " asc";
		return getDlBeansFromDB(sql);
	}

	public List<DlBean> getDlBeansFinished(DlMedia media)
	{
		if (media == null)
			return new ArrayList<DlBean>();
		// A row counts as finished when total_bytes is above 0 and down_bytes equals it, for
		// example 500 of 500; a row with total 0 is never finished.
		String sql = "select * from " + media.idMd5 + " where " + COLUMN_TOTAL_BYTES + ">" + "0" + " and " + COLUMN_DOWN_BYTES + "=" + COLUMN_TOTAL_BYTES + " order by " + COLUMN_SERIAL + " asc";
		return getDlBeansFromDB(sql);
	}

	public List<DlBean> getDlBeansUnFinished(DlMedia media)
	{
		if (media == null)
			return new ArrayList<DlBean>();
		// A row counts as unfinished when total_bytes is 0 or down_bytes is below it, for example
		// 0 of 0 or 200 of 500; a row with 600 of 500 would match neither this query nor the
		// finished one.
		String sql = "select * from " + media.idMd5 + " where " + COLUMN_TOTAL_BYTES + "=" + "0" + " or " + COLUMN_DOWN_BYTES + "<" + COLUMN_TOTAL_BYTES + " order by " + COLUMN_SERIAL + " asc";
		return getDlBeansFromDB(sql);
	}

	public List<DlMedia> getDlMedias()
	{
		String sql = "select * from " + TB_NAME_MEDIA + " order by " + COLUMN_SAVE_TIME + " desc";
		return getDlMediasFromDB(sql);
	}

	/**
	 * Keeps, in newest-first order, the media items with at least one finished url; this runs one
	 * query per media item.
	 */
	public List<DlMedia> getDlMediasFinished()
	{
		List<DlMedia> beans = new ArrayList<DlMedia>();
		List<DlMedia> medias = getDlMedias();
		if (medias != null && medias.size() > 0)
		{
			for (DlMedia item : medias)
			{
				if (getDlBeansFinished(item).size() > 0)
					beans.add(item);
			}
		}
		return beans;
	}

	/**
	 * Keeps the media items with at least one unfinished url, so an item can appear in both this
	 * list and the finished list.
	 */
	public List<DlMedia> getDlMediasUnFinished()
	{
		List<DlMedia> beans = new ArrayList<DlMedia>();
		List<DlMedia> medias = getDlMedias();
		if (medias != null && medias.size() > 0)
		{
			for (DlMedia item : medias)
			{
				if (getDlBeansUnFinished(item).size() > 0)
					beans.add(item);
			}
		}
		return beans;
	}

	/**
	 * Checks for a url row by hash in the bean's media table; takes no lock itself and is only
	 * called from updateDlBean, which holds syncObj.
	 */
	private boolean isBeanExist(DlBean bean)
	{
		boolean isExists = false;
		String sql = "select " + COLUMN_URLID_Md5 + " from " + bean.mediaIdMd5 + " where " + COLUMN_URLID_Md5 + "=?";
		String[] args = { "" + bean.urlIdMd5 };
		Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, args) : mSQL.rawQuery(sql, args);
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				isExists = true;
			}
			cursor.close();
		}
		return isExists;
	}

	/**
	 * Writes progress fields for an existing url row only; a bean with no matching row is ignored
	 * rather than inserted.
	 */
	public void updateDlBean(DlBean bean)
	{
		if (bean == null)
			return;

		synchronized (syncObj)
		{
			// The existence check, update and follow-up query all run inside one lock so the row
			// cannot be deleted between them.
			if (isBeanExist(bean))
			{
				try
				{
					ContentValues cvUrl = new ContentValues();
					// Only byte counts, save path, play id and state are updated; title, quality,
					// serial and the other insert-time fields keep their stored values.
					cvUrl.put(COLUMN_DOWN_BYTES, bean.downBytes);
					cvUrl.put(COLUMN_TOTAL_BYTES, bean.totalBytes);
					cvUrl.put(COLUMN_SAVE_PATH, bean.savePath);
					cvUrl.put(COLUMN_PLAYID, bean.playId);
					cvUrl.put(COLUMN_STATE, bean.getState());

					String[] args = { "" + bean.urlIdMd5 };
					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.update(bean.mediaIdMd5, cvUrl, COLUMN_URLID_Md5 + " = ?", args);
					}
					else {
						SQLiteInstrumentation.update(mSQL, bean.mediaIdMd5, cvUrl, COLUMN_URLID_Md5 + " = ?", args);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// On completion, stamps this media item's change time, and stamps the media-list
				// time too once no unfinished url remains for the item.
				if (bean.isFinish())
				{
					mUtcMsMedias.put(bean.mediaIdMd5, System.currentTimeMillis());
					// A temporary DlMedia with placeholder fields is enough here, because the
					// unfinished query only uses idMd5 to name the table.
					if (getDlBeansUnFinished(new DlMedia(bean.mediaId, bean.mediaIdMd5, "", "", 0, 0, 0)).size() == 0)
					{
						mUtcMsMedia = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * Removes only the media item's row from the medias table; the url table named by its idMd5 is
	 * not touched here.
	 */
	public void delDlMedia(DlMedia media)
	{
		if (media == null)
			return;

		try
		{
			synchronized (syncObj)
			{
				String where = COLUMN_ID_MD5 + "=?";
				String[] args = { "" + media.idMd5 };
				if (!(mSQL instanceof SQLiteDatabase)) {
					mSQL.delete(TB_NAME_MEDIA, where, args);
				}
				else {
					SQLiteInstrumentation.delete(mSQL, TB_NAME_MEDIA, where, args);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Stamped even when the delete threw, so listeners refresh regardless.
		mUtcMsMedia = System.currentTimeMillis();
	}

	/**
	 * Deletes one url row from its media table by url hash; exceptions are printed and swallowed.
	 */
	public void delDlBean(DlBean bean)
	{
		if (bean == null)
			return;

		try
		{
			synchronized (syncObj)
			{
				String where = COLUMN_URLID_Md5 + "=?";
				String[] args = { "" + bean.urlIdMd5 };
				if (!(mSQL instanceof SQLiteDatabase)) {
					mSQL.delete(bean.mediaIdMd5, where, args);
				}
				else {
					SQLiteInstrumentation.delete(mSQL, bean.mediaIdMd5, where, args);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Both the per-media and media-list change times are stamped, since removing a url can
		// change whether the item counts as finished.
		mUtcMsMedias.put(bean.mediaIdMd5, System.currentTimeMillis());
		mUtcMsMedia = System.currentTimeMillis();
	}

	/* ----------------------------------------------------------------------------------------------------- */

	/**
	 * 下面为上传的数据库的操作
	 */
	private boolean isUploadMediaExist(UploadMediaBean bean, String dbTbName)
	{
		// Upload tables are keyed by mediaIdMd5; the column names here are literals rather than
		// the download constants.
		boolean isExists = false;
		String sql = "select mediaIdMd5 from " + dbTbName + " where mediaIdMd5=?";
		String[] args = { "" + bean.getIdMd5() };
		synchronized (syncObj)
		{
			Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, args) : mSQL.rawQuery(sql, args);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					isExists = true;
				}
				cursor.close();
			}
		}
		return isExists;
	}

	/**
	 * Single-record upload insert, skipped when a row with the same mediaIdMd5 already exists in
	 * the chosen table; errors are only logged.
	 */
	private void insertMedia(UploadMediaBean bean, String dbTbName)
	{
		if (!isUploadMediaExist(bean, dbTbName))
		{
			try
			{
				synchronized (syncObj)
				{
					ContentValues cv = new ContentValues();
					cv.put("mediaIdMd5", bean.getIdMd5());
					cv.put("mediaId", bean.getMediaId());
					cv.put("upload_bytes", bean.getUploadSize());
					cv.put("total_bytes", bean.getTotalSize());
					cv.put("thumbnail_path", bean.getThumbnailPath());
					cv.put("media_path", bean.getMediaPath());
					cv.put("title", bean.getMeidaTitle());
					cv.put("upload_state", bean.getUploadState());
					cv.put("save_time", bean.getSaveTime());
					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.insert(dbTbName, null, cv);
					}
					else {
						SQLiteInstrumentation.insert(mSQL, dbTbName, null, cv);
					}
				}
			}
			catch (Exception e)
			{
				Timber.i("upload media one insert exception: " + e.toString());
			}
		}
	}

	/**
	 * Deletes upload rows by plain mediaId, not the hash, so every row sharing that id is removed;
	 * a null id does nothing.
	 */
	private void delUploadMeida(String mediaId, String dbTbName)
	{
		try
		{
			if (mediaId != null)
			{
				synchronized (syncObj)
				{
					String where = "mediaId" + "=?";
					String[] args = { mediaId };
					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.delete(dbTbName, where, args);
					}
					else {
						SQLiteInstrumentation.delete(mSQL, dbTbName, where, args);
					}
				}
			}
		}
		catch (Exception e)
		{
			Timber.i("upload media delete exception: " + e.toString());
		}
	}

	/**
	 * Updates an existing upload row only: resets upload_bytes to 0 and stores the bean's total
	 * size and upload state.
	 */
	private void updateUploadMedia(UploadMediaBean bean, String dbTbName)
	{
		if (bean == null)
			return;

		synchronized (syncObj)
		{
			if (isUploadMediaExist(bean, dbTbName))
			{
				try
				{
					ContentValues cvUrl = new ContentValues();
					// Upload progress is not taken from the bean; each update stores 0 for
					// upload_bytes.
					cvUrl.put("upload_bytes", 0);
					cvUrl.put("total_bytes", bean.getTotalSize());
					cvUrl.put("upload_state", bean.getUploadState());
					String[] args = { "" + bean.getIdMd5() };
					if (!(mSQL instanceof SQLiteDatabase)) {
						mSQL.update(dbTbName, cvUrl, "mediaIdMd5" + " = ?", args);
					}
					else {
						SQLiteInstrumentation.update(mSQL, dbTbName, cvUrl, "mediaIdMd5" + " = ?", args);
					}
				}
				catch (Exception e)
				{
					Timber.i("upload media update exception: " + e.toString());
				}
			}
		}
	}

	/**
	 * Maps every row of an upload table into an UploadMediaBean; empty list when there are no
	 * rows.
	 */
	private List<UploadMediaBean> getUploadBeansFromDB(String sql)
	{
		List<UploadMediaBean> beans = new ArrayList<UploadMediaBean>();
		synchronized (syncObj)
		{
			Cursor cursor = mSQL instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(mSQL, sql, null) : mSQL.rawQuery(sql, null);
			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{
						UploadMediaBean bean = new UploadMediaBean();
						bean.setIdMd5(cursor.getString(cursor.getColumnIndex("mediaIdMd5")));
						bean.setMediaId(cursor.getString(cursor.getColumnIndex("mediaId")));
						bean.setUploadSize(cursor.getLong(cursor.getColumnIndex("upload_bytes")));
						bean.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_bytes")));
						bean.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnail_path")));
						bean.setMediaPath(cursor.getString(cursor.getColumnIndex("media_path")));
						bean.setMeidaTitle(cursor.getString(cursor.getColumnIndex("title")));
						bean.setUploadState(cursor.getInt(cursor.getColumnIndex("upload_state")));
						bean.setSaveTime(cursor.getLong(cursor.getColumnIndex("save_time")));

						beans.add(bean);
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
		}

		return beans;
	}

	/**
	 * Inserts a batch of upload records in one transaction with one compiled statement; returns
	 * false for a null or empty list, any failed insert or any exception.
	 */
	private boolean insertMediaBySql(List<UploadMediaBean> beans, String dbTableName)
	{
		if (beans == null || beans.size() <= 0)
		{
			return false;
		}

		SQLiteStatement stat = null;
		try
		{
			String sql = "insert into " + dbTableName + "(mediaIdMd5,mediaId,upload_bytes,total_bytes,thumbnail_path,media_path,title,upload_state,save_time) " + "values(?,?,?,?,?,?,?,?,?)";
			stat = mSQL.compileStatement(sql);
			// The transaction starts after compiling the statement; the finally block ends it in
			// every case, including an early return.
			mSQL.beginTransaction();

			for (UploadMediaBean bean : beans)
			{
				stat.bindString(1, bean.getIdMd5());
				stat.bindString(2, bean.getMediaId());
				stat.bindLong(3, bean.getUploadSize());
				stat.bindLong(4, bean.getTotalSize());
				// Null text fields are bound as empty strings, so stored upload rows hold ""
				// rather than NULL for path and title.
				stat.bindString(5, bean.getThumbnailPath() == null ? "" : bean.getThumbnailPath());
				stat.bindString(6, bean.getMediaPath() == null ? "" : bean.getMediaPath());
				stat.bindString(7, bean.getMeidaTitle() == null ? "" : bean.getMeidaTitle());
				stat.bindLong(8, bean.getUploadState());
				stat.bindLong(9, bean.getSaveTime());

				long result = stat.executeInsert();
				// A negative row id means the insert failed; returning here skips
				// setTransactionSuccessful, so endTransaction rolls back every row of the batch.
				if (result < 0)
				{
					return false;
				}
			}

			// Marks the batch for commit; the actual commit happens in endTransaction in the
			// finally block.
			mSQL.setTransactionSuccessful();
			Timber.i("upload media insertMediaBySql ok");

			return true;
		}
		catch (Exception e)
		{
			Timber.i("upload media insert exception: " + e.toString());
			e.printStackTrace();
		}
		finally
		{
			// Closing the statement and ending the transaction share one try, so a failure while
			// closing is logged without hiding the earlier return value.
			try
			{
				if (stat != null)
				{
					stat.close();
				}
				if (mSQL != null)
				{
					mSQL.endTransaction();
				}
			}
			catch (Exception e)
			{
				Timber.i("insertMediaBySql close Exception" + e.toString());
			}
		}
		return false;
	}

	/**
	 * 批量插入multi mediaInfo
	 */
	public void insertUploadImageMedias(List<UploadMediaBean> beans)
	{
		// Batch forms use the transactional insert and do not check for existing rows, unlike the
		// single-record forms below.
		insertMediaBySql(beans, TB_UPLOAD_IMAGE);
	}

	public void insertUploadVideoMedias(List<UploadMediaBean> beans)
	{
		insertMediaBySql(beans, TB_UPLOAD_VIDEO);
	}

	/**
	 * 单个插入mediaInfo
	 */
	public void insertUploadImageMedia(UploadMediaBean bean)
	{
		insertMedia(bean, TB_UPLOAD_IMAGE);
	}

	public void insertUploadVideoMedia(UploadMediaBean bean)
	{
		insertMedia(bean, TB_UPLOAD_VIDEO);
	}

	/**
	 * 删除图片
	 */
	public void deleteUploadImageMedia(String mediaId)
	{
		delUploadMeida(mediaId, TB_UPLOAD_IMAGE);
	}

	public void deleteUploadVideoMedia(String mediaId)
	{
		delUploadMeida(mediaId, TB_UPLOAD_VIDEO);
	}

	/**
	 * 更新上传信息
	 * 
	 * @param bean
	 */
	public void updateUploadImageMedia(UploadMediaBean bean)
	{
		updateUploadMedia(bean, TB_UPLOAD_IMAGE);
	}

	public void updateUploadVideoMedia(UploadMediaBean bean)
	{
		// updateUploadMedia already locks syncObj; this outer lock simply re-enters the same
		// monitor.
		synchronized (syncObj)
		{
			updateUploadMedia(bean, TB_UPLOAD_VIDEO);
		}
	}

	/**
	 * 获取上传的Bean
	 */
	public List<UploadMediaBean> getImageUploadBeans()
	{
		// Newest records first by save_time.
		String sql = "select * from " + TB_UPLOAD_IMAGE + " order by " + "save_time" + " desc";
		return getUploadBeansFromDB(sql);
	}

	public List<UploadMediaBean> getVideoUploadBeans()
	{
		String sql = "select * from " + TB_UPLOAD_VIDEO + " order by " + "save_time" + " desc";
		return getUploadBeansFromDB(sql);
	}

	/**
	 * 关闭数据库
	 */
	public void close()
	{
		// Closes the database and helper only while a singleton exists; any error while closing is
		// ignored.
		try
		{
			if (mInstance != null)
			{
				mSQL.close();
				dbh.close();
			}
		}
		catch (Exception e)
		{
		}
		// Clears the singleton slot only if it still points at this instance, so the next
		// getInstance builds and opens a fresh one.
		synchronized (DlDBManager.class)
		{
			if (mInstance == this)
				mInstance = null;
		}
	}

}
