/*
 * SQLiteOpenHelper that creates the five tables of the latest schema in onCreate and brings older
 * databases up to date in onUpgrade by running each migration step from the stored version onward.
 * A fresh install and an upgraded database go through different code, so any schema change has to
 * be made in both methods to keep them with the same tables and columns.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.PlayItem;
import com.ne.hdv.data.ReportItem;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DownItem.createTableDownload(db);
        BookmarkItem.createTableBookmarks(db);
        FavoriteItem.createTableFavorite(db);
        ReportItem.createReportTable(db);
        PlayItem.createTablePlayHistory(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through so every later migration step is applied too
        switch (oldVersion) {
            // Example: from version 3, the switch enters case 3, adds the 3-to-4 columns and the
            // report table, then falls into case 4 and case 5. An oldVersion outside 1 to 5
            // matches no case and leaves the database unchanged.
            case 1:
                BookmarkItem.createTableBookmarks(db);
                FavoriteItem.createTableFavorite(db);
            case 2:
                DownItem.updateAddColumnVer2to3(db);
            case 3:
                DownItem.updateAddColumnVer3to4(db);
                ReportItem.createReportTable(db);
            case 4:
                DownItem.updateAddColumnVer4to5(db);
            case 5:
                PlayItem.createTablePlayHistory(db);
        }
    }
}
