/*
 * Maps bookmarks to and from a SQLite table named bookmarks and to and from a Parcel. Static
 * methods create the table, read query rows into lists, and insert, update or delete rows by
 * bookmark_id or bookmark_url; the write and delete methods catch exceptions and report success as
 * a boolean. The put* methods copy fields into ContentValues and the Cursor-taking set* methods
 * fill fields from the current row; both return this so calls chain. Each static write method
 * chooses which columns it touches by which put* calls it chains. Equality compares only
 * bookmarkId, which is the table's unique key.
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

public class BookmarkItem extends TableObject {
    public static final String BOOKMARK_AT = "bookmark_at";
    public static final String BOOKMARK_ICON = "bookmark_icon";
    public static final String BOOKMARK_ID = "bookmark_id";
    public static final String BOOKMARK_NAME = "bookmark_name";
    public static final String BOOKMARK_ORDER = "bookmark_order";
    public static final String BOOKMARK_SHOW_MAIN = "bookmark_show_main";
    public static final String BOOKMARK_URL = "bookmark_url";
    public static final Parcelable.Creator<BookmarkItem> CREATOR = new Parcelable.Creator<BookmarkItem>() {
        public BookmarkItem createFromParcel(Parcel parcel) {
            return new BookmarkItem(parcel);
        }

        public BookmarkItem[] newArray(int i) {
            return new BookmarkItem[i];
        }
    };
    public static final String ID_AD_EGG_STORY = "AdEggStory";
    public static final String ID_AD_FILEMANAGMER = "AdFilemanager";
    public static final String ID_AD_INSTANT = "AdInstant";
    public static final String ID_AD_JM_BROWSER = "AdJMBrowser";
    public static final String ID_AD_QR_SCANNER = "QRScanner";
    public static final String ID_AD_STREAMY = "AdStreamy";
    public static final String ID_AD_VIDEO_STREAM = "AdVideoStream";
    public static final String ID_DO_IT_YOURSELF = "DoItYourself";
    public static final String ID_HOW_TO_USE = "HowToUse";
    /**
     * Names the autoincrement integer primary key, which is separate from the text bookmark_id
     * that the update and ID-based lookup methods match on.
     */
    public static final String ROW_ID = "_id";
    public static final String TABLE_NAME = "bookmarks";
    private long bookmarkAt;
    private String bookmarkId;
    private long bookmarkOrder;
    private byte[] icon;
    private long id;
    private String name;
    private boolean show = false;
    private String url;

    public BookmarkItem() {}

    public static void createTableBookmarks(SQLiteDatabase database) {
        // bookmark_id is unique and not null, so it works as the key for updates and ID-based
        // deletes. bookmark_url, show_main, bookmark_at and bookmark_order are also not null,
        // while name and icon may be empty.
        database.execSQL("create table bookmarks (_id integer primary key autoincrement, bookmark_id text not null unique, bookmark_url text not null, bookmark_name text, bookmark_icon BLOB, bookmark_show_main integer not null, bookmark_at integer not null, bookmark_order integer not null) ");
    }

    /**
     * A null where clause removes every row; the method returns false only if the delete throws.
     */
    public static boolean deleteAllBookmarkItems(SQLiteDatabase database) {
        try {
            database.delete("bookmarks", null, null);
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteBookmarkItem(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        try {
            // Deletes the row whose bookmark_id equals the item's; when no row matches, nothing is
            // deleted and the method still returns true.
            database.delete("bookmarks", "bookmark_id = ? ", new String[]{bookmarkItem.getBookmarkId()});
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static BookmarkItem getBookmarkItem(SQLiteDatabase database, String url) {
        // bookmark_url is not unique, so the limit "1" keeps only the first matching row when
        // several bookmarks share a URL; no match returns null.
        List bookmarkItems = getBookmarkItems(database, null, "bookmark_url = ?", new String[]{url}, null, null, null, "1");
        if(bookmarkItems.size() <= 0) {
            return null;
        }
        return (BookmarkItem) bookmarkItems.get(0);
    }

    /**
     * Arguments go straight to SQLiteDatabase.query, and null columns selects every column. The
     * returned list is empty when nothing matches, and it holds only the rows already read if an
     * exception stops the loop.
     */
    public static List<BookmarkItem> getBookmarkItems(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor query = null;
        ArrayList<BookmarkItem> items = new ArrayList<>();
        try {
            query = database.query("bookmarks", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // On an empty result, moveToFirst leaves the cursor past the end, so the loop body
            // never runs.
            query.moveToFirst();
            while(!query.isAfterLast()) {
                // Each row becomes a new item filled column by column through the chained Cursor
                // setters, which all return the same instance.
                items.add(
                        new BookmarkItem().setRowId(query)
                                .setBookmarkId(query)
                                .setBookmarkUrl(query)
                                .setBookmarkName(query)
                                .setBookmarkIcon(query)
                                .setBookmarkShowing(query)
                                .setBookmarkAt(query)
                                .setBookmarkOrder(query));
                query.moveToNext();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finishes or throws; query stays null if
            // database.query itself threw.
            if(query != null) {
                query.close();
            }
        }
        return items;
    }

    public static boolean insertOrUpdateBookmarkItem(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        try {
            ContentValues contentValues = new ContentValues();
            // The row id is not put, so an insert lets SQLite assign _id by autoincrement.
            bookmarkItem.putBookmarkId(contentValues)
                    .putBookmarkUrl(contentValues)
                    .putBookmarkName(contentValues)
                    .putBookmarkIcon(contentValues)
                    .putBookmarkShowing(contentValues)
                    .putBookmarkAt(contentValues)
                    .putBookmarkOrder(contentValues);
            // Updates first: if no row has this bookmark_id, update reports 0 changed rows and the
            // same values are inserted as a new row, so saving one id twice still leaves a single
            // row. The method returns true unless an exception is thrown.
            if(database.update("bookmarks", contentValues, "bookmark_id =? ", new String[]{bookmarkItem.getBookmarkId()}) == 0) {
                database.insert("bookmarks", null, contentValues);
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites only the name, url and order of the row matching bookmarkId; icon, showing flag and
     * bookmark_at keep their stored values, and no row is created when the id is absent.
     */
    public static boolean updateBookmark(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        try {
            ContentValues contentValues = new ContentValues();
            bookmarkItem.putBookmarkName(contentValues);
            bookmarkItem.putBookmarkUrl(contentValues);
            bookmarkItem.putBookmarkOrder(contentValues);
            database.update("bookmarks", contentValues, "bookmark_id = ?", new String[]{bookmarkItem.getBookmarkId()});
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Changes only bookmark_order of the row matching bookmarkId; every other column keeps its
     * stored value.
     */
    public static boolean updateBookmarkOrder(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        try {
            ContentValues contentValues = new ContentValues();
            bookmarkItem.putBookmarkOrder(contentValues);
            database.update("bookmarks", contentValues, "bookmark_id = ?", new String[]{bookmarkItem.getBookmarkId()});
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Changes only bookmark_show_main, stored as 1 or 0, for the row matching bookmarkId.
     */
    public static boolean updateBookmarkShowing(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        try {
            ContentValues contentValues = new ContentValues();
            bookmarkItem.putBookmarkShowing(contentValues);
            database.update("bookmarks", contentValues, "bookmark_id = ?", new String[]{bookmarkItem.getBookmarkId()});
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteBookmarkItem(SQLiteDatabase database, String url) {
        try {
            // Matches by URL instead of id, so every row with this URL is removed, not just one.
            database.delete("bookmarks", "bookmark_url = ? ", new String[]{url});
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses only the argument's bookmarkId, and returns a new item read from the table or null if
     * no row has that id.
     */
    public static BookmarkItem getBookmarkItem(SQLiteDatabase database, BookmarkItem bookmarkItem) {
        List bookmarkItems = getBookmarkItems(database, null, "bookmark_id = ?", new String[]{bookmarkItem.getBookmarkId()}, null, null, null, "1");
        if(bookmarkItems.size() <= 0) {
            return null;
        }
        return (BookmarkItem) bookmarkItems.get(0);
    }

    /**
     * Two items are equal when their bookmarkId values match, and two null ids count as equal;
     * url, name and the other fields are ignored.
     */
    public boolean equals(Object obj) {
        return (obj instanceof BookmarkItem) && TextUtils.equals(this.bookmarkId, ((BookmarkItem) obj).bookmarkId);
    }

    public long getBookmarkAt() {
        return this.bookmarkAt;
    }

    public byte[] getBookmarkIcon() {
        return this.icon;
    }

    public String getBookmarkId() {
        return this.bookmarkId;
    }

    public String getBookmarkName() {
        return this.name;
    }

    public long getBookmarkOrder() {
        return this.bookmarkOrder;
    }

    public String getBookmarkUrl() {
        return this.url;
    }

    public long getRowId() {
        return this.id;
    }

    public boolean isBookmarkShowing() {
        return this.show;
    }

    public BookmarkItem putBookmarkAt(ContentValues contentValues) {
        contentValues.put("bookmark_at", Long.valueOf(this.bookmarkAt));
        return this;
    }

    public BookmarkItem putBookmarkIcon(ContentValues contentValues) {
        contentValues.put(BOOKMARK_ICON, this.icon);
        return this;
    }

    public BookmarkItem putBookmarkId(ContentValues contentValues) {
        contentValues.put(BOOKMARK_ID, this.bookmarkId);
        return this;
    }

    public BookmarkItem putBookmarkName(ContentValues contentValues) {
        contentValues.put(BOOKMARK_NAME, this.name);
        return this;
    }

    public BookmarkItem putBookmarkOrder(ContentValues contentValues) {
        contentValues.put(BOOKMARK_ORDER, Long.valueOf(this.bookmarkOrder));
        return this;
    }

    public BookmarkItem putBookmarkShowing(ContentValues contentValues) {
        // The boolean is stored as integer 1 or 0 to fit the integer column.
        contentValues.put(BOOKMARK_SHOW_MAIN, Integer.valueOf(this.show ? 1 : 0));
        return this;
    }

    public BookmarkItem putBookmarkUrl(ContentValues contentValues) {
        contentValues.put(BOOKMARK_URL, this.url);
        return this;
    }

    public BookmarkItem putRowId(ContentValues contentValues) {
        contentValues.put(ROW_ID, Long.valueOf(this.id));
        return this;
    }

    public BookmarkItem setBookmarkAt(Cursor cursor) {
        this.bookmarkAt = TableObject.l(cursor, "bookmark_at");
        return this;
    }

    public BookmarkItem setBookmarkIcon(Cursor cursor) {
        this.icon = TableObject.blob(cursor, BOOKMARK_ICON);
        return this;
    }

    public BookmarkItem setBookmarkId(Cursor cursor) {
        this.bookmarkId = TableObject.s(cursor, BOOKMARK_ID);
        return this;
    }

    public BookmarkItem setBookmarkName(Cursor cursor) {
        this.name = TableObject.s(cursor, BOOKMARK_NAME);
        return this;
    }

    public BookmarkItem setBookmarkOrder(Cursor cursor) {
        this.bookmarkOrder = TableObject.l(cursor, BOOKMARK_ORDER);
        return this;
    }

    public BookmarkItem setBookmarkShowing(Cursor cursor) {
        // Only a stored value of exactly 1 reads as true; 0 or any other integer reads as false.
        this.show = TableObject.i(cursor, BOOKMARK_SHOW_MAIN) == 1;
        return this;
    }

    public BookmarkItem setBookmarkUrl(Cursor cursor) {
        this.url = TableObject.s(cursor, BOOKMARK_URL);
        return this;
    }

    public BookmarkItem setRowId(Cursor cursor) {
        this.id = TableObject.l(cursor, ROW_ID);
        return this;
    }

    /**
     * Write order must match the Parcel constructor: id, bookmarkId, url, name, icon, show,
     * bookmarkAt, bookmarkOrder; show travels as an int 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(this.id);
        parcel.writeString(this.bookmarkId);
        parcel.writeString(this.url);
        parcel.writeString(this.name);
        parcel.writeByteArray(this.icon);
        parcel.writeInt(this.show ? 1 : 0);
        parcel.writeLong(this.bookmarkAt);
        parcel.writeLong(this.bookmarkOrder);
    }

    public BookmarkItem setBookmarkAt(long bookmarkAt) {
        this.bookmarkAt = bookmarkAt;
        return this;
    }

    public BookmarkItem setBookmarkIcon(byte[] icon) {
        this.icon = icon;
        return this;
    }

    public BookmarkItem setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
        return this;
    }

    public BookmarkItem setBookmarkName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Takes an int and widens it to the long field, so this setter cannot set orders beyond the
     * int range even though the column and getter hold a long.
     */
    public BookmarkItem setBookmarkOrder(int order) {
        this.bookmarkOrder = (long) order;
        return this;
    }

    public BookmarkItem setBookmarkShowing(boolean show) {
        this.show = show;
        return this;
    }

    public BookmarkItem setBookmarkUrl(String url) {
        this.url = url;
        return this;
    }

    public BookmarkItem setRowId(long id) {
        this.id = id;
        return this;
    }

    public BookmarkItem(Parcel parcel) {
        super(parcel);
        this.id = parcel.readLong();
        this.bookmarkId = parcel.readString();
        this.url = parcel.readString();
        this.name = parcel.readString();
        // createByteArray returns null when writeByteArray was given a null icon, so a bookmark
        // without an icon stays without one.
        this.icon = parcel.createByteArray();
        this.show = parcel.readInt() == 1;
        this.bookmarkAt = parcel.readLong();
        this.bookmarkOrder = parcel.readLong();
    }
}
