/*
 * Maps one download record to a row of an SQLite table and back, and carries it between Android
 * components as a Parcelable. Static helpers create and migrate the table, look rows up, insert or
 * update them keyed on the unique download id column, and delete rows together with their files on
 * disk. Rows become objects through getDownloadItems, which chains the cursor setters, and objects
 * become rows through the chained put methods that fill a ContentValues. State codes 0 to 5 are
 * stored as integers in the state column and decide which rows the bulk queries and deletes touch.
 * The before field, shared by both remaining-size setters, keeps the remaining size from
 * decreasing on one instance.
 */
package com.ne.hdv.data;

import app.ui.FileUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends TableObject, whose Parcel constructor and writeToParcel run before this class reads or
 * writes its own fields.
 */
public class DownItem extends TableObject
{
	public static final String ROW_ID = "id";
	/**
	 * Column for the download key; the table declares it not null and unique, and every lookup,
	 * update and delete of a single item matches on it rather than on the row id.
	 */
	public static final String DOWNLOAD_ID = "dounload_id";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_SITE = "download_site";
	public static final String DOWNLOAD_FILE_PATH = "download_file_path";
	public static final String DOWNLOAD_FILE_NAME = "download_file_name";
	public static final String DOWNLOAD_FILE_EXT = "download_file_ext";
	public static final String DOWNLOAD_FILE_TIME = "download_file_time";
	public static final String DOWNLOAD_FILE_TOTAL_SIZE = "download_file_total_size";
	public static final String DOWNLOAD_FILE_REMAIN_SIZE = "download_file_remain_size";
	public static final String DOWNLOAD_FILE_THUMBNAIL_PATH = "download_file_thumbnail_path";
	public static final String DOWNLOAD_THUMBNAIL = "download_thumbnail";
	public static final String DOWNLOAD_STATE = "download_state";
	public static final String DOWNLOAD_PROGRESS = "download_progress";
	public static final String DOWNLOAD_TRENDS_COUNT = "download_trend_count";
	public static final String DOWNLOAD_AT = "download_at";
	public static final String DOWNLOAD_START_AT = "download_start_at";
	public static final String DOWNLOAD_VIDEO_ID = "download_video_id";
	public static final String DOWNLOAD_VIDEO_NAME = "download_video_name";
	public static final String DOWNLOAD_VIDEO_DESCRIPTION = "download_video_description";
	public static final String DOWNLOAD_VIDEO_IMAGE_URL = "download_video_image_url";
	
	public static final String TABLE_NAME = "downlaod";
	
	/**
	 * State codes stored in DOWNLOAD_STATE: restateDownloadState moves 1 and 3 to 4,
	 * deleteAllDownloadedItems removes 5, deleteAllNonDownloadItems removes 0, and
	 * cancelAllDownloadItems removes everything but 5.
	 */
	public static final int DOWNLOAD_STATE_NONE = 0;
	public static final int DOWNLOAD_STATE_WAITING = 1;
	public static final int DOWNLOAD_STATE_HAS_DOWNLOAD = 2;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
	public static final int DOWNLOAD_STATE_PAUSE = 4;
	public static final int DOWNLOAD_STATE_DONE = 5;
	
	
	private long id;
	private String downId;
	private String downUrl;
	private String downSite;
	private String downFilePath;
	private String downFileName;
	private String downFileExt;
	private long downFileTime;
	private long downFileTotalSize;
	private long downFileRemainSize;
	private String downFileThumbnailPath;
	private byte[] thumbnail;

	/**
	 * New items start in state 0, which readyDownloadItemCount counts and
	 * deleteAllNonDownloadItems removes.
	 */
	private int downState = DOWNLOAD_STATE_NONE;
	private float downProgress;
	/**
	 * Stored in the DOWNLOAD_TRENDS_COUNT column.
	 */
	private int count;
	private int downAt;
	private int downStartAt;

