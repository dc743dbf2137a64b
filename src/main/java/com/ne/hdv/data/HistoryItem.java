/*
 * Maps one row of the history SQLite table to an object and back, with static helpers for
 * creating, querying, saving and deleting rows. Rows are keyed by the unique history_id text
 * rather than by url, so one url may appear in several rows; deleteHistoryItem, getHistoryItem and
 * insertOrUpdateHistoryItem all match on that id. getHistoryItems rebuilds items by chaining the
 * Cursor-taking setters over each row, while saving fills ContentValues through the put methods. A
 * checked flag exists only in memory and is neither stored nor parcelled.
 */
package com.ne.hdv.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem extends TableObject {

	public static final String TABLE_NAME = "history";
	
	public static final String ROW_ID = "_id";
	public static final String HISTORY_ID = "history_id";
	public static final String HISTORY_URL = "history_url";
	public static final String HISTORY_SITE = "history_site";
	public static final String HISTORY_TITLE = "history_title";
	public static final String HISTORY_ICON = "history_icon";
	public static final String HISTORY_AT = "history_at";
	
	private long id;
	private String historyId;
	private String url;
	private String site;
	private String title;
	private byte[] icon;
	private long historyAt;
	/**
	 * Not a table column and not written to the Parcel, so it is false again after a reload from
	 * the database or a Parcel round-trip.
	 */
	private boolean isChecked = false;
	
	public HistoryItem() {
		
	}
	
	/**
	 * One create table statement with no if-not-exists guard; calling it while the table exists
	 * makes execSQL throw.
	 */
	public static void createTableHistory(SQLiteDatabase database) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE_NAME).append(" (");
		sb.append(ROW_ID).append(" integer primary key autoincrement, ");
		// history_id is the unique key, while history_url below is not unique, so several visits
		// to one url can each keep a row as long as their ids differ.
		sb.append(HISTORY_ID).append(" text not null unique, ");
		sb.append(HISTORY_URL).append(" text not null, ");
		sb.append(HISTORY_SITE).append(" text, ");
		sb.append(HISTORY_TITLE).append(" text, ");
		sb.append(HISTORY_ICON).append(" BLOB, ");
		sb.append(HISTORY_AT).append(" integer not null").append(") ");
		
		database.execSQL(sb.toString());
	}
	
	
	// Delete All HistoryItems
	public static boolean deleteAllHistoryItems(SQLiteDatabase database) {
		// Returns true whenever delete does not throw, even if the table was already empty.
		try {
			database.delete(TABLE_NAME, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	// Delete HistoryItem
	public static boolean deleteHistoryItem(SQLiteDatabase database, HistoryItem hisItem) {
		StringBuilder sb = new StringBuilder();
		sb.append(HISTORY_ID).append(" =? ");
		try {
			// The delete count is ignored, so true is returned even when no row had this id.
			database.delete(TABLE_NAME, sb.toString(), new String[] { hisItem.getHistoryId() });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// Get HistoryItems
	public static HistoryItem getHistoryItem(SQLiteDatabase database, String hisId) {
		// Null columns select every column the chained setters read, and the limit of one matches
		// the unique id; an empty or failed query returns null.
		List<HistoryItem> items = getHistoryItems(database, null, HISTORY_ID + " = ?", new String[] { hisId }, null, null, null, "1");
		
		if (items.size() <= 0) {
			return null;
		} else {
			return items.get(0);
		}
	}
	
	public static List<HistoryItem> getHistoryItems(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		
		try {
			Cursor cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			// With no rows, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list comes back.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				HistoryItem hisItem = new HistoryItem()
					.setRowId(cursor)
					.setHistoryId(cursor)
					.setHistoryUrl(cursor)
					.setHistorySite(cursor)
					.setHistoryTitle(cursor)
					.setHistoryIcon(cursor)
					.setHistoryAt(cursor);
				items.add(hisItem);
				cursor.moveToNext();
			}
			
			cursor.close();
		} catch (Exception e) {
			// Only logged; rows collected before the error are still returned, so a failure looks
			// like a shorter result.
			e.printStackTrace();
		}
		
		return items;
	}
	
	// Insert or Update HistoryItem
	public static boolean insertOrUpdateHistoryItem(SQLiteDatabase database, HistoryItem hisItem) {
		try {
			ContentValues values = new ContentValues();
			
			// Put order does not matter in ContentValues; _id is left out so it is kept on update
			// and assigned by SQLite on insert.
			hisItem
				.putHistoryId(values)
				.putHistoryUrl(values)
				.putHistorySite(values)
				.putHistoryIcon(values)
				.putHistoryTitle(values)
				.putHistoryAt(values);
			
			StringBuilder sb = new StringBuilder();
			sb.append(HISTORY_ID).append(" =? ");
			
			// Update
			if (database.update(TABLE_NAME, values, sb.toString(), new String[] {hisItem.getHistoryId()}) == 0) {
				// Insert
				if (database.insert(TABLE_NAME, null, values) == -1) {
					return false;
				}
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// Row id
	public long getRowId() {
		return id;
	}
	public HistoryItem setRowId(long id) {
		this.id = id;
		return this;
	}
	public HistoryItem setRowId(Cursor cursor) {
		this.id = l(cursor, ROW_ID);
		return this;
	}
	public HistoryItem putRowId(ContentValues values) {
		values.put(ROW_ID, id);
		return this;
	}
	
	// History Id
	public String getHistoryId() {
		return historyId;
	}
	public HistoryItem setHistoryId(String hisId) {
		this.historyId = hisId;	
		return this;
	}
	public HistoryItem setHistoryId(Cursor cursor) {
		this.historyId = s(cursor, HISTORY_ID);
		return this;
	}
	public HistoryItem putHistoryId(ContentValues values) {
		values.put(HISTORY_ID, historyId);
		return this;
	}
	
	// History Url
	public String getHistoryUrl() {
		return url;
	}
	public HistoryItem setHistoryUrl(String url) {
		this.url = url;
		return this;
	}
	public HistoryItem setHistoryUrl(Cursor cursor) {
		this.url = s(cursor, HISTORY_URL);
		return this;
	}
	public HistoryItem putHistoryUrl(ContentValues values) {
		values.put(HISTORY_URL, url);
		return this;
	}
	
	// History Site
	public String getHistorySite() {
		return site;
	}
	public HistoryItem setHistorySite(String site) {
		this.site = site;
		return this;
	}
	public HistoryItem setHistorySite(Cursor cursor) {
		this.site = s(cursor, HISTORY_SITE);
		return this;
	}
	public HistoryItem putHistorySite(ContentValues values) {
		values.put(HISTORY_SITE, site);
		return this;
	}
	
	// History Title
	public String getHistoryTitle() {
		return title;
	}
	public HistoryItem setHistoryTitle(String title) {
		this.title = title;
		return this;
	}
	public HistoryItem setHistoryTitle(Cursor cursor) {
		this.title = s(cursor, HISTORY_TITLE);
		return this;
	}
	public HistoryItem putHistoryTitle(ContentValues values) {
		values.put(HISTORY_TITLE, title);
		return this;
	}
	
	// History Icon
	public byte[] getHistoryIcon() {
		return icon;
	}
	public HistoryItem setHistoryIcon(byte[] icon) {
		this.icon = icon;
		return this;
	}
	public HistoryItem setHistoryIcon(Cursor cursor) {
		this.icon = blob(cursor, HISTORY_ICON);
		return this;
	}
	public HistoryItem putHistoryIcon(ContentValues values) {
		values.put(HISTORY_ICON, icon);
		return this;
	}
	
	// History At
	public long getHistoryAt() {
		return historyAt;
	}
	public HistoryItem setHistoryAt(long historyAt) {
		this.historyAt = historyAt;
		return this;
	}
	public HistoryItem setHistoryAt(Cursor cursor) {
		this.historyAt = l(cursor, HISTORY_AT);
		return this;
	}
	public HistoryItem putHistoryAt(ContentValues values) {
		// historyAt is 0 if never set, which the not null column still accepts.
		values.put(HISTORY_AT, historyAt);
		return this;
	}
	
	public HistoryItem setChecked(boolean checked) {
		this.isChecked = checked;
		return this;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	/**
	 * Toggles instead of setting: true becomes false and false becomes true, unlike the overload
	 * taking a boolean.
	 */
	public void setChecked() {
		isChecked = !isChecked;
	}
	
	// Write Parcel
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order here must match the Parcel constructor after super; isChecked is left out on
		// purpose of neither side reading it.
		super.writeToParcel(parcel, flags);
		
		parcel.writeLong(id);
		parcel.writeString(historyId);
		parcel.writeString(url);
		parcel.writeString(site);
		parcel.writeString(title);
		parcel.writeByteArray(icon);
		parcel.writeLong(historyAt);
	}
	
	public HistoryItem(Parcel parcel) {
		super(parcel);
		
		id = parcel.readLong();
		historyId = parcel.readString();
		url = parcel.readString();
		site = parcel.readString();
		title = parcel.readString();
		// createByteArray pairs with writeByteArray, so a null icon is restored as null.
		icon = parcel.createByteArray();
		historyAt = parcel.readLong();
	}
	
	public static final Parcelable.Creator<HistoryItem> CREATOR = new Parcelable.Creator<HistoryItem>() {
	       public HistoryItem createFromParcel(Parcel parcel) { 
	    	   return new HistoryItem(parcel); 
	       } 
	       
	       public HistoryItem[] newArray(int size) { 
	    	   return new HistoryItem[size]; 
	       } 
	};
	
}
