package com.ne.hdv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.data.DownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.browser.DownloadListFragment;
import app.browser.DownloadsFragment;
import app.media.list.BaseSelectAdapter;
import app.media.list.DownloadViewHolder;
import app.ui.ConfirmDialog;
import app.util.StorageUtil;
import database.LocalDataStore;

/** The shared pieces (issue 5) as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class SharedTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open(Bundle saved) {
        controller = saved == null ? Robolectric.buildActivity(MainActivity.class).setup() : Robolectric.buildActivity(MainActivity.class).setup(saved);
        main = controller.get();
        idle(50);
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void network(boolean connected, boolean broadcast) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected ? info : null);
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
            idle(10);
        }
    }

    private static View row(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void queuePanelExpandsCollapsesAndKeepsItsState() {
        open(null);
        ExpandLayout panel = main.queueExpandLayout;
        int full = Math.round(240 * main.getResources().getDisplayMetrics().density);
        assertFalse(panel.isExpanded());
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the animation can be seen halfway
        main.toggleQueuePanel(true);
        idle(150);
        assertTrue(panel.getHeight() > 0 && panel.getHeight() < full);
        idle(300);
        assertTrue(panel.isExpanded());
        assertEquals(full, panel.getHeight());

        // The state goes through a parcel, as when Android drops the process and rebuilds the screen.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(ExpandLayout.class.getClassLoader());
        open(restored);
        panel = main.queueExpandLayout;
        assertTrue(panel.isExpanded());
        main.toggleQueuePanel(true);
        idle(50);
        assertEquals(full, panel.getHeight());

        main.findViewById(R.id.queuePanelHeader).performClick();
        idle(400);
        assertFalse(panel.isExpanded());
        assertEquals(View.GONE, main.queueContainer.getVisibility());
        panel.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, panel.getMeasuredHeight());
    }

    @Test
    public void completedListSelection() throws Exception {
        String dir = StorageUtil.getDownloadDir(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[100]);
            DownItem item = new DownItem();
            item.setDownloadId(name);
            item.setDownloadUrl("http://127.0.0.1/" + name);
            item.setDownloadFileName(name);
            item.setDownloadFilePath(file.getPath() + ".download");
            item.setDownloadState(5);
            DownItem.insertOrUpdateDownloadItem(LocalDataStore.database, item);
        }
        open(null);
        main.findViewById(R.id.tabTwoFrame).performClick();
        DownloadsFragment downloads = main.downloadsFragment;
        downloads.tabLayout.getTabAt(1).select();
        idle(50);
        DownloadListFragment list = downloads.completedFragment;
        RecyclerView rows = list.recyclerView;
        BaseSelectAdapter adapter = (BaseSelectAdapter) rows.getAdapter();
        assertFalse(adapter.editMode);

        list.getView().findViewById(R.id.fab_done).performClick();
        assertTrue(adapter.editMode);
        row(rows, 0).performClick();
        row(rows, 2).performClick();
        assertEquals(Arrays.asList(list.items.get(0), list.items.get(2)), adapter.selectedItems);
        assertEquals("2 " + main.getString(R.string.selected_items), downloads.countView.getText().toString());
        assertEquals(View.VISIBLE, downloads.editButton.getVisibility());
        row(rows, 0).performClick();
        assertEquals(Arrays.asList(list.items.get(2)), adapter.selectedItems);

        downloads.editButton.performClick();
        assertEquals(3, adapter.selectedItems.size());
        assertEquals(View.VISIBLE, downloads.doneButton.getVisibility());
        row(rows, 1);
        assertTrue(((DownloadViewHolder) rows.findViewHolderForAdapterPosition(1)).checkBox.isChecked());

        downloads.doneButton.performClick();
        assertTrue(adapter.selectedItems.isEmpty());
        assertEquals("", downloads.countView.getText().toString());
        row(rows, 1).performClick();
        downloads.getView().findViewById(R.id.back_button).performClick();
        assertFalse(adapter.editMode);
        assertTrue(adapter.selectedItems.isEmpty());
    }

    @Test
    public void failedAdLoadIsRetriedUntilReleased() throws Exception {
        ActivityController<?> started = StartApp.launch();
        main = (MainActivity) started.get();
        AdView top = main.topAdView;
        assertEquals(1, top.getChildCount());
        Field field = AdView.class.getDeclaredField("adListener");
        field.setAccessible(true);
        AdListener listener = (AdListener) field.get(top);

        top.removeAllViews();
        listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        idle(1900);
        assertEquals(0, top.getChildCount());
        idle(200);
        assertEquals(1, top.getChildCount());

        top.removeAllViews();
        listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        started.pause().stop().destroy();
        idle(5000);
        assertEquals(0, top.getChildCount());
    }

    private static List<DownItem> running() {
        return DownItem.getDownloadItems(LocalDataStore.database, null, "download_state = 3 and download_file_remain_size > 0", null, null, null, null, null);
    }

    @Test
    public void lostNetworkStopsRunningDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        try (TestHttp http = new TestHttp()) {
            http.chunkDelay = 10;
            network(true, false);
            open(null);
            DownItem found = new DownItem();
            found.setDownloadUrl(http.serve("/long.mp4", "video/mp4", new byte[1500000]));
            main.homeFragment.browserFragment.host.onDownload("http://127.0.0.1/page", found);
            main.findViewById(R.id.queueQuitButton).performClick();
            for (long end = System.currentTimeMillis() + 10000; running().isEmpty(); Thread.sleep(20)) {
                assertTrue("no download started", System.currentTimeMillis() < end);
                idle(20);
            }
            String id = running().get(0).getDownloadId();
            int transfer = running().get(0).getVideoId();
            network(true, true); // 7001: Wi-Fi keeps downloads running
            assertEquals(Status.RUNNING, PRDownloader.getStatus(transfer));

            network(false, true);
            Thread.sleep(300);
            idle(50);
            assertNotEquals(Status.RUNNING, PRDownloader.getStatus(transfer));
            assertEquals(4, LocalDataStore.instance.getDownload(id).getDownloadState());
            ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("v");
            assertEquals(main.getString(R.string.msg_stop_by_network), dialog.messageText);
        }
    }
}