	private int videoId;
	private String videoName;
	private String videoDescription;
	private String videoImagUrl;
	/**
	 * Last remaining size accepted by either setDownloadFileRemainSize overload; it is neither
	 * stored in the table nor written to the parcel, so it is 0 on every new or unparcelled
	 * instance.
	 */
	private long before;
	
	
	/**
	 * Required by the Parcelable contract; rebuilds items through the Parcel constructor, which
	 * must read fields in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<DownItem> CREATOR = new Parcelable.Creator<DownItem>()
	{
		public DownItem createFromParcel(Parcel in)
		{
			return new DownItem(in);
		}
		
		public DownItem[] newArray(int size)
		{
			return new DownItem[size];
		}
	};

	/**
	 * Builds the full current schema, so a new database needs none of the updateAddColumn steps;
	 * the row id is assigned by SQLite and never written by insertOrUpdateDownloadItem.
	 */
	public static void createTableDownload(SQLiteDatabase db)
	{
		db.execSQL("create table " + TABLE_NAME + " ("
				+ ROW_ID + " integer primary key autoincrement, "
				+ DOWNLOAD_ID + " text not null unique, " 
				+ DOWNLOAD_URL + " text not null, "
				+ DOWNLOAD_SITE + " text, "
				+ DOWNLOAD_FILE_PATH + " text, "
				+ DOWNLOAD_FILE_NAME + " text, "
				+ DOWNLOAD_FILE_EXT + " text, "
				+ DOWNLOAD_FILE_TIME + " integer, "
				+ DOWNLOAD_FILE_TOTAL_SIZE + " integer, "
				+ DOWNLOAD_FILE_REMAIN_SIZE + " integer, "
				+ DOWNLOAD_FILE_THUMBNAIL_PATH + " text, "
				+ DOWNLOAD_THUMBNAIL + " BLOB, "
				+ DOWNLOAD_STATE + " integer not null, "
				+ DOWNLOAD_PROGRESS + " float, "
				+ DOWNLOAD_TRENDS_COUNT + " integer, "
				+ DOWNLOAD_AT + " integer, "
				+ DOWNLOAD_START_AT + " integer, "
				+ DOWNLOAD_VIDEO_ID + " integer, "
				+ DOWNLOAD_VIDEO_NAME + " text, "
				+ DOWNLOAD_VIDEO_DESCRIPTION + " text, "
				+ DOWNLOAD_VIDEO_IMAGE_URL + " text"
				+ ") ");
	}

