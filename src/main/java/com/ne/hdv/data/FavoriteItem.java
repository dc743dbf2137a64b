/*
 * Maps one row of the favorit SQLite table to an object and back, and holds the static helpers
 * that create, query, save and delete those rows. Saving writes the fields into ContentValues
 * through the put methods, and reading chains the Cursor-taking setters over each result row.
 * deleteFavoriteItem, getFavoriteItem and insertOrUpdateFavoriteItem all match rows on the unique
 * url, so the url is what ties a stored row to an item in memory. Items also travel through a
 * Parcel; writeToParcel and the Parcel constructor share one field order after the superclass's
 * own data.
 */
package com.ne.hdv.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItem extends TableObject {

	/**
	 * Every query, delete and the create statement use this constant, so it must match the name an
	 * existing database was created with.
	 */
	public static final String TABLE_NAME = "favorit";
	
	public static final String ROW_ID = "_id";
	public static final String FAVORITE_URL = "favorite_url";
	public static final String FAVORITE_SITE = "favorite_site";
	public static final String FAVORITE_TITLE = "favorite_title";
	public static final String FAVORITE_ICON = "favorite_icon";
	public static final String FAVORITE_COUNT = "favorite_count";
	public static final String FAVORITE_AT = "favorite_at";
	
	private long id;
	private String url;
	private String site;
	private String title;
	private byte[] icon;
	/**
	 * Starts at 0, so an item whose count was never set still satisfies the not null count column.
	 */
	private int count = 0;
	private long favoriteAt;
	
	public FavoriteItem() {
		
	}
	
	/**
	 * Runs one create table statement with no if-not-exists guard, so it must only be called while
	 * the table is absent, or execSQL throws.
	 */
	public static void createTableFavorite(SQLiteDatabase database) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE_NAME).append(" (");
		sb.append(ROW_ID).append(" integer primary key autoincrement, ");
		// Each lookup, delete and save matches on this unique url, so at most one row exists per
		// url.
		sb.append(FAVORITE_URL).append(" text not null unique, ");
		sb.append(FAVORITE_SITE).append(" text, ");
		sb.append(FAVORITE_TITLE).append(" text, ");
		sb.append(FAVORITE_ICON).append(" BLOB, ");
		sb.append(FAVORITE_COUNT).append(" integer not null, ");
		sb.append(FAVORITE_AT).append(" integer not null").append(") ");
		
		database.execSQL(sb.toString());
	}
	
	
	// Delete All FavoriteItems
	public static boolean deleteAllFavoriteItems(SQLiteDatabase database) {
		// Returns true whenever delete does not throw, whatever the number of rows removed,
		// including zero on an empty table.
		try {
			database.delete(TABLE_NAME, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	// Delete FavoriteItem
	public static boolean deleteFavoriteItem(SQLiteDatabase database, FavoriteItem favoriteItem) {
		StringBuilder sb = new StringBuilder();
		sb.append(FAVORITE_URL).append(" =? ");
		try {
			// The row count from delete is ignored, so true is also returned when no row had this
			// url.
			database.delete(TABLE_NAME, sb.toString(), new String[] { favoriteItem.getFavoriteUrl() });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// Get FavoriteItems
	public static FavoriteItem getFavoriteItem(SQLiteDatabase database, String url) {
		// Null columns select every column the chained setters read; the limit of one matches the
		// unique url. A failed query gives an empty list, so it also yields null here.
		List<FavoriteItem> items = getFavoriteItems(database, null, FAVORITE_URL + " = ?", new String[] { url }, null, null, null, "1");
		
		if (items.size() <= 0) {
			return null;
		} else {
			return items.get(0);
		}
	}
	
	public static List<FavoriteItem> getFavoriteItems(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		List<FavoriteItem> items = new ArrayList<FavoriteItem>();
		
		try {
			Cursor cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				FavoriteItem favoriteItem = new FavoriteItem()
					.setRowId(cursor)
					.setFavoriteUrl(cursor)
					.setFavoriteSite(cursor)
					.setFavoriteTitle(cursor)
					.setFavoriteIcon(cursor)
					.setFavoriteCount(cursor)
					.setFavoriteAt(cursor);
				items.add(favoriteItem);
				cursor.moveToNext();
			}
			
			cursor.close();
		} catch (Exception e) {
			// Errors are only logged; items gathered before the failure are still returned, so
			// callers cannot tell a failed query from a short result.
			e.printStackTrace();
		}
		
		return items;
	}
	
	// Insert or Update FavoriteItem
	public static boolean insertOrUpdateFavoriteItem(SQLiteDatabase database, FavoriteItem favoriteItem) {
		try {
			ContentValues values = new ContentValues();
			
			// The row id is not put, so _id keeps its value on update and SQLite assigns it on
			// insert.
			favoriteItem
				.putFavoriteUrl(values)
				.putFavoriteSite(values)
				.putFavoriteTitle(values)
				.putFavoriteIcon(values)
				.putFavoriteCount(values)
				.putFavoriteAt(values);
			
			StringBuilder sb = new StringBuilder();
			sb.append(FAVORITE_URL).append(" =? ");
			
			// Update
			if (database.update(TABLE_NAME, values, sb.toString(), new String[] {favoriteItem.getFavoriteUrl()}) == 0) {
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
	public FavoriteItem setRowId(long id) {
		this.id = id;
		return this;
	}
	/**
	 * This and the other Cursor overloads are chained by getFavoriteItems once per row, each
	 * returning this.
	 */
	public FavoriteItem setRowId(Cursor cursor) {
		this.id = l(cursor, ROW_ID);
		return this;
	}
	public FavoriteItem putRowId(ContentValues values) {
		values.put(ROW_ID, id);
		return this;
	}
	
	// Favorite Url
	public String getFavoriteUrl() {
		return url;
	}
	public FavoriteItem setFavoriteUrl(String url) {
		this.url = url;
		return this;
	}
	public FavoriteItem setFavoriteUrl(Cursor cursor) {
		this.url = s(cursor, FAVORITE_URL);
		return this;
	}
	public FavoriteItem putFavoriteUrl(ContentValues values) {
		values.put(FAVORITE_URL, url);
		return this;
	}
	
	// Favorite Site
	public String getFavoriteSite() {
		return site;
	}
	public FavoriteItem setFavoriteSite(String site) {
		this.site = site;
		return this;
	}
	public FavoriteItem setFavoriteSite(Cursor cursor) {
		this.site = s(cursor, FAVORITE_SITE);
		return this;
	}
	public FavoriteItem putFavoriteSite(ContentValues values) {
		values.put(FAVORITE_SITE, site);
		return this;
	}
	
	// Favorite Title
	public String getFavoriteTitle() {
		return title;
	}
	public FavoriteItem setFavoriteTitle(String title) {
		this.title = title;
		return this;
	}
	public FavoriteItem setFavoriteTitle(Cursor cursor) {
		this.title = s(cursor, FAVORITE_TITLE);
		return this;
	}
	public FavoriteItem putFavoriteTitle(ContentValues values) {
		values.put(FAVORITE_TITLE, title);
		return this;
	}
	
	// Favorite Icon
	public byte[] getFavoriteIcon() {
		return icon;
	}
	public FavoriteItem setFavoriteIcon(byte[] icon) {
		this.icon = icon;
		return this;
	}
	public FavoriteItem setFavoriteIcon(Cursor cursor) {
		this.icon = blob(cursor, FAVORITE_ICON);
		return this;
	}
	public FavoriteItem putFavoriteIcon(ContentValues values) {
		// A null icon is stored as SQL NULL, which the BLOB column allows.
		values.put(FAVORITE_ICON, icon);
		return this;
	}
	
	public int getFavoriteCount() {
		return count;
	}
	
	public FavoriteItem setFavoriteCount(int count) {
		this.count = count;
		return this;
	}
	
	public FavoriteItem setFavoriteCount(Cursor cursor) {
		this.count = i(cursor, FAVORITE_COUNT);
		return this;
	}
	
	public FavoriteItem putFavoriteCount(ContentValues values) {
		values.put(FAVORITE_COUNT, count);
		return this;
	}
	
	public long getFavoriteAt() {
		return favoriteAt;
	}
	
	public FavoriteItem setFavoriteAt(long at) {
		this.favoriteAt = at;
		return this;
	}
	
	public FavoriteItem setFavoriteAt(Cursor cursor) {
		this.favoriteAt = l(cursor, FAVORITE_AT);
		return this;
	}
	
	public FavoriteItem putFavoriteAt(ContentValues values) {
		values.put(FAVORITE_AT, favoriteAt);
		return this;
	}
	
	// Write Parcel
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The superclass writes first, matching super(parcel) in the constructor; the fields after
		// it must be read back in exactly this order.
		super.writeToParcel(parcel, flags);
		
		parcel.writeLong(id);
		parcel.writeString(url);
		parcel.writeString(site);
		parcel.writeString(title);
		parcel.writeByteArray(icon);
		parcel.writeInt(count);
		parcel.writeLong(favoriteAt);
	}
	
	public FavoriteItem(Parcel parcel) {
		super(parcel);
		
		id = parcel.readLong();
		url = parcel.readString();
		site = parcel.readString();
		title = parcel.readString();
		// createByteArray pairs with writeByteArray, so a null icon comes back as null.
		icon = parcel.createByteArray();
		count = parcel.readInt();
		favoriteAt = parcel.readLong();
	}
	
	public static final Parcelable.Creator<FavoriteItem> CREATOR = new Parcelable.Creator<FavoriteItem>() {
	       public FavoriteItem createFromParcel(Parcel parcel) { 
	    	   return new FavoriteItem(parcel); 
	       } 
	       
	       
	       public FavoriteItem[] newArray(int size) { 
	    	   return new FavoriteItem[size]; 
	       } 
	};
	
}
