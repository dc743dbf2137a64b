/*
 * Robolectric tests of the LocalDataStore that BaseApplication opens. One test saves, updates,
 * reads back and resets a download row. The other uses a subclass of BaseApplication that writes a
 * version-1 hdv.db before the normal start-up opens it. It then checks four things: the database
 * reports version 6, the old row survives, the columns and tables of later versions can be used,
 * and play history can be saved.
 */
package com.ne.hdv.data;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ne.hdv.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import database.LocalDataStore;

/** The data layer as BaseApplication opens it (hdv.db, version 6). */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private static LocalDataStore store() {
        // Each test gets the store that the application built in onCreate; there is no separate
        // instance.
        return ((BaseApplication) RuntimeEnvironment.getApplication()).localDataStore;
    }

    @Test
    public void downloadSavedUpdatedRead() {
        LocalDataStore store = store();
        DownItem item = new DownItem();
        item.setDownloadId("A1");
        item.setDownloadUrl("http://x/v.mp4");
        item.setDownloadFileName("HDV_1.mp4");
        item.setDownloadState(1);
        store.saveDownload(item);
        // State 1 counts as downloading.
        assertEquals(1, store.getDownloadingCount());
        item.setDownloadState(3);
        item.setDownProgress(42f);
        item.setDownloadFileName("changed.mp4");
        // The update writes state and progress but not the file name, so the read below still
        // gives HDV_1.mp4.
        store.updateDownload(item);
        DownItem back = store.getDownload("A1");
        assertEquals(3, back.getDownloadState());
        assertEquals(42f, back.getDownProgress(), 0.001);
        assertEquals("HDV_1.mp4", back.getDownloadFileName());
        // The reset moves the row from state 3 to state 4, after which nothing counts as
        // downloading.
        store.resetDownloadState();
        assertEquals(4, store.getDownload("A1").getDownloadState());
        assertEquals(0, store.getDownloadingCount());
    }

    /** Writes a version-1 hdv.db (the download table before the 2-5 columns) before BaseApplication opens it. */
    public static class Version1App extends BaseApplication {
        @Override
        public void onCreate() {
            // The database folder may not exist before the first open, and openOrCreateDatabase
            // would fail without it.
            getDatabasePath(DB_NAME).getParentFile().mkdirs();
            SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(DB_NAME).getPath(), null);
            // Creates the download table with only its version-1 columns, so the upgrade has to
            // add the later ones.
            v1.execSQL("create table downlaod (id integer primary key autoincrement, dounload_id text not null unique, download_url text not null, download_site text, download_file_path text, download_file_name text, download_file_ext text, download_file_total_size integer, download_file_remain_size integer, download_file_thumbnail_path text, download_state integer not null, download_progress float, download_at integer, download_start_at integer)");
            v1.execSQL("insert into downlaod (dounload_id, download_url, download_state) values ('OLD', 'http://o', 5)");
            // Marks the file as version 1 so that opening it at version 6 goes through the upgrade
            // path instead of creating the schema afresh.
            v1.setVersion(1);
            v1.close();
            // This must run after the file is written, so that start-up opens the prepared
            // version-1 database.
            super.onCreate();
        }
    }

    @Test
    @Config(application = Version1App.class)
    public void upgradeFromVersion1KeepsRows() {
        LocalDataStore store = store();
        assertEquals(6, LocalDataStore.database.getVersion());
        DownItem old = store.getDownload("OLD");
        assertEquals(5, old.getDownloadState());
        old.setVideoName("v");
        old.setDownloadFileTime(1000);
        // Saving under an existing id keeps a single row. Reading back videoName and fileTime
        // proves that the upgrade added those columns.
        store.saveDownload(old);
        assertEquals("v", store.getDownload("OLD").getVideoName());
        assertEquals(1000, store.getDownload("OLD").getDownloadFileTime());
        for (String t : new String[]{"bookmarks", "favorit", "report", "y_play_history"}) {
            // Each name must appear exactly once in sqlite_master; a count of 1 means the upgrade
            // created that table.
            Cursor c = LocalDataStore.database.rawQuery("select count(*) from sqlite_master where name = ?", new String[]{t});
            c.moveToFirst();
            assertEquals(t, 1, c.getInt(0));
            c.close();
        }
        PlayItem pi = new PlayItem();
        pi.setPlayId("yt1");
        store.savePlayHistory(pi);
        assertNotNull(PlayItem.getPlayHistoryItem(LocalDataStore.database, "yt1"));
    }
}
