package com.ne.hdv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import androidx.recyclerview.widget.RecyclerView;
import app.browser.DownloadListFragment;
import app.browser.DownloadingFragment;
import app.ui.ConfirmDialog;
import app.ui.RenameDialog;
import app.util.StorageUtil;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.PlayItem;
import database.LocalDataStore;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private TestHttp http;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        http = new TestHttp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        http.close();
    }

    private static void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void openDownloadsTab(int tab) {
        open(new Intent());
        activity.findViewById(R.id.tabTwoFrame).performClick();
        activity.downloadsFragment.tabLayout.getTabAt(tab).select();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static List<DownItem> rows(int state) {
        return DownItem.getDownloadItems(LocalDataStore.database, null, "download_state = ?", new String[]{"" + state}, null, null, null, null);
    }

    private static int rowCount() {
        return DownItem.getDownloadItems(LocalDataStore.database, null, null, null, null, null, null, null).size();
    }

    private static byte[] body(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** Queues the URL as the browser hands a found video to the activity, then taps the queue's start button. */
    private void queueAndStart(String url) {
        DownItem found = new DownItem();
        found.setDownloadUrl(url);
        activity.homeFragment.browserFragment.host.onDownload("http://127.0.0.1/page", found);
        activity.findViewById(R.id.queueQuitButton).performClick();
        idle();
    }

    private static File fileOf(DownItem item) {
        return new File(item.getDownloadFilePath().replace(".download", ""));
    }

    private DownItem completed(String name, byte[] bytes) throws Exception {
        File file = new File(StorageUtil.getDownloadDir(RuntimeEnvironment.getApplication()), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        DownItem item = new DownItem();
        item.setDownloadId(name);
        item.setDownloadUrl("http://127.0.0.1/" + name);
        item.setDownloadFileName(name);
        item.setDownloadFilePath(file.getPath() + ".download");
        item.setDownloadFileThumbnailPath(file.getParent() + "/." + name + ".thumbnail");
        item.setDownloadState(5);
        DownItem.insertOrUpdateDownloadItem(LocalDataStore.database, item);
        return item;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoIntentDownloadsToFolderAndCellularIsRefused() throws Exception {
        byte[] bytes = body(300000);
        String url = http.serve("/clip.mp4", "video/mp4", bytes);
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4"));
        activity.findViewById(R.id.queueQuitButton).performClick();
        waitFor(() -> rows(5).size() == 1);
        DownItem done = rows(5).get(0);
        assertEquals(url, done.getDownloadUrl());
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(done).toPath()));
        assertTrue(fileOf(done).getPath().startsWith(StorageUtil.getDownloadDir(activity)));
        activity.downloadsFragment.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(1, activity.downloadsFragment.completedFragment.items.size());
        assertEquals("1", activity.completeCountBadge.getText().toString());

        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        queueAndStart(http.serve("/other.mp4", "video/mp4", bytes));
        ConfirmDialog refused = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("v");
        assertEquals(activity.getString(R.string.dlg_msg_check_wifi), refused.messageText);
        assertEquals(1, rowCount());
    }

    @Test
    public void pauseAllThenDownloadAllFinishesTheFile() throws Exception {
        byte[] bytes = body(800000);
        http.chunkDelay = 20;
        openDownloadsTab(0);
        queueAndStart(http.serve("/long.mp4", "video/mp4", bytes));
        DownloadingFragment downloading = activity.downloadsFragment.downloadingFragment;
        waitFor(() -> downloading.items.size() == 1 && rows(3).size() == 1 && rows(3).get(0).getDownloadFileRemainSize() > 0);
        downloading.getView().findViewById(R.id.resume_fab).performClick();
        int id = rows(4).get(0).getVideoId();
        waitFor(() -> PRDownloader.getStatus(id) == Status.PAUSED && rows(4).size() == 1);
        downloading.getView().findViewById(R.id.pause_fab).performClick();
        waitFor(() -> rows(5).size() == 1);
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(rows(5).get(0)).toPath()));
        assertEquals(0, activity.pageIndex);
    }

    @Test
    public void cancelAllLeavesNoRunningDownload() throws Exception {
        http.chunkDelay = 20;
        openDownloadsTab(0);
        queueAndStart(http.serve("/long.mp4", "video/mp4", body(1500000)));
        DownloadingFragment downloading = activity.downloadsFragment.downloadingFragment;
        waitFor(() -> downloading.items.size() == 1 && rows(3).size() == 1 && rows(3).get(0).getDownloadFileRemainSize() > 0);
        int id = rows(3).get(0).getVideoId();
        Thread.sleep(1100); // progress ticks queue up past the 1 s save throttle before the tap
        downloading.getView().findViewById(R.id.cancel_all_fab).performClick();
        idle();
        Thread.sleep(300);
        controller.pause().resume();
        Thread.sleep(300);
        idle();
        assertEquals(Status.UNKNOWN, PRDownloader.getStatus(id));
        assertEquals(0, rowCount());
        assertEquals(0, downloading.items.size());
        assertEquals(0, activity.pageIndex);
    }

    @Test
    public void downloadOverTheMaximumWaitsUntilOneFinishes() throws Exception {
        http.chunkDelay = 10;
        open(new Intent());
        activity.preferences.setIntPreference(0, "set_max_download");
        queueAndStart(http.serve("/first.mp4", "video/mp4", body(1500000)));
        waitFor(() -> rows(3).size() == 1);
        queueAndStart(http.serve("/second.mp4", "video/mp4", body(1000)));
        waitFor(() -> rows(2).size() == 1);
        assertEquals(Status.UNKNOWN, PRDownloader.getStatus(rows(2).get(0).getVideoId()));
        assertEquals(1, rows(3).size());
        waitFor(() -> rows(5).size() == 2);
    }

    @Test
    public void renameKeepsExtensionAndRefusesEmptyName() throws Exception {
        byte[] bytes = body(1000);
        DownItem item = completed("HDV_1.mp4", bytes);
        openDownloadsTab(1);
        DownloadListFragment list = activity.downloadsFragment.completedFragment;
        row(list.recyclerView, 0).findViewById(R.id.item_btn_edit).performClick();
        idle();
        RenameDialog dialog = (RenameDialog) list.findDialog("p");
        View ok = dialog.getDialog().findViewById(R.id.button_positive);
        dialog.nameEditText.setText("");
        ok.performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_empty_file_name), dialog.titleText.getText().toString());
        assertEquals("HDV_1.mp4", DownItem.getDownloadItem(LocalDataStore.database, item.getDownloadId()).getDownloadFileName());

        dialog.nameEditText.setText("clip");
        ok.performClick();
        idle();
        DownItem renamed = DownItem.getDownloadItem(LocalDataStore.database, item.getDownloadId());
        assertEquals("clip.mp4", renamed.getDownloadFileName());
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(renamed).toPath()));
        assertFalse(fileOf(item).exists());
    }

    @Test
    public void deleteSelectedRemovesOnlySelectedRowsAndFiles() throws Exception {
        List<DownItem> items = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) items.add(completed(name, body(100)));
        openDownloadsTab(1);
        DownloadListFragment list = activity.downloadsFragment.completedFragment;
        list.getView().findViewById(R.id.fab_done).performClick();
        row(list.recyclerView, 0).performClick();
        row(list.recyclerView, 2).performClick();
        activity.downloadsFragment.selectButton.performClick();
        idle();
        ((ConfirmDialog) activity.downloadsFragment.findDialog("delete_selected_items")).positiveButton.performClick();
        idle();
        List<DownItem> left = rows(5);
        assertEquals(1, left.size());
        assertEquals(1, list.items.size());
        for (DownItem item : items) assertEquals(item.getDownloadId().equals(left.get(0).getDownloadId()), fileOf(item).exists());
    }

    @Test
    public void historyItemPlaysInYPlayerActivity() throws Exception {
        for (int i = 0; i < 2; i++) {
            PlayItem item = new PlayItem();
            item.setPlayId("video" + i).setTitle("Video " + i).setLastPlayAt(1000 + i);
            PlayItem.insertOrUpdatePlayHistoryItem(LocalDataStore.database, item);
        }
        openDownloadsTab(2);
        row(activity.downloadsFragment.bookmarkFragment.historyList, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YPlayerActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<PlayItem> played = started.getParcelableArrayListExtra("data_play_items");
        assertEquals("video1", played.get(0).getPlayId());
        assertEquals("video0", played.get(1).getPlayId());
        assertEquals(1, started.getIntExtra("data_play_index", -1));
    }
}
