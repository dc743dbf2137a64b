/*
 * Maps rows of the play history table to PlayItem objects and back. Static helpers create the
 * table and query rows into items through the chained Cursor setters. They write items back by
 * chaining the put methods into ContentValues. Items also travel as Parcelables, with fields
 * written and read in one fixed order after the superclass's share. Equality and hashing rest on
 * playId alone, matching the table's unique play id column.
 */
package com.ne.hdv.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayItem extends TableObject {

	public static final String TABLE_NAME = "y_play_history";

	public static final String ROW_ID = "id";

	public static final String PLAY_ID = "y_play_id";
	public static final String PLAY_TITLE = "y_play_title";
	public static final String PLAY_THUMBNAIL = "y_play_thumbnail";
	public static final String PLAY_INFO = "y_play_info";

	public static final String PLAY_COUNT = "y_play_count";
	public static final String PLAY_TIME = "y_play_time";
	public static final String PLAY_DURATION = "y_play_duration";

	public static final String PLAY_CHANNEL_ID = "y_play_channel_id";
	public static final String PLAY_CHANNEL_TITLE = "y_play_channel_title";
	public static final String PLAY_CHANNEL_THUMBNAIL = "y_play_channel_thumbnail";
	public static final String PLAY_CHANNEL_INFO = "y_play_channel_info";

	public static final String PLAY_AT = "y_play_at";
	public static final String PLAY_AT_LAST = "y_play_at_last";

	/**
	 * Runs a plain create table with no if-not-exists clause, so this must only be called when the
	 * table is absent; an SQL error from execSQL reaches the caller because nothing here catches
	 * it. The play id column is not null and unique, which lets insertOrUpdatePlayHistoryItem keep
	 * one row per play id.
	 */
	public static void createTablePlayHistory(SQLiteDatabase db) {
		StringBuilder query = new StringBuilder();
		query.append("create table ");
		query.append(TABLE_NAME);
		query.append(" (");

		query.append(ROW_ID);
		query.append(" integer primary key autoincrement, ");

		query.append(PLAY_ID);
		query.append(" text not null unique, ");

		query.append(PLAY_TITLE);
		query.append(" text, ");

		query.append(PLAY_THUMBNAIL);
		query.append(" text, ");

		query.append(PLAY_INFO);
		query.append(" text, ");

		query.append(PLAY_COUNT);
		query.append(" integer, ");

		query.append(PLAY_TIME);
		query.append(" text, ");

		query.append(PLAY_DURATION);
		query.append(" integer, ");

		query.append(PLAY_CHANNEL_ID);
		query.append(" text, ");

		query.append(PLAY_CHANNEL_TITLE);
		query.append(" text, ");

		query.append(PLAY_CHANNEL_THUMBNAIL);
		query.append(" text, ");

		query.append(PLAY_CHANNEL_INFO);
		query.append(" text, ");

		query.append(PLAY_AT);
		query.append(" integer, ");

		query.append(PLAY_AT_LAST);
		query.append(" integer)");

		query.append(" ");
		db.execSQL(query.toString());
	}

	/**
	 * A null where clause removes every row; false only means delete threw, and the exception is
	 * printed, not rethrown.
	 */
	public static boolean deleteAllPlayHistoryItems(SQLiteDatabase db) {
		boolean result = false;

		try {
			db.delete(TABLE_NAME, null, null);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Deletes by play id, not row id, binding it as the ? argument. The count returned by delete
	 * is ignored, so true only means nothing threw: an id with no row still yields true.
	 */
	public static boolean deletePlayHistoryItem(SQLiteDatabase db, String id) {
		boolean result = false;

		try {
			StringBuilder whereClause = new StringBuilder();

			String whereArgs[];

			whereClause.append(PLAY_ID);
			whereClause.append(" = ? ");

			whereArgs = new String[1];
			whereArgs[0] = id;

			db.delete(TABLE_NAME, whereClause.toString(), whereArgs);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the row with this play id, or null when none matches; a query failure also gives
	 * null, because getPlayHistoryItems then returns an empty list.
	 */
	public static PlayItem getPlayHistoryItem(SQLiteDatabase db, String id) {
		PlayItem item = null;

		StringBuilder whereClause = new StringBuilder();

		List<PlayItem> items;

		String whereArgs[];

		whereClause.append(PLAY_ID);
		whereClause.append(" = ?");

		whereArgs = new String[1];
		whereArgs[0] = id;

		items = getPlayHistoryItems(db, null, whereClause.toString(), whereArgs, null, null, null, "1");
		if (items.size() > 0) {
			item = items.get(0);
		}

		return item;
	}

	/**
	 * Passes every argument straight to SQLiteDatabase.query on this table, so null columns
	 * selects all columns and a null selection returns all rows. Any exception is printed and the
	 * items gathered so far are returned, an empty list if the query itself failed.
	 */
	public static List<PlayItem> getPlayHistoryItems(SQLiteDatabase db, String columns[], String selection, String selectionArgs[], String groupBy, String having, String orderBy, String limit) {
		List<PlayItem> items = new ArrayList<>();

		try {
			Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having,orderBy, limit);

			// On an empty result isAfterLast is already true after moveToFirst, so the body never
			// runs and an empty list is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// Each row becomes a new PlayItem filled by the chained Cursor overloads, one per
				// column, the row id included.
				items.add(new PlayItem().setRowId(cursor).setPlayId(cursor).setTitle(cursor).setThumbnail(cursor).setInfo(cursor).setCount(cursor).setTime(cursor).setDuration(cursor).setChannelId(cursor).setChannelTitle(cursor).setChannelThumbnail(cursor).setChannelInfo(cursor).setPlayAt(cursor).setLastPlayAt(cursor));
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Updates the row with this play id, or inserts one if none exists. A true result means that
	 * a row was updated or added.
	 */
	public static boolean insertOrUpdatePlayHistoryItem(SQLiteDatabase db, PlayItem item) {
		boolean result = false;

		try {
			ContentValues values;

			values = new ContentValues();

			// putRowId is left out, so an update keeps the row's existing id and an insert lets
			// the autoincrement column assign one.
			item.putPlayId(values).putTitle(values).putThumbnail(values).putInfo(values).putCount(values).putTime(values).putDuration(values).putChannelId(values).putChannelTitle(values).putChannelThumbnail(values).putChannelInfo(values).putPlayAt(values).putLastPlayAt(values);

			// Update first; 0 changed rows means no row has this play id yet, so the same values
			// are inserted. Example: the first save of id X updates 0 rows and inserts one; a
			// later save of X updates that row in place. insert returning -1 gives false at once.
			if (db.update(TABLE_NAME, values, PLAY_ID + " =? ", new String[] { item.getPlayId() }) == 0) {
				if (db.insert(TABLE_NAME, null, values) == -1) {
					return false;
				}
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Database row id, set by setRowId from a cursor row; a newly constructed item holds 0 until
	 * then.
	 */
	private long id;

	private String playId;
	private String title;
	private String thumbnail;
	private String info;

	private int count;
	private String time;
	private long duration;

	private String channelId;
	private String channelTitle;
	private String channelThumbnail;
	private String channelInfo;

	private long playAt;
	private long lastPlayAt;

	public PlayItem() {
		super();
	}

	/**
	 * Items with the same play id are equal whatever their other fields hold; TextUtils.equals
	 * also treats two null play ids as equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof PlayItem) {
			result = TextUtils.equals(this.playId, ((PlayItem) o).playId);
		}

		return result;
	}

	/**
	 * Hashes playId alone, with 0 for null, so it agrees with equals in sets and maps.
	 */
	@Override
	public int hashCode() {
		return playId == null ? 0 : playId.hashCode();
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelInfo() {
		return channelInfo;
	}

	public String getChannelThumbnail() {
		return channelThumbnail;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public int getCount() {
		return count;
	}

	public long getDuration() {
		return duration;
	}

	public String getInfo() {
		return info;
	}

	public long getLastPlayAt() {
		return lastPlayAt;
	}

	public long getPlayAt() {
		return playAt;
	}

	public String getPlayId() {
		return playId;
	}

	public long getRowId() {
		return id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Each put method copies one field into ContentValues under its column name and returns this,
	 * so the calls chain as in insertOrUpdatePlayHistoryItem.
	 */
	public PlayItem putChannelId(ContentValues values) {
		values.put(PLAY_CHANNEL_ID, channelId);
		return this;
	}

	public PlayItem putChannelInfo(ContentValues values) {
		values.put(PLAY_CHANNEL_INFO, channelInfo);
		return this;
	}

	public PlayItem putChannelThumbnail(ContentValues values) {
		values.put(PLAY_CHANNEL_THUMBNAIL, channelThumbnail);
		return this;
	}

	public PlayItem putChannelTitle(ContentValues values) {
		values.put(PLAY_CHANNEL_TITLE, channelTitle);
		return this;
	}

	public PlayItem putCount(ContentValues values) {
		values.put(PLAY_COUNT, count);
		return this;
	}

	public PlayItem putDuration(ContentValues values) {
		values.put(PLAY_DURATION, duration);
		return this;
	}

	public PlayItem putInfo(ContentValues values) {
		values.put(PLAY_INFO, info);
		return this;
	}

	public PlayItem putLastPlayAt(ContentValues values) {
		values.put(PLAY_AT_LAST, lastPlayAt);
		return this;
	}

	public PlayItem putPlayAt(ContentValues values) {
		values.put(PLAY_AT, playAt);
		return this;
	}

	public PlayItem putPlayId(ContentValues values) {
		values.put(PLAY_ID, playId);
		return this;
	}

	public PlayItem putRowId(ContentValues values) {
		values.put(ROW_ID, id);
		return this;
	}

	public PlayItem putThumbnail(ContentValues values) {
		values.put(PLAY_THUMBNAIL, thumbnail);
		return this;
	}

	public PlayItem putTime(ContentValues values) {
		values.put(PLAY_TIME, time);
		return this;
	}

	public PlayItem putTitle(ContentValues values) {
		values.put(PLAY_TITLE, title);
		return this;
	}

	/**
	 * These value setters only change the object and return this for chaining; nothing reaches the
	 * database until the item is passed to insertOrUpdatePlayHistoryItem.
	 */
	public PlayItem setChannelId(String item) {
		channelId = item;
		return this;
	}

	public PlayItem setChannelInfo(String item) {
		channelInfo = item;
		return this;
	}

	public PlayItem setChannelThumbnail(String item) {
		channelThumbnail = item;
		return this;
	}

	public PlayItem setChannelTitle(String item) {
		channelTitle = item;
		return this;
	}

	public PlayItem setCount(int item) {
		count = item;
		return this;
	}

	public PlayItem setDuration(long item) {
		duration = item;
		return this;
	}

	public PlayItem setInfo(String item) {
		info = item;
		return this;
	}

	public PlayItem setLastPlayAt(long item) {
		lastPlayAt = item;
		return this;
	}

	public PlayItem setPlayAt(long item) {
		playAt = item;
		return this;
	}

	public PlayItem setPlayId(String item) {
		playId = item;
		return this;
	}

	public PlayItem setRowId(long item) {
		id = item;
		return this;
	}

	public PlayItem setThumbnail(String item) {
		thumbnail = item;
		return this;
	}

	public PlayItem setTime(String item) {
		time = item;
		return this;
	}

	public PlayItem setTitle(String item) {
		title = item;
		return this;
	}

	/**
	 * The Cursor overloads hand the cursor and the matching column constant to inherited helpers
	 * and store what they return, using the cursor's current row, so the cursor must already sit
	 * on a row.
	 */
	public PlayItem setChannelId(Cursor cursor) {
		channelId = s(cursor, PLAY_CHANNEL_ID);
		return this;
	}

	public PlayItem setChannelInfo(Cursor cursor) {
		channelInfo = s(cursor, PLAY_CHANNEL_INFO);
		return this;
	}

	public PlayItem setChannelThumbnail(Cursor cursor) {
		channelThumbnail = s(cursor, PLAY_CHANNEL_THUMBNAIL);
		return this;
	}

	public PlayItem setChannelTitle(Cursor cursor) {
		channelTitle = s(cursor, PLAY_CHANNEL_TITLE);
		return this;
	}

	public PlayItem setCount(Cursor cursor) {
		count = i(cursor, PLAY_COUNT);
		return this;
	}

	public PlayItem setDuration(Cursor cursor) {
		duration = l(cursor, PLAY_DURATION);
		return this;
	}

	public PlayItem setInfo(Cursor cursor) {
		info = s(cursor, PLAY_INFO);
		return this;
	}

	public PlayItem setLastPlayAt(Cursor cursor) {
		lastPlayAt = l(cursor, PLAY_AT_LAST);
		return this;
	}

	public PlayItem setPlayAt(Cursor cursor) {
		playAt = l(cursor, PLAY_AT);
		return this;
	}

	public PlayItem setPlayId(Cursor cursor) {
		playId = s(cursor, PLAY_ID);
		return this;
	}

	public PlayItem setRowId(Cursor cursor) {
		id = l(cursor, ROW_ID);
		return this;
	}

	public PlayItem setThumbnail(Cursor cursor) {
		thumbnail = s(cursor, PLAY_THUMBNAIL);
		return this;
	}

	public PlayItem setTime(Cursor cursor) {
		time = s(cursor, PLAY_TIME);
		return this;
	}

	public PlayItem setTitle(Cursor cursor) {
		title = s(cursor, PLAY_TITLE);
		return this;
	}

	/**
	 * Superclass state goes first, then each field in a fixed order; PlayItem(Parcel) reads them
	 * back in exactly this order and with these types, so a field added, removed or moved here
	 * must change there too, or later fields are read from the wrong position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeLong(id);

		dest.writeString(playId);
		dest.writeString(title);
		dest.writeString(thumbnail);
		dest.writeString(info);

		dest.writeInt(count);
		dest.writeString(time);
		dest.writeLong(duration);

		dest.writeString(channelId);
		dest.writeString(channelTitle);
		dest.writeString(channelThumbnail);
		dest.writeString(channelInfo);

		dest.writeLong(playAt);
		dest.writeLong(lastPlayAt);
	}

	/**
	 * Rebuilds items through the PlayItem(Parcel) constructor; newArray only allocates an array of
	 * the requested size.
	 */
	public static final Parcelable.Creator<PlayItem> CREATOR = new Parcelable.Creator<PlayItem>() {

		@Override
		public PlayItem createFromParcel(Parcel source) {
			return new PlayItem(source);
		}

		@Override
		public PlayItem[] newArray(int size) {
			return new PlayItem[size];
		}
	};

	/**
	 * Mirrors writeToParcel: super(source) reads the superclass's share first, then fields are
	 * read in the order they were written.
	 */
	public PlayItem(Parcel source) {
		super(source);

		id = source.readLong();

		playId = source.readString();
		title = source.readString();
		thumbnail = source.readString();
		info = source.readString();

		count = source.readInt();
		time = source.readString();
		duration = source.readLong();

		channelId = source.readString();
		channelTitle = source.readString();
		channelThumbnail = source.readString();
		channelInfo = source.readString();

		playAt = source.readLong();
		lastPlayAt = source.readLong();

	}
}
