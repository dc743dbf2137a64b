package com.ne.hdv.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/** Base of every DB row / list item: Parcelable, null-safe cursor readers and a selection flag. */
public abstract class TableObject implements Parcelable {
    private boolean selected;

    public TableObject() {
    }

    // The selection is screen state only, so the parcel carries nothing of the base.
    protected TableObject(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private static int index(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? -1 : i;
    }

    protected static String s(Cursor c, String col) {
        int i = index(c, col);
        return i < 0 ? null : c.getString(i);
    }

    protected static long l(Cursor c, String col) {
        int i = index(c, col);
        return i < 0 ? 0L : c.getLong(i);
    }

    protected static int i(Cursor c, String col) {
        int i = index(c, col);
        return i < 0 ? 0 : c.getInt(i);
    }

    protected static float f(Cursor c, String col) {
        int i = index(c, col);
        return i < 0 ? 0f : c.getFloat(i);
    }

    protected static byte[] blob(Cursor c, String col) {
        int i = index(c, col);
        return i < 0 ? null : c.getBlob(i);
    }
}
