/*
 * Robolectric tests of parts that MainActivity joins together: the queue panel and its saved
 * state, a dialog that survives recreation, selection in the completed list, ad retry after a
 * failure, and downloads stopped when the network goes. Most tests build MainActivity directly
 * through open(), skipping the launcher flow; the ad test uses StartApp.launch instead. The local
 * idle() hides TestUtil.idle and advances the clock in 10 ms frames so animations can be observed
 * partway through.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.gms.ads.LoadAdError;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.common.AdminOnlyDialog;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.TrendItem;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

import app.browser.DownloadListFragment;
import app.callbacks.AdLoadListener;
import app.browser.DownloadsFragment;
import app.media.list.BaseSelectAdapter;
import app.media.list.DownloadViewHolder;
import app.ui.ConfirmDialog;
import database.LocalDataStore;

/** The shared pieces as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class SharedTest {
    /**
     * Kept so tests can save state, recreate or destroy the activity they opened.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open(Bundle saved) {
        // With a bundle, setup(saved) hands it to the activity as restored state.
        controller = saved == null ? Robolectric.buildActivity(MainActivity.class).setup() : Robolectric.buildActivity(MainActivity.class).setup(saved);
        main = controller.get();
        idle(50);
    }

    /** Runs the main looper in 10 ms steps (the panel animation needs the clock to move in frames). */
    private static void idle(long ms) {
        // Example: idle(150) runs 15 steps of 10 ms; a value that is not a multiple of 10, such as
        // 155, rounds up to 16 steps, and 0 runs none.
        for (long t = 0; t < ms; t += 10) TestUtil.idle(10);
    }

    /** Wi-Fi or no network, then the broadcast Android sends on a change. */
    private static void networkChange(boolean connected) {
        network(connected ? ConnectivityManager.TYPE_WIFI : -1);
        // The extra is the inverse of connected, matching what receivers read to decide the new
        // state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        idle(10);
    }

    @Test
    public void queuePanelExpandsCollapsesAndKeepsItsState() {
        open(null);
        ExpandLayout panel = main.queueExpandLayout;
        // The expanded height is 240 dp in pixels; at a density of 2.0 that is 480.
        int full = Math.round(240 * main.getResources().getDisplayMetrics().density);
        assertFalse(panel.isExpanded());
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the animation can be seen halfway
        main.toggleQueuePanel(true);
        idle(150);
        // At 150 ms the panel must be partly open, strictly between zero and full height.
        assertTrue(panel.getHeight() > 0 && panel.getHeight() < full);
        // After 450 ms in total the animation has finished.
        idle(300);
        assertTrue(panel.isExpanded());
        assertEquals(full, panel.getHeight());

        // The state goes through a parcel, as when Android drops the process and rebuilds the screen.
        Bundle saved = new Bundle();
        // Saved before teardown so the bundle holds the expanded state.
        controller.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The write and read round trip catches state that survives in memory but not in a parcel.
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without ExpandLayout's class loader its saved state could not be read from the parcel.
        restored.setClassLoader(ExpandLayout.class.getClassLoader());
        open(restored);
        panel = main.queueExpandLayout;
        assertTrue(panel.isExpanded());
        // Asking to expand an already expanded panel must leave it at full height.
        main.toggleQueuePanel(true);
        idle(50);
        assertEquals(full, panel.getHeight());

        main.findViewById(R.id.queuePanelHeader).performClick();
        idle(400);
        assertFalse(panel.isExpanded());
        assertEquals(View.GONE, main.queueContainer.getVisibility());
        // Measuring with an unspecified height shows the collapsed panel asks for no space.
        panel.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, panel.getMeasuredHeight());
    }

    @Test
    public void moderationDialogOpensAgainWhenTheScreenIsRebuilt() throws Exception {
        open(null);
        TrendItem item = new TrendItem(new JSONObject("{\"url\": \"http://localhost/clip.mp4\"}"));
        AdminOnlyDialog.newInstance(AdminOnlyDialog.TAG, item).show(main.getSupportFragmentManager(), AdminOnlyDialog.TAG);
        idle(50);
        // Recreation drops the dialog's views; the fragment manager must bring it back under the
        // same tag and show it again.
        controller.recreate();
        idle(50);
        assertTrue(((AdminOnlyDialog) controller.get().getSupportFragmentManager().findFragmentByTag(AdminOnlyDialog.TAG)).getDialog().isShowing());
    }

    @Test
    public void completedListSelection() throws Exception {
        // Three 100-byte finished downloads exist before launch so the completed list has rows.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) completed(name, name, new byte[100]);
        open(null);
        downloadsTab(main, 1);
        DownloadsFragment downloads = main.downloadsFragment;
        DownloadListFragment list = downloads.completedFragment;
        RecyclerView rows = list.recyclerView;
        BaseSelectAdapter adapter = (BaseSelectAdapter) rows.getAdapter();
        assertFalse(adapter.editMode);

        list.getView().findViewById(R.id.fab_done).performClick();
        assertTrue(adapter.editMode);
        // Rows 0 and 2 are selected in tap order, and the count label reads "2" followed by the
        // selected-items string.
        row(rows, 0).performClick();
        row(rows, 2).performClick();
        assertEquals(Arrays.asList(list.items.get(0), list.items.get(2)), adapter.selectedItems);
        assertEquals("2 " + main.getString(R.string.selected_items), downloads.countView.getText().toString());
        assertEquals(View.VISIBLE, downloads.editButton.getVisibility());
        // A second tap on a selected row removes it.
        row(rows, 0).performClick();
        assertEquals(Arrays.asList(list.items.get(2)), adapter.selectedItems);

        // The edit button selects all three rows.
        downloads.editButton.performClick();
        assertEquals(3, adapter.selectedItems.size());
        assertEquals(View.VISIBLE, downloads.doneButton.getVisibility());
        // row() is called without a tap, so the selection stays and the holder at position 1 shows
        // its checkbox checked.
        row(rows, 1);
        assertTrue(((DownloadViewHolder) rows.findViewHolderForAdapterPosition(1)).checkBox.isChecked());

        // Done clears the selection and leaves the count label empty.
        downloads.doneButton.performClick();
        assertTrue(adapter.selectedItems.isEmpty());
        assertEquals("", downloads.countView.getText().toString());
        row(rows, 1).performClick();
        // Back leaves edit mode and drops the selection made just before.
        downloads.getView().findViewById(R.id.back_button).performClick();
        assertFalse(adapter.editMode);
        assertTrue(adapter.selectedItems.isEmpty());
    }

    @Test
    public void failedAdLoadIsRetriedAfterItsDelay() throws Exception {
        main = (MainActivity) StartApp.launch().get();
        AdLoadListener listener = new AdLoadListener(main); // as MainActivity gives its top banner
        listener.onAdFailedToLoad(new LoadAdError());
        // 1.9 seconds after the failure the count is still 1, so the retry has not finished
        // loading yet.
        idle(1900);
        assertEquals(1, main.secondaryCleaner.failures);
        idle(200); // the retry loads, and the loaded ad clears the count
        assertEquals(0, main.secondaryCleaner.failures);
    }

    private static List<DownItem> running() {
        // Rows in state 3 with bytes still to fetch, that is, transfers still in progress.
        return DownItem.getDownloadItems(LocalDataStore.database, null, "download_state = 3 and download_file_remain_size > 0", null, null, null, null, null);
    }

    @Test
    public void lostNetworkStopsRunningDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        try (TestHttp http = new TestHttp()) {
            // A 10 ms delay per chunk keeps the 1,500,000-byte file downloading while the network
            // changes.
            http.chunkDelay = 10;
            network(ConnectivityManager.TYPE_WIFI);
            open(null);
            found(main, http.serve("/long.mp4", "video/mp4", new byte[1500000]));
            main.findViewById(R.id.queueQuitButton).performClick();
            waitFor(() -> !running().isEmpty());
            // The id and transfer number are read before the network drops, since the row leaves
            // running() afterwards.
            String id = running().get(0).getDownloadId();
            int transfer = running().get(0).getVideoId();
            networkChange(true); // 7001: Wi-Fi keeps downloads running
            assertEquals(Status.RUNNING, PRDownloader.getStatus(transfer));

            networkChange(false);
            // The download moves to state 4 and its transfer stops.
            waitFor(() -> LocalDataStore.instance.getDownload(id).getDownloadState() == 4);
            assertNotEquals(Status.RUNNING, PRDownloader.getStatus(transfer));
            assertEquals(4, LocalDataStore.instance.getDownload(id).getDownloadState());
            // The stop is reported in a confirm dialog found by tag "v".
            ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("v");
            assertEquals(main.getString(R.string.msg_stop_by_network), dialog.messageText);
        }
    }
}