	/**
	 * Writes only the six fields that change while a download runs, matched by download id, so all
	 * other columns keep their stored values. Returns true whenever the statement runs, even if no
	 * row has that id, and false only when an exception is thrown.
	 */
	public static boolean updateDownloadState(SQLiteDatabase db, DownItem item)
	{
		try
		{
			final ContentValues values = new ContentValues();
			item.putDownloadState(values);
			item.putDownProgress(values);
			item.putDownloadFileTotalSize(values);
			item.putDownloadFileRemainSize(values);
			item.putDownloadAt(values);
			item.putDownloadStartAt(values);
			// The download id must be set on the item, since it is the only key used to find the
			// row.
			db.update(TABLE_NAME, values, DOWNLOAD_ID + " = ?", new String[]{ item.getDownloadId() });
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	public static boolean restateDownloadState(SQLiteDatabase db)
	{
		try
		{
			// Turns every running (3) or waiting (1) row into paused (4); rows in states 0, 2 and
			// 5 are left as they are.
			db.execSQL("update " + TABLE_NAME + " set " + DOWNLOAD_STATE + " = '" + DOWNLOAD_STATE_PAUSE + "' where " + DOWNLOAD_STATE + " = '" + DOWNLOAD_STATE_DOWNLOADING + "'");
			db.execSQL("update " + TABLE_NAME + " set " + DOWNLOAD_STATE + " = '" + DOWNLOAD_STATE_PAUSE + "' where " + DOWNLOAD_STATE + " = '" + DOWNLOAD_STATE_WAITING + "'");
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * True when at least one row has exactly this URL, in any state; the limit of one stops the
	 * read after the first match.
	 */
	public static boolean isDownloadedItem(SQLiteDatabase db, String downloadUrl) {
		List<DownItem> items = getDownloadItems(db, null, DOWNLOAD_URL + " = ?", new String[]{downloadUrl}, null, null, null, "1");

		if(items.size() > 0) {

			return true;
		}
		else
			return false;
	}

	/**
	 * True only when a row with this file name exists and is not yet done. With the limit of one
	 * the loop sees at most one row, so the answer rests on whichever matching row the query
	 * returns first.
	 */
	public static boolean isDownloadFileName(SQLiteDatabase db, String videoName) {
		List<DownItem> items = getDownloadItems(db, null, DOWNLOAD_FILE_NAME + " = ?", new String[]{videoName}, null, null, null, "1");

		if(items.size() > 0) {
			for(DownItem downloadItem : items) {
				if(downloadItem.getDownloadState() != DownItem.DOWNLOAD_STATE_DONE) {
					return true;
				}
			}

			return false;
		}
		else
			return false;
	}

	/**
	 * Runs the query on the download table and turns each result row into an item by chaining
	 * every cursor setter. Any exception is caught and printed and the items built so far are
	 * returned, so callers always get a list, empty on no match or an early failure, never null.
	 */
	public static List<DownItem> getDownloadItems(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<DownItem> items = new ArrayList<DownItem>();

		try {
			Cursor cursor = db.query(DownItem.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body does not run.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false)
			{
				// Each new item has before at 0, so the remaining-size clamp keeps any stored
				// value of 0 or more exactly as read.
				items.add(new DownItem().setRowId(cursor)
						.setDownloadId(cursor)
						.setDownloadUrl(cursor)
						.setDownloadSite(cursor)
						.setDownloadFilePath(cursor)
						.setDownloadFileName(cursor)
						.setDownloadFileExt(cursor)
						.setDownloadFileTime(cursor)
						.setDownloadFileTotalSize(cursor)
						.setDownloadFileRemainSize(cursor)
						.setDownloadFileThumbnailPath(cursor)
						.setDownloadThumbnail(cursor)
						.setDownloadState(cursor)
						.setDownProgress(cursor)
						.setDownloadCount(cursor)
						.setDownloadAt(cursor)
						.setDownloadStartAt(cursor)
						.setVideoId(cursor)
						.setVideoName(cursor)
						.setVideoDescription(cursor)
						.setVideoImageUrl(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Returns the row with this download id, or null when none exists or the query failed, since
	 * getDownloadItems then gives an empty list.
	 */
	public static DownItem getDownloadItem(SQLiteDatabase db, String itemId) {

		List<DownItem> items = getDownloadItems(db, null, DOWNLOAD_ID + " = ?", new String[]{itemId}, null, null, null, "1");
		
		if(items.size() > 0) {

			return items.get(0);
		}
		else
			return null;
	}

	/**
	 * Writes every field except the row id. It first updates the row with the same download id and
	 * inserts only when that changes nothing, so a known id is updated in place and a new id gets
	 * a fresh row whose id SQLite assigns.
	 */
	public static boolean insertOrUpdateDownloadItem(SQLiteDatabase db, DownItem item) {

		try {
			final ContentValues values = new ContentValues();

			item.putDownloadId(values)
			.putDownloadUrl(values)
			.putDownloadSite(values)
			.putDownloadFilePath(values)
			.putDownloadFIleName(values)
			.putDownloadFileExt(values)
			.putDownloadFileTime(values)
			.putDownloadFileTotalSize(values)
			.putDownloadFileRemainSize(values)
			.putDownloadFileThumbnailPath(values)
			.putDownloadThumbnail(values)
			.putDownloadState(values)
			.putDownProgress(values)
			.putDownloadCount(values)
			.putDownloadAt(values)
			.putDownloadStartAt(values)
			.putVideoId(values)
			.putVideoName(values)
			.putVideoDescription(values)
			.putVideoImageUrl(values);

			// update returns the number of rows changed; 0 means no row has this download id yet.
			int update = db.update(TABLE_NAME, values, DOWNLOAD_ID + " =? ", new String[] { item.getDownloadId() });
			
			// An insert that adds no row gives false.
			if (update == 0 && db.insert(TABLE_NAME, (String) null, values) == -1)
				return false;
			
		} catch (Exception e) {

			item.getDownloadFileName();

			e.printStackTrace();
			// An exception from either statement is printed and gives false.
			return false;
		}
		
		return true;
	}


	/**
	 * Removes the row by download id, then the file at the stored path, the same path with the
	 * text .download removed, and the thumbnail file. File errors are caught on their own, so the
	 * result depends only on the row delete: true when it runs, false when it throws.
	 */
	public static boolean deleteDownloadItem(SQLiteDatabase db, DownItem item) {

		try {
			// The literal column name is the same string as DOWNLOAD_ID.
			db.delete(TABLE_NAME, "dounload_id = ? ", new String[] { item.getDownloadId() });
			

			try {
				// new File throws NullPointerException on a null path; the inner catch handles it,
				// and the later files in this block are then skipped.
				File file = new File(item.getDownloadFilePath());

				if(file.exists())
				{
					FileUtils.deleteRecursively(file);
				}

				// Covers the name without the suffix, e.g. /dir/clip.mp4.download gives
				// /dir/clip.mp4; replace removes every occurrence of .download in the path, not
				// only a trailing one.
				File file2 = new File(item.getDownloadFilePath().replace(".download", ""));

				if(file2.exists())
				{
					FileUtils.deleteRecursively(file2);
				}


				File file3 = new File(item.getDownloadFileThumbnailPath());

				if(file3.exists())
				{
					FileUtils.deleteRecursively(file3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	/**
	 * Deletes each given row with its files in turn through deleteDownloadItem; each result is
	 * ignored and false is returned in every case.
	 */
	public static boolean deleteDownloadedItems(SQLiteDatabase db, ArrayList<DownItem> deleteItems) {

		for(DownItem deleteItem : deleteItems) {
			deleteDownloadItem(db, deleteItem);
		}

		return false;
	}

	/**
	 * Reads the finished rows before deleting them, because their file paths are needed after the
	 * rows are gone. Returns false in every case.
	 */
	public static boolean deleteAllDownloadedItems(SQLiteDatabase db) {

		List<DownItem> items = getDownloadItems(db, null, DOWNLOAD_STATE + " = ?", new String[]{String.valueOf(DOWNLOAD_STATE_DONE)}, null, null, null, null);

		try {
			// One statement removes all finished rows; if it throws, the loop is skipped and every
			// file stays on disk.
			db.delete(TABLE_NAME, DOWNLOAD_STATE + " = ?", new String[] { String.valueOf(DOWNLOAD_STATE_DONE) });
			
			for(DownItem downloadItem : items) {
				try {
					File file = new File(downloadItem.getDownloadFilePath());

					if(file.exists())
					{
						FileUtils.deleteRecursively(file);
					}

					// Same suffix removal as in deleteDownloadItem.
					File file2 = new File(downloadItem.getDownloadFilePath().replace(".download", ""));

					if(file2.exists())
					{
						FileUtils.deleteRecursively(file2);
					}

					File file3 = new File(downloadItem.getDownloadFileThumbnailPath());

					if(file3.exists())
					{
						FileUtils.deleteRecursively(file3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Removes rows still in state 0 without touching any files; returns false in every case.
	 */
	public static boolean deleteAllNonDownloadItems(SQLiteDatabase db) {
		try {
			db.delete(TABLE_NAME, DOWNLOAD_STATE + " = ?", new String[] { String.valueOf(DOWNLOAD_STATE_NONE) });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Deletes every row that is not done, with its files, through deleteDownloadItem. The state
	 * code is a constant, so it is concatenated into the selection with no arguments. The list
	 * from getDownloadItems is never null. Returns false in every case.
	 */
	public static boolean cancelAllDownloadItems(SQLiteDatabase db) {
		List<DownItem> items = getDownloadItems(db, null, DOWNLOAD_STATE + " <> " + DOWNLOAD_STATE_DONE, null, null, null, null, null);

		if(items != null && items.size() > 0) {

			for(DownItem cancelDownloadItem : items) {

				deleteDownloadItem(db, cancelDownloadItem);
			}
		}

		return false;
	}


	/**
	 * Counts running and waiting rows with two queries, e.g. 2 running and 3 waiting give 5; each
	 * row is fully read just to be counted.
	 */
	public static int downloadingItemCount(SQLiteDatabase db) {
		int count = 0;

		List<DownItem> downloadingItems = getDownloadItems(db, null, DOWNLOAD_STATE + "= ?", new String[]{String.valueOf(DOWNLOAD_STATE_DOWNLOADING)}, null, null, null, null);

		List<DownItem> readyItems = getDownloadItems(db, null, DOWNLOAD_STATE + "= ?", new String[]{String.valueOf(DOWNLOAD_STATE_WAITING)}, null, null, null, null);

		count = downloadingItems.size()+readyItems.size();

		return count;
	}

	/**
	 * Counts rows still in state 0.
	 */
	public static int readyDownloadItemCount(SQLiteDatabase db) {

		List<DownItem> readyDownload = getDownloadItems(db, null, DOWNLOAD_STATE + " = ?", new String[]{String.valueOf(DOWNLOAD_STATE_NONE)}, null, null, null, null);

		return readyDownload.size();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The superclass part goes first, matching the Parcel constructor, which calls super(in)
		// before reading these fields.
		super.writeToParcel(out, flags);
		
		out.writeLong(id);
		out.writeString(downId);
		out.writeString(downUrl);
		out.writeString(downSite);
		out.writeString(downFilePath);
		out.writeString(downFileName);
		out.writeString(downFileExt);
		out.writeLong(downFileTime);
		out.writeLong(downFileTotalSize);
		out.writeLong(downFileRemainSize);
		out.writeString(downFileThumbnailPath);
		// writeByteArray accepts null, and createByteArray in the Parcel constructor gives null
		// back for it.
		out.writeByteArray(thumbnail);
		out.writeInt(downState);
		out.writeFloat(downProgress);
		out.writeInt(count);
		out.writeInt(downAt);
		out.writeInt(downStartAt);
		out.writeInt(videoId);
		out.writeString(videoName);
		out.writeString(videoDescription);
		out.writeString(videoImagUrl);
	}

	@Override
	public boolean equals(Object o)
	{
		// Two items are equal when their download ids match; TextUtils.equals also treats two null
		// ids as equal.
		return (o instanceof DownItem && TextUtils.equals(downId, ((DownItem) o).downId));
	}

	/**
	 * Adds the columns a version 2 table lacks. ALTER TABLE throws if a column already exists, so
	 * each step runs once, in order from 2 to 3, 3 to 4 and 4 to 5.
	 */
	public static void updateAddColumnVer2to3(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_FILE_TIME + " integer");
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_THUMBNAIL + " BLOB");
	}

	public static void updateAddColumnVer3to4(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_TRENDS_COUNT + " integer");
	}

	public static void updateAddColumnVer4to5(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_VIDEO_ID + " integer");
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_VIDEO_NAME + " text");
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_VIDEO_DESCRIPTION + " text");
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DOWNLOAD_VIDEO_IMAGE_URL + " text");
	}
	
	
	public float getDownProgress()
	{
		return downProgress;
	}
	
	public int getDownloadAt()
	{
		return downAt;
	}
	
	public int getDownloadCount()
	{
		return count;
	}
	
	public String getDownloadFileExt()
	{
		return downFileExt;
	}
	
	public String getDownloadFileName()
	{
		return downFileName;
	}
	
	public String getDownloadFilePath()
	{
		return downFilePath;
	}
	
	public long getDownloadFileRemainSize()
	{
		return downFileRemainSize;
	}
	
	public String getDownloadFileThumbnailPath()
	{
		return downFileThumbnailPath;
	}
	
	public long getDownloadFileTime()
	{
		return downFileTime;
	}
	
	public long getDownloadFileTotalSize()
	{
		return downFileTotalSize;
	}
	
	public String getDownloadId()
	{
		return downId;
	}
	
	public String getDownloadSite()
	{
		return downSite;
	}
	
	public int getDownloadStartAt()
	{
		return downStartAt;
	}
	
	public int getDownloadState()
	{
		return downState;
	}
	
	public byte[] getDownloadThumbnail()
	{
		return thumbnail;
	}
	
	public String getDownloadUrl()
	{
		return downUrl;
	}
	
	public long getRowId()
	{
		return id;
	}
	
	public String getVideoDescription()
	{
		return videoDescription;
	}
	
	public int getVideoId()
	{
		return videoId;
	}
	
	public String getVideoImageUrl()
	{
		return videoImagUrl;
	}
	
	public String getVideoName()
	{
		return videoName;
	}
	
	/**
	 * Each put method copies one field into values under its column name and returns this, so
	 * insertOrUpdateDownloadItem can chain them and updateDownloadState can pick a few.
	 */
	public DownItem putDownloadAt(final ContentValues values)
	{
		values.put(DOWNLOAD_AT, downAt);
		return this;
	}
	
	public DownItem putDownloadCount(final ContentValues values)
	{
		values.put(DOWNLOAD_TRENDS_COUNT, count);
		return this;
	}
	
	public DownItem putDownProgress(final ContentValues values)
	{
		values.put(DOWNLOAD_PROGRESS, downProgress);
		return this;
	}

	public DownItem putDownloadFIleName(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_NAME, downFileName);
		return this;
	}
	
	public DownItem putDownloadFileExt(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_EXT, downFileExt);
		return this;
	}
	
	public DownItem putDownloadFilePath(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_PATH, downFilePath);
		return this;
	}

	public DownItem putDownloadFileRemainSize(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_REMAIN_SIZE, downFileRemainSize);
		return this;
	}

	public DownItem putDownloadFileThumbnailPath(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_THUMBNAIL_PATH, downFileThumbnailPath);
		return this;
	}

	public DownItem putDownloadFileTime(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_TIME, downFileTime);
		return this;
	}
	
	public DownItem putDownloadFileTotalSize(final ContentValues values)
	{
		values.put(DOWNLOAD_FILE_TOTAL_SIZE, downFileTotalSize);
		return this;
	}
	
	public DownItem putDownloadId(final ContentValues values)
	{
		values.put(DOWNLOAD_ID, downId);
		return this;
	}
	
	public DownItem putDownloadSite(final ContentValues values)
	{
		values.put(DOWNLOAD_SITE, downSite);
		return this;
	}

	public DownItem putDownloadStartAt(final ContentValues values)
	{
		values.put(DOWNLOAD_START_AT, downStartAt);
		return this;
	}
	
	public DownItem putDownloadState(final ContentValues values)
	{
		values.put(DOWNLOAD_STATE, downState);
		return this;
	}
	
	public DownItem putDownloadThumbnail(ContentValues values)
	{
		values.put(DOWNLOAD_THUMBNAIL, thumbnail);
		return this;
	}

	public DownItem putDownloadUrl(final ContentValues values)
	{
		values.put(DOWNLOAD_URL, downUrl);
		return this;
	}
	
	/**
	 * Neither write path here calls this, which leaves the row id to SQLite.
	 */
	public DownItem putRowId(final ContentValues values)
	{
		values.put(ROW_ID, id);
		return this;
	}
	
	public DownItem putVideoDescription(final ContentValues values)
	{
		values.put(DOWNLOAD_VIDEO_DESCRIPTION, videoDescription);
		return this;
	}
	
	public DownItem putVideoId(final ContentValues values)
	{
		values.put(DOWNLOAD_VIDEO_ID, videoId);
		return this;
	}
	
	public DownItem putVideoImageUrl(ContentValues values)
	{
		values.put(DOWNLOAD_VIDEO_IMAGE_URL, videoImagUrl);
		return this;
	}
	
	public DownItem putVideoName(ContentValues values)
	{
		values.put(DOWNLOAD_VIDEO_NAME, videoName);
		return this;
	}
	
	public DownItem setDownloadAt(final int count)
	{
		this.downAt = count;
		return this;
	}
	
	public DownItem setDownloadCount(final int count)
	{
		this.count = count;
		return this;
	}
	
	public DownItem setDownProgress(final float downProgress)
	{
		this.downProgress = downProgress;
		return this;
	}
	
	public DownItem setDownloadFileExt(String downloadFileExt)
	{
		this.downFileExt = downloadFileExt;
		return this;
	}
	
	public DownItem setDownloadFileName(String downloadFileName)
	{
		this.downFileName = downloadFileName;
		return this;
	}

	public DownItem setDownloadFilePath(String downloadFilePath)
	{
		this.downFilePath = downloadFilePath;
		return this;
	}

	// Never lets the remaining size drop below the largest value seen so far
	public DownItem setDownloadFileRemainSize(final long downloadFileRemainSize)
	{
		this.downFileRemainSize = downloadFileRemainSize;

		// Example on one instance: set 500 gives 500 and before becomes 500; set 300 keeps 500;
		// set 800 gives 800 and before becomes 800.
		if (downFileRemainSize < before) {
			this.downFileRemainSize = before;
		}
		else
			before = downloadFileRemainSize;
		
		return this;
	}
	
	public DownItem setDownloadFileThumbnailPath(final String downloadFileThumbnailPath)
	{
		this.downFileThumbnailPath = downloadFileThumbnailPath;
		return this;
	}
	
	public DownItem setDownloadFileTime(final long downloadFileTime)
	{
		this.downFileTime = downloadFileTime;
		return this;
	}
	
	public DownItem setDownloadFileTotalSize(final long downloadFileTotalSize)
	{
		this.downFileTotalSize = downloadFileTotalSize;
		return this;
	}
	
	public DownItem setDownloadId(final String downloadId)
	{
		this.downId = downloadId;
		return this;
	}
	
	public DownItem setDownloadSite(final String downloadSite)
	{
		this.downSite = downloadSite;
		return this;
	}

	public DownItem setDownloadStartAt(final int downloadStartAt)
	{
		this.downStartAt = downloadStartAt;
		return this;
	}
	
	public DownItem setDownloadState(final int downloadState)
	{
		this.downState = downloadState;
		return this;
	}

	public DownItem setDownloadThumbnail(final byte[] thumbnail)
	{
		this.thumbnail = thumbnail;
		return this;
	}
	
	public DownItem setDownloadUrl(String downloadUrl)
	{
		this.downUrl = downloadUrl;
		return this;
	}
	
	public DownItem setRowId(final long id)
	{
		this.id = id;
		return this;
	}
	
	public DownItem setVideoDescription(String videoDescription)
	{
		this.videoDescription = videoDescription;
		return this;
	}
	
	public DownItem setVideoId(final int videoId)
	{
		this.videoId = videoId;
		return this;
	}
	
	public DownItem setVideoImageUrl(String videoImageUrl)
	{
		this.videoImagUrl = videoImageUrl;
		return this;
	}
	
	public DownItem setVideoName(String videoName)
	{
		this.videoName = videoName;
		return this;
	}

	/**
	 * The cursor overloads read the cursor's current row by column name; getDownloadItems calls
	 * all of them in a chain, one new item per row.
	 */
	public DownItem setRowId(final Cursor c)
	{
		this.id = l(c, ROW_ID);
		return this;
	}
	
	public DownItem setDownloadId(final Cursor c)
	{
		this.downId = s(c, DOWNLOAD_ID);
		return this;
	}
	
	public DownItem setDownloadUrl(final Cursor c)
	{
		this.downUrl = s(c, DOWNLOAD_URL);
		return this;
	}
	
	public DownItem setDownloadSite(final Cursor c)
	{
		this.downSite = s(c, DOWNLOAD_SITE);
		return this;
	}
	
	public DownItem setDownloadFileName(final Cursor c)
	{
		this.downFileName = s(c, DOWNLOAD_FILE_NAME);
		return this;
	}

	public DownItem setDownloadFilePath(final Cursor c)
	{
		this.downFilePath = s(c, DOWNLOAD_FILE_PATH);
		return this;
	}
	
	public DownItem setDownloadFileExt(final Cursor c)
	{
		this.downFileExt = s(c, DOWNLOAD_FILE_EXT);
		return this;
	}
	
	public DownItem setDownloadFileTime(final Cursor c)
	{
		this.downFileTime = l(c, DOWNLOAD_FILE_TIME);
		return this;
	}
	
	public DownItem setDownloadFileTotalSize(final Cursor c)
	{
		this.downFileTotalSize = l(c, DOWNLOAD_FILE_TOTAL_SIZE);
		return this;
	}

	/**
	 * Same clamp as the long overload and shares before with it; on an item fresh from
	 * getDownloadItems before is 0, so a stored value of 0 or more passes through and a negative
	 * one becomes 0.
	 */
	public DownItem setDownloadFileRemainSize(final Cursor c)
	{
		this.downFileRemainSize = l(c, DOWNLOAD_FILE_REMAIN_SIZE);
		
		if (downFileRemainSize < before) {
			this.downFileRemainSize = before;
		}
		else
			before = downFileRemainSize;
		
		return this;
	}

	public DownItem setDownloadFileThumbnailPath(final Cursor c)
	{
		this.downFileThumbnailPath = s(c, DOWNLOAD_FILE_THUMBNAIL_PATH);
		return this;
	}

	public DownItem setDownloadThumbnail(final Cursor c)
	{
		this.thumbnail = blob(c, DOWNLOAD_THUMBNAIL);
		return this;
	}

	public DownItem setVideoId(final Cursor c)
	{
		this.videoId = i(c, DOWNLOAD_VIDEO_ID);
		return this;
	}
	
	public DownItem setVideoName(final Cursor c)
	{
		this.videoName = s(c, DOWNLOAD_VIDEO_NAME);
		return this;
	}

	public DownItem setVideoDescription(final Cursor c)
	{
		this.videoDescription = s(c, DOWNLOAD_VIDEO_DESCRIPTION);
		return this;
	}

	public DownItem setVideoImageUrl(final Cursor c)
	{
		this.videoImagUrl = s(c, DOWNLOAD_VIDEO_IMAGE_URL);
		return this;
	}

	public DownItem setDownloadState(final Cursor c)
	{
		this.downState = i(c, DOWNLOAD_STATE);
		return this;
	}

	public DownItem setDownProgress(final Cursor c)
	{
		this.downProgress = f(c, DOWNLOAD_PROGRESS);
		return this;
	}

	public DownItem setDownloadCount(final Cursor c)
	{
		this.count = i(c, DOWNLOAD_TRENDS_COUNT);
		return this;
	}
	
	public DownItem setDownloadAt(final Cursor c)
	{
		this.downAt = i(c, DOWNLOAD_AT);
		return this;
	}
	
	public DownItem setDownloadStartAt(final Cursor c)
	{
		this.downStartAt = i(c, DOWNLOAD_START_AT);
		return this;
	}

	/**
	 * Empty item to be filled by chained setters; state starts at 0 and every other field at its
	 * default.
	 */
	public DownItem()
	{
		
	}
	
	/**
	 * Reads the superclass part first, then each field in exactly the order writeToParcel writes
	 * them; a new field must go at the same place in both methods or every later field is read
	 * wrong.
	 */
	public DownItem(Parcel in)
	{
		super(in);
		
		id = in.readLong();
		downId = in.readString();
		downUrl = in.readString();
		downSite = in.readString();
		downFilePath = in.readString();
		downFileName = in.readString();
		downFileExt = in.readString();
		downFileTime = in.readLong();
		downFileTotalSize = in.readLong();
		downFileRemainSize = in.readLong();
		downFileThumbnailPath = in.readString();
		thumbnail = in.createByteArray();
		downState = in.readInt();
		downProgress = in.readFloat();
		count = in.readInt();
		downAt = in.readInt();
		downStartAt = in.readInt();
		videoId = in.readInt();
		videoName = in.readString();
		videoDescription = in.readString();
		videoImagUrl = in.readString();
	}
}
