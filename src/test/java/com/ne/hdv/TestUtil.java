package com.ne.hdv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.ne.hdv.data.DownItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.StorageUtil;
import database.LocalDataStore;

/** Test helper: steps that several test classes share. */
public final class TestUtil {
    private TestUtil() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Polls done, running the main looper between polls; fails after 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Makes Wi-Fi or mobile data (ConnectivityManager.TYPE_WIFI / TYPE_MOBILE) the active network; -1: none. */
    public static void network(int type) {
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Lays the list out on a phone-sized screen; returns the row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A completed download: the file name (holding bytes) in the download directory, and its row. */
    public static DownItem completed(String id, String name, byte[] bytes) throws Exception {
        File file = new File(StorageUtil.getDownloadDir(RuntimeEnvironment.getApplication()), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        DownItem item = new DownItem().setDownloadId(id).setDownloadUrl("http://127.0.0.1/" + name).setDownloadFileName(name)
                .setDownloadFilePath(file.getPath() + ".download").setDownloadFileThumbnailPath(file.getParent() + "/." + name + ".thumbnail")
                .setDownloadFileTotalSize(bytes.length)
                .setDownloadState(5);
        DownItem.insertOrUpdateDownloadItem(LocalDataStore.database, item);
        return item;
    }

    /** The finished file of a download row. */
    public static File fileOf(DownItem item) {
        return new File(item.getDownloadFilePath().replace(".download", ""));
    }

    /** Hands the URL to the activity as the browser does with a video it found: it joins the download queue. */
    public static void found(MainActivity main, String url) {
        DownItem found = new DownItem();
        found.setDownloadUrl(url);
        main.homeFragment.browserFragment.host.onDownload("http://127.0.0.1/page", found);
    }

    /** Opens the downloads tab at its page tab (0 downloading, 1 completed, 2 history). */
    public static void downloadsTab(MainActivity main, int tab) {
        main.findViewById(R.id.tabTwoFrame).performClick();
        main.downloadsFragment.tabLayout.getTabAt(tab).select();
        idle(50);
    }
}
