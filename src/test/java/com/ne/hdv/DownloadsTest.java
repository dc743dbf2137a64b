/*
 * Robolectric tests that drive MainActivity's download queue, downloading and completed lists and
 * play history against a local TestHttp server. They check both the screen and the rows that
 * DownItem and PlayItem read back from LocalDataStore.database. Each test builds the activity
 * through open, optionally switches to a downloads tab, queues URLs with queueAndStart, then polls
 * the rows grouped by download_state until the expected counts appear. setUp grants the video
 * permission and selects Wi-Fi before any activity exists. tearDown relies on open having set
 * controller, and destroys the activity before closing the server.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.browser.DownloadListFragment;
import app.browser.DownloadingFragment;
import app.browser.HistoryFragment;
import app.ui.ConfirmDialog;
import app.ui.RenameDialog;
import app.util.StorageUtil;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.PlayItem;
import database.LocalDataStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * A new server for each test; serve publishes a body at a path and returns the URL that the
     * test queues or opens.
     */
    private TestHttp http;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        http = new TestHttp();
        // Granted before any activity is built, so it is already in place when open runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        // Every test starts on Wi-Fi; the first test switches to mobile data partway through to
        // reach the refusal path.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server closes, so nothing is still reading from it
        // when the server goes away.
        controller.pause().stop().destroy();
        http.close();
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // as soon as open returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void openDownloadsTab(int tab) {
        open(new Intent());
        downloadsTab(activity, tab);
    }

    /**
     * Passes the state number as the single selection argument. Tests follow a download by
     * watching the sizes of these groups move from one state to another.
     */
    private static List<DownItem> rows(int state) {
        return DownItem.getDownloadItems(LocalDataStore.database, null, "download_state = ?", new String[]{"" + state}, null, null, null, null);
    }

    /**
     * Counts rows in every state, which shows that a refused or cancelled download left nothing
     * behind.
     */
    private static int rowCount() {
        return DownItem.getDownloadItems(LocalDataStore.database, null, null, null, null, null, null, null).size();
    }

    /**
     * Because the Random is seeded with the size, equal sizes give equal bytes; for example, two
     * calls to body(1000) return identical arrays. Downloaded files are compared against these
     * bytes.
     */
    private static byte[] body(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /** Queues the URL as the browser hands a found video to the activity, then taps the queue's start button. */
    private void queueAndStart(String url) {
        found(activity, url);
        activity.findViewById(R.id.queueQuitButton).performClick();
        idle(50);
    }

    /**
     * An ACTION_VIEW intent with a video/mp4 URI opens the queue already expanded. Starting it
     * must leave one state-5 row whose file equals the served 300000 bytes and lies under
     * StorageUtil.getDownloadDir. Then, on mobile data, a second queued video is refused with the
     * Wi-Fi message and adds no row.
     */
    @Test
    public void videoIntentDownloadsToFolderAndCellularIsRefused() throws Exception {
        byte[] bytes = body(300000);
        String url = http.serve("/clip.mp4", "video/mp4", bytes);
        open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4"));
        assertEquals(View.VISIBLE, activity.queueContainer.getVisibility());
        assertTrue(activity.queueExpandLayout.isExpanded());
        activity.findViewById(R.id.queueQuitButton).performClick();
        // The test polls here instead of asserting at once, because the file has to be fully
        // written before its bytes are compared.
        waitFor(() -> rows(5).size() == 1);
        DownItem done = rows(5).get(0);
        assertEquals(url, done.getDownloadUrl());
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(done).toPath()));
        // This is a path-prefix check, so any file name inside the download directory passes.
        assertTrue(fileOf(done).getPath().startsWith(StorageUtil.getDownloadDir(activity)));
        // Tab 1 is the completed list; after it is selected, the list must hold the single
        // finished item and the badge must read 1.
        activity.downloadsFragment.tabLayout.getTabAt(1).select();
        idle(50);
        assertEquals(1, activity.downloadsFragment.completedFragment.items.size());
        assertEquals("1", activity.completeCountBadge.getText().toString());

        // From here the connection reports mobile data, so the next queued download meets the
        // Wi-Fi check.
        network(ConnectivityManager.TYPE_MOBILE);
        queueAndStart(http.serve("/other.mp4", "video/mp4", bytes));
        // The refusal appears as a ConfirmDialog under the tag v, and its message must be
        // dlg_msg_check_wifi.
        ConfirmDialog refused = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("v");
        assertEquals(activity.getString(R.string.dlg_msg_check_wifi), refused.messageText);
        // Still one row, the first download's, so the refused one was never stored.
        assertEquals(1, rowCount());
    }

    /**
     * An 800000-byte transfer is caught partway through. Tapping resume_fab moves its row to state
     * 4 while PRDownloader reports PAUSED; tapping pause_fab afterwards brings it to state 5 with
     * the full, identical content, and pageIndex stays 0.
     */
    @Test
    public void pauseAllThenDownloadAllFinishesTheFile() throws Exception {
        byte[] bytes = body(800000);
        // Set before serving, so the body arrives slowly enough for the wait below to see bytes
        // still remaining.
        http.chunkDelay = 20;
        openDownloadsTab(0);
        queueAndStart(http.serve("/long.mp4", "video/mp4", bytes));
        DownloadingFragment downloading = activity.downloadsFragment.downloadingFragment;
        // The wait requires the list entry, a state-3 row and a remaining size above zero, so the
        // tap that follows hits a transfer that is still in progress.
        waitFor(() -> downloading.items.size() == 1 && rows(3).size() == 1 && rows(3).get(0).getDownloadFileRemainSize() > 0);
        downloading.getView().findViewById(R.id.resume_fab).performClick();
        // The row's video id is the id passed to PRDownloader.getStatus, so the pause can be
        // checked at the downloader itself.
        int id = rows(4).get(0).getVideoId();
        waitFor(() -> PRDownloader.getStatus(id) == Status.PAUSED && rows(4).size() == 1);
        downloading.getView().findViewById(R.id.pause_fab).performClick();
        waitFor(() -> rows(5).size() == 1);
        // The resumed file must match byte for byte, so nothing was lost or repeated across the
        // pause.
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(rows(5).get(0)).toPath()));
        assertEquals(0, activity.pageIndex);
    }

    /**
     * Cancel-all during a 1500000-byte transfer must leave PRDownloader with no status for the id,
     * no rows in any state, an empty downloading list and pageIndex 0.
     */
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
        idle(50);
        // The sleeps on both sides of the pause and resume give callbacks still queued from the
        // cancelled transfer time to arrive, so the counts below also catch a row written back
        // after the cancel.
        Thread.sleep(300);
        controller.pause().resume();
        Thread.sleep(300);
        idle(50);
        // UNKNOWN is what PRDownloader reports for an id it is no longer tracking.
        assertEquals(Status.UNKNOWN, PRDownloader.getStatus(id));
        assertEquals(0, rowCount());
        assertEquals(0, downloading.items.size());
        assertEquals(0, activity.pageIndex);
    }

    /**
     * With set_max_download at 0, a second download waits in state 2 while the first, served from
     * its own server, runs in state 3. Closing that server makes the first end in state 4 while
     * the second finishes in state 5, pageIndex stays 0 and no v dialog is shown.
     */
    @Test
    public void failedDownloadStaysPausedAndStartsTheWaitingOne() throws Exception {
        openDownloadsTab(0);
        // This is written after the activity has opened; with this value the second queued
        // download is expected to wait rather than start.
        activity.preferences.setIntPreference(0, "set_max_download");
        // The failing server lives only inside this block, so both downloads are queued and in
        // their states before it closes.
        try (TestHttp failing = new TestHttp()) {
            failing.chunkDelay = 20;
            queueAndStart(failing.serve("/first.mp4", "video/mp4", body(1500000)));
            // The second download is queued only after the first is running, which makes it the
            // one left waiting.
            waitFor(() -> rows(3).size() == 1);
            queueAndStart(http.serve("/second.mp4", "video/mp4", body(1000)));
            waitFor(() -> rows(2).size() == 1);
        } // the first one's server goes away: its download fails
        waitFor(() -> rows(4).size() == 1 && rows(5).size() == 1);
        assertEquals(0, activity.pageIndex);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("v"));
    }

    /**
     * Renames a completed HDV_1.mp4 through its edit button. An empty name keeps the dialog open,
     * shows msg_empty_file_name as its title and leaves the stored name unchanged. The name clip
     * becomes clip.mp4, with the same bytes under the new name.
     */
    @Test
    public void renameKeepsExtensionAndRefusesEmptyName() throws Exception {
        byte[] bytes = body(1000);
        // Created before openDownloadsTab, so the completed list already shows it at position 0
        // when the list is built.
        DownItem item = completed("HDV_1.mp4", "HDV_1.mp4", bytes);
        openDownloadsTab(1);
        DownloadListFragment list = activity.downloadsFragment.completedFragment;
        row(list.recyclerView, 0).findViewById(R.id.item_btn_edit).performClick();
        idle(50);
        RenameDialog dialog = (RenameDialog) list.findDialog("p");
        // The same ok view serves both attempts, which works only because the empty name leaves
        // the dialog open.
        View ok = dialog.getDialog().findViewById(R.id.button_positive);
        dialog.nameEditText.setText("");
        ok.performClick();
        idle(50);
        assertEquals(activity.getString(R.string.msg_empty_file_name), dialog.titleText.getText().toString());
        assertEquals("HDV_1.mp4", DownItem.getDownloadItem(LocalDataStore.database, item.getDownloadId()).getDownloadFileName());

        dialog.nameEditText.setText("clip");
        ok.performClick();
        idle(50);
        DownItem renamed = DownItem.getDownloadItem(LocalDataStore.database, item.getDownloadId());
        assertEquals("clip.mp4", renamed.getDownloadFileName());
        assertArrayEquals(bytes, Files.readAllBytes(fileOf(renamed).toPath()));
        // fileOf(item) still points at the old name, so its absence shows that the file was moved
        // rather than copied.
        assertFalse(fileOf(item).exists());
    }

    /**
     * Three completed items are created. With the selection started through fab_done, rows 0 and 2
     * are picked and deleted after confirming, which must leave one state-5 row, one list item and
     * one file on disk.
     */
    @Test
    public void deleteSelectedRemovesOnlySelectedRowsAndFiles() throws Exception {
        List<DownItem> items = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) items.add(completed(name, name, body(100)));
        openDownloadsTab(1);
        DownloadListFragment list = activity.downloadsFragment.completedFragment;
        // Row taps made after fab_done pick rows for deletion, as the later removal of exactly
        // rows 0 and 2 shows.
        list.getView().findViewById(R.id.fab_done).performClick();
        row(list.recyclerView, 0).performClick();
        row(list.recyclerView, 2).performClick();
        activity.downloadsFragment.selectButton.performClick();
        idle(50);
        ((ConfirmDialog) activity.downloadsFragment.findDialog("delete_selected_items")).positiveButton.performClick();
        idle(50);
        List<DownItem> left = rows(5);
        assertEquals(1, left.size());
        assertEquals(1, list.items.size());
        // Each item's file must exist exactly when its id equals the remaining row's id; for
        // example, if b is the row left, the files for a and c are gone and b's is kept.
        for (DownItem item : items) assertEquals(item.getDownloadId().equals(left.get(0).getDownloadId()), fileOf(item).exists());
    }

    /**
     * Two history items with lastPlayAt 1000 and 1001 are stored. Tapping row 1 starts
     * YPlayerActivity with video1 then video0 and index 1. A left swipe on row 0 followed by the
     * delete confirmation removes video1, leaving only video0 in the database and in the fragment.
     */
    @Test
    public void historyItemPlaysInYPlayerActivityAndSwipedItemIsDeletedAfterConfirm() throws Exception {
        for (int i = 0; i < 2; i++) {
            PlayItem item = new PlayItem();
            item.setPlayId("video" + i).setTitle("Video " + i).setLastPlayAt(1000 + i);
            PlayItem.insertOrUpdatePlayHistoryItem(LocalDataStore.database, item);
        }
        openDownloadsTab(2);
        HistoryFragment history = activity.downloadsFragment.bookmarkFragment;
        row(history.historyList, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YPlayerActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<PlayItem> played = started.getParcelableArrayListExtra("data_play_items");
        assertEquals("video1", played.get(0).getPlayId());
        assertEquals("video0", played.get(1).getPlayId());
        assertEquals(1, started.getIntExtra("data_play_index", -1));

        // An ItemTouchHelper attaches itself as an item decoration, so the last decoration is
        // taken as the swipe helper. Its private mCallback is read through ReflectionHelpers so
        // that onSwiped can be called directly.
        ItemTouchHelper swipe = (ItemTouchHelper) history.historyList.getItemDecorationAt(history.historyList.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(swipe, "mCallback");
        callback.onSwiped(history.historyList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle(100);
        ((ConfirmDialog) history.findDialog("v")).deleteButton.performClick();
        idle(100);
        List<PlayItem> left = PlayItem.getPlayHistoryItems(LocalDataStore.database, null, null, null, null, null, null, null);
        assertEquals(List.of("video0"), left.stream().map(PlayItem::getPlayId).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, history.historyItems.size());
    }
}
