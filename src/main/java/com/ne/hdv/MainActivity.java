/*
 * Runs the app's main screen: a pager of three pages (home search, downloads, settings) that does
 * not swipe and is driven by a bottom tab bar, plus queue and history panels, ad banners and count
 * badges. Video URLs from the launch intent or other callers pass through queueDownload, which
 * names the file, builds a DownItem record and hands it to a DownloadWorker on one shared cached
 * thread pool; startDownload and resumePendingDownloads feed the same pool. Network, Wi-Fi and
 * storage-permission checks gate downloads, and failure codes from the download listener cancel
 * all downloads and reset stored state. The static currentTab, set through selectTab, is read by
 * back-key handling and by failure refresh. onCreate must finish building views and lists before
 * the other methods run, as most of them use those fields.
 */
package com.ne.hdv;

import app.task.LoadLimiter;

import app.callbacks.ActivityActionListener;
import app.callbacks.ActivityPair;
import app.callbacks.AdLoadListener;
import app.callbacks.AdPaddingListener;
import app.callbacks.DownloadItemListener;
import app.callbacks.DownloadWorker;
import app.callbacks.MainClickListener;
import app.callbacks.MainDelayedTask;
import app.callbacks.MainPagerAdapter;
import app.callbacks.MessageHandler;
import app.callbacks.PermissionRequestListener;
import app.callbacks.PlaylistItemListener;
import app.callbacks.SecondaryAdLoadListener;
import app.callbacks.VisibilityRunnable;

import androidx.core.view.ViewCompat;

import app.media.list.DownloadListAdapter;
import app.media.list.PlayListAdapter;

import app.ui.AppPreferences;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;
import app.ui.FileUtils;
import app.ui.MobileAdsHelper;

import service.DownloadEventListener;

import app.database.ObjectHolder;

import database.LocalDataStore;

import app.browser.ActivityHost;
import app.browser.BrowserFragment;
import app.browser.DownloadsFragment;
import app.browser.SearchFragment;
import app.browser.SettingsFragment;

import androidx.core.os.ConfigurationCompat;

import app.util.StorageUtil;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.gms.ads.AdView;
import com.ne.hdv.base.BaseActivity;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.BaseViewPager;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.data.DownItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the download event callback and hosts the three pages; every helper listener, task
 * and worker built here takes this instance as its first argument.
 */
public class MainActivity extends BaseActivity implements ActivityHost, DownloadEventListener {
    public BaseViewPager mainPager;
    public AudioManager audioManager;
    /**
     * Static, so the selected page index outlives any single instance; onCreate, onKeyDown and
     * onDownloadFailure all read it, and selectTab only ever stores 0, 1 or 2 in it.
     */
    public static int currentTab = 0;
    public SearchFragment homeFragment;
    public DownloadsFragment downloadsFragment;
    public SettingsFragment settingsFragment;
    public LinearLayout tabOneLayout;
    public LinearLayout tabTwoLayout;
    public LinearLayout tabThreeLayout;
    public LinearLayout overlayLayout;
    public LinearLayout toolbarLayout;
    public LinearLayout promptLayout;
    public LinearLayout queueContainer;
    public LinearLayout historyContainer;
    public RecyclerView queueRecyclerView;
    public RecyclerView historyRecyclerView;
    /**
     * Backs queueAdapter; queueDownload appends to it and toggleQueuePanel reads its size to
     * choose single or multiple mode.
     */
    public ArrayList queueItems;
    /**
     * The list handed to historyAdapter in onCreate; updateHistoryList refills this same object
     * rather than replacing it.
     */
    public ArrayList historyItems;
    public RelativeLayout panelLayout;
    public ExpandLayout mainExpandLayout;
    public ExpandLayout queueExpandLayout;
    public ExpandLayout historyExpandLayout;
    public DownloadListAdapter queueAdapter;
    public PlayListAdapter historyAdapter;
    public AdView bottomAdView;
    public AdView topAdView;
    public Uri videoUri;
    public ActivityPair backPressHelper;
    public ImageView tabOneIcon;
    public ImageView tabTwoIcon;
    public ImageView tabThreeIcon;
    public TextView tabOneLabel;
    public TextView tabTwoLabel;
    public TextView tabThreeLabel;
    public TextView readyCountBadge;
    public ImageView readyIconView;
    public TextView completeCountBadge;
    public FrameLayout tabOneFrame;
    public FrameLayout tabTwoFrame;
    /**
     * Unbounded cached pool shared by every DownloadWorker started here, so several downloads can
     * run at once; a worker submitted while the others are busy gets a new thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Each flag is set in onResume before its banner is set up, so listeners and load tasks are
     * attached once per instance even though onResume runs many times.
     */
    public boolean bottomAdLoaded = false;
    public boolean topAdLoaded = false;
    /**
     * Both limiters are built with a limit of 1 and released in onDestroy.
     */
    public final LoadLimiter primaryCleaner = new LoadLimiter(1);
    public final LoadLimiter secondaryCleaner = new LoadLimiter(1);
    /**
     * URL of the most recent accepted download. queueDownload skips a call whose URL equals it,
     * ignoring case, which stops back-to-back repeats but not a URL seen two calls earlier. It
     * starts empty, so the first non-empty URL always passes this check.
     */
    public String lastDownloadUrl;
    // The millis of the last file name handed out; each new name takes a later one.
    public static long lastNameTime;
    public ArrayList pendingItems;

    /**
     * Requested together under code 10002 by checkStoragePermission on versions below 33; the
     * order matters because the result handler reads only the first entry.
     */
    public static final String[] storagePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Given to downloadsFragment as its activityHolder in onCreate.
     */
    public final ObjectHolder tabListener;
    public int pageIndex;

    /**
     * Sets starting values only; views, fragments, lists and adapters do not exist until onCreate
     * runs.
     */
    public MainActivity() {
        new MessageHandler(this, 0);
        lastDownloadUrl = "";
        pendingItems = new ArrayList();
        tabListener = new ObjectHolder(this, 5);
        pageIndex = 0;
    }

    /**
     * Only two codes are acted on: 7003 always, and 7002 only while the use_cellular_data
     * preference is off; any other code is ignored. Both paths show a message, cancel every
     * PRDownloader request, reset the stored download state and, if the downloads page is the
     * current tab, refresh its lists so they show the reset.
     */
    @Override
    public final void onDownloadFailure(int errorCode) {
        if (errorCode == 7003) {
            showErrorDialog(this.settingsStore.context.getString(R.string.msg_stop_by_network));

            // cancelAll stops every request in the process, not only the one that failed, and
            // resetDownloadState follows so the stored records match.
            PRDownloader.cancelAll();
            this.dataStore.resetDownloadState();

            DownloadsFragment downloads = this.downloadsFragment;
            if (downloads != null && currentTab == 1) {
                downloads.refreshAllTabs();
            }
        } else if (errorCode == 7002 && !this.preferences.prefs.getBoolean("use_cellular_data", false)) {
            showErrorDialog(this.settingsStore.context.getString(R.string.msg_stop_by_cellular));

            PRDownloader.cancelAll();
            this.dataStore.resetDownloadState();

            DownloadsFragment downloads = this.downloadsFragment;
            if (downloads != null && currentTab == 1) {
                downloads.refreshAllTabs();
            }
        }
    }

    /**
     * Checks run in order. With no connection at all, the network message shows. Otherwise, while
     * cellular use is off, any network whose type name is not WIFI (compared ignoring case) shows
     * the Wi-Fi message. Only when both checks pass is the item handed to a kind 0 DownloadWorker
     * on the shared executor, so the call returns at once and the download runs on a pool thread.
     */
    public final void startDownload(DownItem download) {
        if (!AppUtils.isNetworkConnected(this)) {
            showErrorDialog(this.settingsStore.context.getString(R.string.dlg_msg_check_network));
            return;
        }

        if (!this.preferences.prefs.getBoolean("use_cellular_data", false) && !"WIFI".equalsIgnoreCase(AppUtils.getNetworkTypeName(this))) {
            showErrorDialog(this.settingsStore.context.getString(R.string.dlg_msg_check_wifi));
            return;
        }

        DownloadWorker runnable = new DownloadWorker(this, download, 0);
        this.executor.execute(runnable);
    }

    /**
     * Returns true only when storage access is already granted; on false it has started a request
     * or shown an explanation, and the caller must not go on. From API 33 only READ_MEDIA_VIDEO is
     * checked and requested, under code 10004. Below 33 both read and write external storage must
     * be granted, and a missing one leads either to a rationale dialog or to a system request
     * under code 10002.
     */
    public final boolean checkStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (android.os.Build.VERSION.SDK_INT >= 33 ? checkSelfPermission("android.permission.READ_MEDIA_VIDEO") != android.content.pm.PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != android.content.pm.PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{"android.permission.READ_MEDIA_VIDEO"}, 10004);
                return false;
            }
            return true;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != android.content.pm.PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != android.content.pm.PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale should be shown, a ConfirmDialog tagged "v" appears
            // with its positive button wired to PermissionRequestListener; no system request is
            // made on this branch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                BaseDialogFragment previousDialog = null;
                BaseDialogFragment existingDialog;
                if (fragmentManager != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag("v");
                    try {
                        existingDialog = (BaseDialogFragment) fragment;
                    } catch (Exception e) {
                        existingDialog = null;
                    }
                } else {
                    existingDialog = null;
                }
                // A fragment already under tag "v" blocks the new dialog, so only one such dialog
                // shows at a time; a fragment under that tag that is not a BaseDialogFragment
                // fails the cast and counts as none.
                if (existingDialog == null) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("v");
                    dialog.setMessage(this.settingsStore.context.getString(R.string.app_name) + " needs permission.\nGo to Settings > Permissions, then allow the following permissions and try again:");
                    dialog.setPositiveLabel("Settings");
                    dialog.stringListener = new PermissionRequestListener(this, 0);
                    dialog.setNegativeLabel("cancel");
                    FragmentManager dialogManager = getSupportFragmentManager();
                    if (dialogManager != null) {
                        String tag = dialog.dialogTag;
                        if (tag != null) {
                            Fragment shown = dialogManager.findFragmentByTag(tag);
                            try {
                                previousDialog = (BaseDialogFragment) shown;
                            } catch (Exception e) {
                            }
                            // Any dialog already under the new dialog's own tag is dismissed,
                            // allowing state loss. show is wrapped in try, so a failed commit,
                            // such as one after the state is saved, is swallowed and nothing
                            // appears.
                            if (previousDialog != null) {
                                previousDialog.dismissAllowingStateLoss();
                            }
                            try {
                                dialog.show(dialogManager, dialog.dialogTag);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, 10002);
            }
            return false;
        }

        return true;
    }

    /**
     * Moves to the settings page. It pauses the fragment of the current tab (home on 0, downloads
     * on 1), calls onResume on settings unless settings is already current, sets status bar kind 2
     * and selects tab 2. onActivityResult calls it when the returned intent asks for the Wi-Fi
     * menu.
     */
    public final void resetTabState() {
        if (currentTab == 0) {
            SearchFragment home = this.homeFragment;
            if (home != null) home.onPause();
        }

        if (currentTab == 1) {
            DownloadsFragment downloads = this.downloadsFragment;
            if (downloads != null) downloads.onPause();
        }

        if (currentTab != 2) {
            SettingsFragment settings = this.settingsFragment;
            if (settings != null) settings.onResume();
        }

        applyStatusBarColor(2);
        selectTab(2);
    }

    /**
     * An empty list is ignored and the current history stays. Otherwise the contents are swapped
     * in place: a list is created only when none exists, else the current one is cleared and
     * refilled, so the object given to historyAdapter in onCreate stays the same. Home then gets
     * setScrollVisible(true).
     */
    public final void updateHistoryList(ArrayList entries) {
        if (!entries.isEmpty()) {
            if (this.historyItems == null) {
                this.historyItems = new ArrayList();
            } else {
                this.historyItems.clear();
            }
            this.historyItems.addAll(entries);
            SearchFragment home = this.homeFragment;
            if (home != null) {
                home.setScrollVisible(true);
            }
        }
    }

    /**
     * The switch stores only 0, 1 or 2 in currentTab, but the pager moves to tabIndex whatever its
     * value. Every call restyles all three tabs: the chosen one gets the selected background, a
     * white icon and label and the horizontal layout from styleTab; the other two are gray and
     * vertical.
     */
    public final void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                this.currentTab = 0;
                break;
            case 1:
                this.currentTab = 1;
                break;
            case 2:
                this.currentTab = 2;
                break;
        }
        this.mainPager.setCurrentItem(tabIndex);

        int selectedColor = getColor(R.color.white);
        int unselectedColor = getColor(R.color.gray4_a100);

        tabOneLayout.setBackgroundResource(tabIndex == 0 ? R.drawable.bg_tab_selected : R.drawable.bg_tab_unselected);
        // The second tab's background goes on tabTwoFrame, the view that holds its click listener,
        // while styleTab still receives tabTwoLayout.
        tabTwoFrame.setBackgroundResource(tabIndex == 1 ? R.drawable.bg_tab_selected : R.drawable.bg_tab_unselected);
        tabThreeLayout.setBackgroundResource(tabIndex == 2 ? R.drawable.bg_tab_selected : R.drawable.bg_tab_unselected);

        tabOneIcon.setImageResource(R.drawable.ic_home_white_24);
        tabOneIcon.setColorFilter(tabIndex == 0 ? selectedColor : unselectedColor);
        tabOneLabel.setTextColor(tabIndex == 0 ? selectedColor : unselectedColor);
        styleTab(tabOneLayout, tabOneIcon, tabOneLabel, tabIndex == 0);

        tabTwoIcon.setImageResource(R.drawable.ic_download_white_24);
        tabTwoIcon.setColorFilter(tabIndex == 1 ? selectedColor : unselectedColor);
        tabTwoLabel.setTextColor(tabIndex == 1 ? selectedColor : unselectedColor);
        styleTab(tabTwoLayout, tabTwoIcon, tabTwoLabel, tabIndex == 1);

        tabThreeIcon.setImageResource(R.drawable.ic_menu_white_24);
        tabThreeIcon.setColorFilter(tabIndex == 2 ? selectedColor : unselectedColor);
        tabThreeLabel.setTextColor(tabIndex == 2 ? selectedColor : unselectedColor);
        styleTab(tabThreeLayout, tabThreeIcon, tabThreeLabel, tabIndex == 2);

        // Re-evaluated on each tab change, so the top banner is hidden at the next switch once the
        // ad-free preference is on.
        topAdView.setVisibility(this.preferences.isAdFree() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the stored complete count: 0 hides the badge, 1 to 99 show the number, and 100 or more
     * show ":)", so the badge never holds three digits. For example, 7 shows "7" and 120 shows
     * ":)". The method does nothing if onCreate has not set the view.
     */
    public final void updateCompleteBadge() {
        if (completeCountBadge == null) return;

        SharedPreferences prefs = this.preferences.prefs;
        int completeCount = prefs.getInt("noti_complete_download_count", 0);

        if (completeCount >= 100) {
            completeCountBadge.setText(":)");
        } else {
            completeCountBadge.setText(String.valueOf(completeCount));
        }
        completeCountBadge.setVisibility(completeCount > 0 ? View.VISIBLE : View.GONE);

        // The background is one of the first 16 entries of badge_backgrounds, picked at random on
        // each call, so the colour changes at every refresh. getResourceId returns 0 for an index
        // past the array's end, which leaves the badge with no background.
        Random random = new Random();
        int colorIndex = random.nextInt(16);
        TypedArray colors = getResources().obtainTypedArray(R.array.badge_backgrounds);
        int colorRes = colors.getResourceId(colorIndex, 0);
        colors.recycle();
        completeCountBadge.setBackgroundResource(colorRes);

        // A MainDelayedTask of kind 3 is posted to readyIconView only while the badge is shown, so
        // it runs on the UI thread after the current work.
        if (completeCount > 0) {
            readyIconView.post(new MainDelayedTask(this, 3));
        }
    }

    /**
     * Reloads every stored download, newest download_start_at first. It restarts items in state 2
     * or 3 for which PRDownloader reports Status.UNKNOWN under the item's video id. Items the
     * downloader already reports some other status for are left alone, so repeated onResume calls
     * do not duplicate them. Each restart is a kind 0 DownloadWorker on the executor.
     */
    public final void resumePendingDownloads() {
        ArrayList results = new ArrayList();
        List<DownItem> downloadItems;
        // The query runs under a lock on dataStore, the same lock updateReadyBadge takes, so those
        // two reads of the shared database never overlap.
        synchronized (this.dataStore) {
            downloadItems = DownItem.getDownloadItems(LocalDataStore.database, null, null, null, null, null, "download_start_at DESC", null);
        }
        results.addAll(downloadItems);

        java.util.Iterator it = results.iterator();
        while (it.hasNext()) {
            DownItem item = (DownItem) it.next();
            if (item.getDownloadState() == 3 || item.getDownloadState() == 2) {
                if (PRDownloader.getStatus(item.getVideoId()).equals(Status.UNKNOWN)) {
                    DownloadWorker worker = new DownloadWorker(this, item, 0);
                    this.executor.execute(worker);
                }
            }
        }
    }

    /**
     * The count starts as the number of ready items in the database, but when notifications are
     * enabled it is replaced by dataStore's downloading count. Display follows the complete badge:
     * hidden at 0, the number up to 99, ":)" from 100, and a random background from 16 entries. A
     * kind 5 task is posted to tabTwoIcon when the badge is shown.
     */
    public final void updateReadyBadge() {
        if (readyCountBadge == null) return;

        int count;
        synchronized (this.dataStore) {
            count = DownItem.readyDownloadItemCount(LocalDataStore.database);
        }

        if (this.preferences.isNotificationEnabled()) {
            count = this.dataStore.getDownloadingCount();
        }

        if (count >= 100) {
            readyCountBadge.setText(":)");
        } else {
            readyCountBadge.setText(String.valueOf(count));
        }

        readyCountBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        Random random = new Random();
        int colorIndex = random.nextInt(16);
        TypedArray colors = getResources().obtainTypedArray(R.array.badge_backgrounds);
        int colorRes = colors.getResourceId(colorIndex, 0);
        colors.recycle();
        readyCountBadge.setBackgroundResource(colorRes);

        if (count > 0) {
            tabTwoIcon.post(new MainDelayedTask(this, 5));
        }
    }

    /**
     * Kind 1 (the browser showing) and kind 2 (the other screens) each get their own colour, and
     * any other kind gets white.
     */
    public final void applyStatusBarColor(int colorKind) {

        // 색상 결정
        int colorId = R.color.white;
        // onCreate and resetTabState pass kind 2; a kind such as 0 or 3 falls through to white.
        if (colorKind == 2) colorId = R.color.status_bar_default;
        else if (colorKind == 1) colorId = R.color.status_bar_browser;

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is off, so both flags are set first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().setStatusBarColor(getColor(colorId));
    }

    /**
     * Shows message in a ConfirmDialog titled Download, with an OK button only. If a dialog tagged
     * "v" is already present, nothing is shown and message is dropped, so a second error raised
     * while the first is open is lost.
     */
    public final void showErrorDialog(String message) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseDialogFragment previousDialog = null;
        BaseDialogFragment existingDialog;
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("v");
            try {
                existingDialog = (BaseDialogFragment) fragment;
            } catch (Exception e) {
                existingDialog = null;
            }
        } else {
            existingDialog = null;
        }
        if (existingDialog == null) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("v");
            dialog.setTitle("Download");
            dialog.setPositiveLabel(this.settingsStore.context.getString(R.string.ok));
            dialog.setMessage(message);
            FragmentManager dialogManager = getSupportFragmentManager();
            if (dialogManager != null) {
                String tag = dialog.dialogTag;
                if (tag != null) {
                    Fragment shown = dialogManager.findFragmentByTag(tag);
                    try {
                        previousDialog = (BaseDialogFragment) shown;
                    } catch (Exception e) {
                    }
                    if (previousDialog != null) {
                        previousDialog.dismissAllowingStateLoss();
                    }
                    try {
                        dialog.show(dialogManager, dialog.dialogTag);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same single-dialog rule as showErrorDialog. The negative button carries the settings label
     * and goes to ActivityActionListener; the positive button is a plain OK.
     */
    public final void showSettingsDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseDialogFragment previousDialog = null;
        BaseDialogFragment existingDialog;
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("v");
            try {
                existingDialog = (BaseDialogFragment) fragment;
            } catch (Exception e) {
                existingDialog = null;
            }
        } else {
            existingDialog = null;
        }
        if (existingDialog == null) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("v");
            dialog.setTitle(this.settingsStore.context.getString(R.string.msg_wifi_play_title));
            dialog.setNegativeLabel(this.settingsStore.context.getString(R.string.str_settings));
            dialog.actionListener = new ActivityActionListener(this, 0);
            dialog.setPositiveLabel(this.settingsStore.context.getString(R.string.ok));
            dialog.setMessage(this.settingsStore.context.getString(R.string.msg_wifi_play));
            FragmentManager dialogManager = getSupportFragmentManager();
            if (dialogManager != null) {
                String tag = dialog.dialogTag;
                if (tag != null) {
                    Fragment shown = dialogManager.findFragmentByTag(tag);
                    try {
                        previousDialog = (BaseDialogFragment) shown;
                    } catch (Exception e) {
                    }
                    if (previousDialog != null) {
                        previousDialog.dismissAllowingStateLoss();
                    }
                    try {
                        dialog.show(dialogManager, dialog.dialogTag);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Only request 30000 is handled. When it returns RESULT_OK (-1) with open_wifi_menu true,
     * resetTabState moves to the settings page; whatever the result, the downloads page then
     * refreshes its lists.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 30000) {
            if (resultCode == -1 && data != null && data.getBooleanExtra("open_wifi_menu", false)) {
                resetTabState();
            }

            DownloadsFragment downloads = this.downloadsFragment;
            if (downloads != null) {
                downloads.refreshAllTabs();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the screen in order: window feature, layout, pager and its three fragments, tab bar,
     * ad views, the in-layout dialog, the queue and history panels, and finally the launch intent.
     * The intent step must come last because it calls selectTab and queueDownload, which use the
     * tab views, queueItems, queueAdapter and queueExpandLayout set up above.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before any
        // content is set, which is why this call comes before setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.application.getClass();

        // Registers this instance with the application's tracker.
        BaseApplication.tracker.activity = this;

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        this.mainPager = (BaseViewPager) findViewById(R.id.main_pager);
        // Swiping is off, so the page changes only through selectTab.
        this.mainPager.setEnableSwipe(false);

        ViewPager pager = this.mainPager;
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());

        this.homeFragment = new SearchFragment();
        this.homeFragment.mainActivity = this;

        this.downloadsFragment = new DownloadsFragment();
        this.downloadsFragment.activityHolder = tabListener;

        this.settingsFragment = new SettingsFragment();

        // The order pages are added here is the index order selectTab relies on: 0 home search, 1
        // downloads, 2 settings.
        ArrayList fragments = adapter.fragments;
        fragments.add(this.homeFragment);
        ArrayList titles = adapter.titles;
        titles.add("F");
        fragments.add(this.downloadsFragment);
        titles.add("t");
        fragments.add(this.settingsFragment);
        titles.add("K");

        // A limit of 4 is more than the two neighbours any of three pages can have, so all three
        // fragments stay alive and keep their state while another tab shows.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);

        // currentTab is static, so a relaunch in the same process can arrive here with a nonzero
        // value and skip this colour.
        if (currentTab == 0) {
            applyStatusBarColor(2);
        }

        this.tabOneLayout = (LinearLayout) findViewById(R.id.tabOneLayout);
        this.tabOneLayout.setOnClickListener(new MainClickListener(this, 7));

        this.tabOneIcon = (ImageView) findViewById(R.id.tabOneIcon);
        this.tabOneLabel = (TextView) findViewById(R.id.tabOneLabel);

        this.tabTwoFrame = (FrameLayout) findViewById(R.id.tabTwoFrame);
        this.tabTwoLayout = (LinearLayout) findViewById(R.id.tabTwoLayout);
        this.tabTwoFrame.setOnClickListener(new MainClickListener(this, 15));

        this.tabTwoIcon = (ImageView) findViewById(R.id.tabTwoIcon);
        this.tabTwoLabel = (TextView) findViewById(R.id.tabTwoLabel);

        this.readyCountBadge = (TextView) findViewById(R.id.readyCountBadge);

        this.tabOneFrame = (FrameLayout) findViewById(R.id.tabOneFrame);
        LinearLayout tabOneLayoutLocal = (LinearLayout) findViewById(R.id.tabOneInnerLayout);

        this.tabOneFrame.setOnClickListener(new MainClickListener(this, 0));

        this.readyIconView = (ImageView) findViewById(R.id.readyIconView);
        TextView tabOneLabelLocal = (TextView) findViewById(R.id.tabOneInnerLabel);
        this.completeCountBadge = (TextView) findViewById(R.id.completeCountBadge);

        this.tabThreeLayout = (LinearLayout) findViewById(R.id.tabThreeLayout);
        this.tabThreeLayout.setOnClickListener(new MainClickListener(this, 1));

        this.tabThreeIcon = (ImageView) findViewById(R.id.tabThreeIcon);
        this.tabThreeLabel = (TextView) findViewById(R.id.tabThreeLabel);

        this.overlayLayout = (LinearLayout) findViewById(R.id.overlayLayout);
        this.topAdView = (AdView) findViewById(R.id.top_adView);
        this.bottomAdView = (AdView) findViewById(R.id.bottom_adView);
        this.panelLayout = (RelativeLayout) findViewById(R.id.panelLayout);

        ((ImageButton) findViewById(R.id.closeButton)).setOnClickListener(new MainClickListener(this, 2));

        this.toolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        AdPaddingListener insetsListener = new AdPaddingListener(this, 0);
        // Window insets for the toolbar are routed to an AdPaddingListener of kind 0.
        ViewCompat.setOnApplyWindowInsetsListener(this.toolbarLayout, insetsListener);

        this.promptLayout = (LinearLayout) findViewById(R.id.promptLayout);
        ((Button) findViewById(R.id.closeButtonDialog)).setOnClickListener(new MainClickListener(this, 3));

        this.mainExpandLayout = (ExpandLayout) findViewById(R.id.expandLayout);
        // Each expandable panel starts collapsed, and the queue and history containers start
        // hidden, until toggleQueuePanel or toggleHistoryPanel opens them.
        this.mainExpandLayout.collapse(false);

        TextView dialogTitle = (TextView) findViewById(R.id.dialogTitle);

        Button dialogLeftButton = (Button) findViewById(R.id.dialogLeftButton);
        Button dialogRightButton = (Button) findViewById(R.id.dialogRightButton);

        dialogLeftButton.setOnClickListener(new MainClickListener(this, 4));
        dialogRightButton.setOnClickListener(new MainClickListener(this, 5));

        this.queueContainer = (LinearLayout) findViewById(R.id.queueListContainer);
        this.queueContainer.setVisibility(View.GONE);

        ((LinearLayout) findViewById(R.id.queuePanelHeader)).setOnClickListener(new MainClickListener(this, 6));

        ((Button) findViewById(R.id.queueQuitButton)).setOnClickListener(new MainClickListener(this, 8));
        ((Button) findViewById(R.id.queueExitButton)).setOnClickListener(new MainClickListener(this, 9));

        this.queueExpandLayout = (ExpandLayout) findViewById(R.id.queueExpandLayout);
        this.queueExpandLayout.collapse(false);

        this.queueRecyclerView = (RecyclerView) findViewById(R.id.mediaQueueRecyclerView);

        GridLayoutManager queueLayoutManager = new GridLayoutManager(this, 1);
        this.queueRecyclerView.setLayoutManager(queueLayoutManager);

        this.queueItems = new ArrayList();

        // The adapter receives queueItems itself; queueDownload appends to that list and
        // toggleQueuePanel refreshes the adapter.
        DownloadListAdapter queueAdapterLocal = new DownloadListAdapter(this, R.layout.item_queue_download, this.queueItems, new DownloadItemListener(this, 0));
        this.queueAdapter = queueAdapterLocal;

        // Multiple mode is switched on here, but toggleQueuePanel and queueDownload reset it from
        // the item count later.
        queueAdapterLocal.layoutMode = 2;
        queueAdapterLocal.setMultiple(true);

        this.queueRecyclerView.setAdapter(this.queueAdapter);

        this.historyContainer = (LinearLayout) findViewById(R.id.historyListContainer);
        this.historyContainer.setVisibility(View.GONE);

        ((LinearLayout) findViewById(R.id.historyPanelHeader)).setOnClickListener(new MainClickListener(this, 10));

        ((Button) findViewById(R.id.updateButton)).setOnClickListener(new MainClickListener(this, 11));
        ((Button) findViewById(R.id.quitButton)).setOnClickListener(new MainClickListener(this, 12));
        ((Button) findViewById(R.id.mutiButton)).setOnClickListener(new MainClickListener(this, 13));
        ((Button) findViewById(R.id.closeButton4)).setOnClickListener(new MainClickListener(this, 14));

        this.historyExpandLayout = (ExpandLayout) findViewById(R.id.historyExpandLayout);
        this.historyExpandLayout.collapse(false);

        this.historyRecyclerView = (RecyclerView) findViewById(R.id.mediaHistoryRecyclerView);

        GridLayoutManager historyLayoutManager = new GridLayoutManager(this, 1);
        this.historyRecyclerView.setLayoutManager(historyLayoutManager);

        this.historyItems = new ArrayList();

        PlayListAdapter historyAdapterLocal = new PlayListAdapter(this, R.layout.item_queue_play, this.historyItems, new PlaylistItemListener(this, 0));
        this.historyAdapter = historyAdapterLocal;

        historyAdapterLocal.layoutMode = 2;
        historyAdapterLocal.setMultiple(true);

        this.historyRecyclerView.setAdapter(this.historyAdapter);

        // A launch intent that carries a data URI selects the downloads tab and turns the URI into
        // a one-item request.
        if (getIntent().getData() != null) {
            currentTab = 1;
            selectTab(1);

            this.videoUri = getIntent().getData();
            if (this.videoUri != null) {
                // Only the download URL is set on this item, taken from the URI as received. The
                // file-path rewrite below changes videoUri but not this URL, so queueDownload
                // works from the original string and gets the rewritten one only as its site
                // argument.
                DownItem dummyItem = new DownItem();
                dummyItem.setDownloadUrl(this.videoUri.toString());
                String uriString = this.videoUri.toString();

                if (uriString.matches("file:.*")) {
                    try {
                        StringBuilder fileUriBuilder = new StringBuilder("file://");
                        Uri uri = this.videoUri;
                        ContentResolver resolver = getContentResolver();

                        Cursor cursor = resolver.query(uri, null, null, null, null);
                        String filePath = null;

                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            if (cursor.moveToNext()) {
                                int columnIndex = cursor.getColumnIndex("_data");
                                if (columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                            }
                            cursor.close();
                        }

                        // When the cursor is null or has no "_data" column, filePath stays null
                        // and the original URI is kept.
                        if (filePath != null) {
                            fileUriBuilder.append(filePath);
                            this.videoUri = Uri.parse(fileUriBuilder.toString());
                        }

                        // Nothing is queued in this call when permission is missing. With
                        // notifications off, isUrl false makes queueDownload read the size through
                        // a URL connection and save the record before starting. Any exception on
                        // this branch, including a failed query, is swallowed.
                        if (checkStoragePermission()) {
                            queueDownload(false, this.videoUri.toString(), dummyItem, true);
                        }
                    } catch (Exception e) {
                    }
                } else if (this.videoUri.getHost() != null) {
                    if (checkStoragePermission()) {
                        queueDownload(true, this.videoUri.getHost().toString(), dummyItem, true);
                    }
                }
                // A shared video that joined the queue is shown in the queue panel.
                if (!this.queueItems.isEmpty()) toggleQueuePanel(true);
            }
        } else {
            // Without data, the downloadStatus extra picks the page: 3 or 4 open downloads, 5
            // calls no selectTab and leaves the pager where it is, and anything else, including a
            // missing extra (0), opens home.
            int status = getIntent().getIntExtra("downloadStatus", 0);
            if (status == 3 || status == 4 || status == 5) {
                if (this.downloadsFragment != null && (status == 3 || status == 4)) {
                    selectTab(1);
                }
            } else {
                selectTab(0);
            }
        }

        // Both halves of the pair are this activity; onKeyDown reads and writes its timestamp for
        // the double-press exit.
        this.backPressHelper = new ActivityPair(this, this);
    }

    /**
     * cancelAll stops every PRDownloader request in the process, so leaving this activity halts
     * running downloads before the limiters are released.
     */
    @Override
    public final void onDestroy() {
        PRDownloader.cancelAll();
        this.secondaryCleaner.release();
        this.primaryCleaner.release();
        super.onDestroy();
    }

    /**
     * The volume keys (25 down, 24 up) step STREAM_MUSIC by one with the system volume UI shown
     * (flag 1); at 0 or at the maximum they do nothing. The back key (4) walks a fixed order and
     * closes the first open layer it finds. Every path returns true, so no key event reaches the
     * superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch (keyCode) {
            case 25:
                if (currentVolume <= 0) break;
                this.audioManager.setStreamVolume(3, currentVolume - 1, 1);
                return true;
            case 24:
                if (currentVolume >= maxVolume) break;
                this.audioManager.setStreamVolume(3, currentVolume + 1, 1);

                return true;
            case 4:
                // On another tab, back leaves the downloads selection mode if its content layout
                // is showing, and otherwise returns to home; from settings it always returns to
                // home.
                int tabs = currentTab;

                if (tabs != 0) {
                    if (tabs == 1) {
                        DownloadsFragment downloads = this.downloadsFragment;
                        if (downloads != null) {
                            View layout = downloads.contentLayout;
                            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                                downloads.showSelectionMode(false);
                                return true;
                            }
                        }
                        selectTab(0);
                        return true;
                    }

                    selectTab(0);
                    return true;
                }

                // On home the order is queue panel, prompt, suggestions, browser, overlay, panel;
                // each press closes only the first visible one.
                if (this.queueContainer != null && this.queueContainer.getVisibility() == View.VISIBLE) {
                    toggleQueuePanel(false);
                    return true;
                }

                // Closing the prompt also restores the toolbar and resets the home views.
                if (this.promptLayout != null && this.promptLayout.getVisibility() == View.VISIBLE) {
                    this.promptLayout.setVisibility(View.GONE);
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    SearchFragment home = this.homeFragment;
                    if (home != null) {
                        home.resetViews();
                        return true;
                    }
                } else {
                    SearchFragment home = this.homeFragment;
                    if (home != null) {
                        View suggestionLayout = home.suggestionContainer;
                        if (suggestionLayout != null && suggestionLayout.getVisibility() == View.VISIBLE) {
                            home.setPanelVisible(false);
                            return true;
                        }

                        // In the browser, back first goes through the WebView's own history and
                        // hides the browser only when there is nothing to go back to. For example,
                        // after a second page is opened, one press returns to the first page and
                        // the next press closes the browser.
                        View browserLayout = home.browserContainer;
                        if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
                            BrowserFragment browser = home.browserFragment;
                            if (browser != null) {
                                WebView webView = browser.webView;
                                if (webView != null && webView.canGoBack()) {
                                    browser.webView.goBack();
                                    return true;
                                }
                                home.setBrowserVisible(false);
                                return true;
                            }
                            return true;
                        }
                    }

                    if (this.overlayLayout != null && this.overlayLayout.getVisibility() == View.VISIBLE) {
                        this.overlayLayout.setVisibility(View.GONE);
                        return true;
                    }

                    if (this.panelLayout != null && this.panelLayout.getVisibility() == View.VISIBLE) {
                        this.panelLayout.setVisibility(View.GONE);
                        return true;
                    }

                    // Without ad-free, a back press with nothing open shows the overlay instead of
                    // exiting.
                    if (!this.preferences.isAdFree()) {
                        this.overlayLayout.setVisibility(View.VISIBLE);
                        return true;
                    }

                    // On the ad-free path, when shouldShowDictocAd says so, DictocADActivity opens
                    // and the time is saved synchronously with commit. Otherwise a first press
                    // stores the time and shows the exit toast, and a second press within 2000 ms
                    // finishes. For example, after a first press at 10000 ms, a second at 11500
                    // finishes, while a second at 12500 shows the toast again and restarts the
                    // window.
                    ActivityPair backPressHelper = this.backPressHelper;
                    Activity finishingActivity = backPressHelper.secondary;
                    MainActivity mainActivity = backPressHelper.primary;

                    if (mainActivity.preferences.shouldShowDictocAd()) {
                        Intent intent = new Intent(mainActivity, DictocADActivity.class);
                        mainActivity.startActivity(intent);

                        AppPreferences c = mainActivity.preferences;
                        c.prefs.edit().putLong("show_dictoc_ad_time", System.currentTimeMillis()).commit();
                    } else if (System.currentTimeMillis() > backPressHelper.timestamp + 2000) {
                        backPressHelper.timestamp = System.currentTimeMillis();
                        AppUtils.showCustomToast(mainActivity.settingsStore.context.getString(R.string.message_back_exit), finishingActivity);
                    } else if (System.currentTimeMillis() <= backPressHelper.timestamp + 2000) {
                        finishingActivity.finish();
                    }
                    return true;
                }
        }
        return true;
    }

    /**
     * Each code matches the request that raised it: 10002 for the storage request below API 33 and
     * 10004 for the video-media request. A denial shows a toast, and a grant only breaks out of
     * the switch, so nothing that was waiting on the permission resumes here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10002:
                // Only the first result is read, which for 10002 is READ_EXTERNAL_STORAGE, going
                // by the order of storagePermissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                AppUtils.showCustomToast("NEED PERMISSION CHECK", this);
                break;

            case 10003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    BaseApplication app = this.application;
                    tManager.getSimCountryIso();
                    app.getClass();
                    break;
                }
                AppUtils.showCustomToast("NEED PERMISSION CHECK", this);
                break;

            case 10004:
                // The permission is checked again here instead of reading grantResults, so an
                // empty result array, as when the request is cancelled, still gives the right
                // answer.
                boolean hasPermission = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? (checkSelfPermission("android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED)
                        : (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);

                if (hasPermission) {
                    break;
                } else {
                    AppUtils.showCustomToast("NEED PERMISSION - READ VIDEO CHECK", this);
                }
                break;
        }
    }

    /**
     * When ads are on, a kind 6 task waits for the mobile ads SDK on every resume, and each banner
     * gets its paid-event listener, load listener and load task only on this instance's first
     * resume. Downloads the downloader has no record of are then restarted and both badges
     * refreshed; super.onResume runs last.
     */
    @Override
    public final void onResume() {
        boolean isAdFree = this.preferences.isAdFree();

        if (!isAdFree) {
            MobileAdsHelper.runWhenInitialized(new MainDelayedTask(this, 6));

            if (!this.topAdLoaded) {
                // The flag is set before the load is queued, so a load that later fails is not
                // retried by a later onResume.
                this.topAdLoaded = true;

                AdView topAd = this.topAdView;
                topAd.setOnPaidEventListener(new AdPaddingListener(this, 1));
                topAd.setAdListener(new AdLoadListener(this));

                MobileAdsHelper.runWhenInitialized(new MainDelayedTask(this, 7));
            }

            if (!this.bottomAdLoaded) {
                this.bottomAdLoaded = true;

                AdView bottomAdView = this.bottomAdView;
                bottomAdView.setOnPaidEventListener(new AdPaddingListener(this, 2));

                SecondaryAdLoadListener adListener = new SecondaryAdLoadListener(this);

                bottomAdView.setAdListener(adListener);

                MobileAdsHelper.runWhenInitialized(new MainDelayedTask(this, 8));
            }
        }

        resumePendingDownloads();
        updateReadyBadge();
        updateCompleteBadge();

        if (android.os.Build.VERSION.SDK_INT >= 24) {
            ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0).getLanguage();
            ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0).getCountry();
        } else {
            getResources().getConfiguration().locale.getLanguage();
            getResources().getConfiguration().locale.getCountry();
        }

        this.application.getClass();
        super.onResume();
    }

    /**
     * Turns a found video into a download record and starts it, or does nothing and shows no
     * message. It stops early when the URL is empty, contains youtube in any case, matches the
     * previously accepted URL ignoring case, or yields an empty guessed file name. The guessed
     * name only gates the call: the real name is HDV_ plus a unique millisecond value plus an
     * extension picked from the URL. The notification preference then chooses between two paths.
     */
    public final void queueDownload(boolean isUrl, String url, DownItem downloadInfo, boolean startImmediately) {
        String fileName;
        try {
            String downloadUrl = downloadInfo.getDownloadUrl();
            if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {

                // (?i) makes the test case-insensitive, so both youtube and YOUTUBE anywhere in
                // the URL match.
                boolean isYouTube = downloadUrl.matches("(?i).*youtube.*");

                if (!isYouTube && !this.lastDownloadUrl.equalsIgnoreCase(downloadUrl)) {
                    String guessedFileName = URLUtil.guessFileName(downloadUrl, "https", "video/mp4");
                    if (!TextUtils.isEmpty(guessedFileName)) {
                        // lastDownloadUrl is updated before the record is built, so a URL that the
                        // duration filter later drops still blocks an immediate retry of the same
                        // URL.
                        this.lastDownloadUrl = downloadUrl;
                        StringBuilder fileNameBuilder = new StringBuilder();
                        fileNameBuilder.append("HDV_");
                        // Math.max keeps names increasing even if the clock moves back: with
                        // lastNameTime at 5000 and the clock reading 4990, the name uses 5001.
                        fileNameBuilder.append(lastNameTime = Math.max(System.currentTimeMillis(), lastNameTime + 1));

                        String extension;
                        if (downloadUrl.matches(".*\\.3gp.*")) {
                            extension = ".3gp";
                        } else if (downloadUrl.matches(".*\\.mp4.*")) {
                            extension = ".mp4";
                        } else if (downloadUrl.matches(".*\\.flac.*")) {
                            extension = ".flac";
                        } else if (downloadUrl.matches(".*\\.ogg.*")) {
                            extension = ".ogg";
                        } else if (downloadUrl.matches(".*\\.wma.*")) {
                            extension = ".wma";
                        } else if (downloadUrl.matches(".*\\.ape.*")) {
                            extension = ".ape";
                        } else if (downloadUrl.matches(".*\\.avi.*")) {
                            extension = ".avi";
                        } else if (downloadUrl.matches(".*\\.mp3.*")) {
                            extension = ".mp3";
                        } else if (downloadUrl.matches(".*\\.wmv.*")) {
                            extension = ".wmv";
                        } else if (downloadUrl.matches(".*\\.wma.*")) {
                            extension = ".wma";
                        } else if (downloadUrl.matches(".*\\.mpg.*")) {
                            extension = ".mpg";
                        } else if (downloadUrl.matches(".*\\.flv.*")) {
                            extension = ".flv";
                        } else if (downloadUrl.matches(".*\\.mkv.*")) {
                            extension = ".mkv";
                        } else if (downloadUrl.matches(".*\\.swf.*")) {
                            extension = ".swf";
                        } else if (downloadUrl.matches(".*\\.mov.*")) {
                            extension = ".mov";
                        } else {
                            extension = ".mp4";
                        }

                        // The whole file name, e.g. "HDV_" + millis + ".mp4". Two videos found in
                        // the same millisecond get consecutive millis.
                        fileName = fileNameBuilder.append(extension).toString();

                        // The notification preference picks the path here, as it picks the count
                        // in updateReadyBadge.
                        boolean isNotificationEnabled = this.preferences.isNotificationEnabled();
                        Executor executor = this.executor;
                        // With notifications off, the record is built directly: its state is 1
                        // when startImmediately is set and 0 otherwise, and its remaining size
                        // starts at 0.
                        if (!isNotificationEnabled) {
                            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName) && !isYouTube) {
                                DownItem item2 = new DownItem();
                                // The id is a random UUID with its hyphens removed and
                                // upper-cased, giving 32 hex characters.
                                item2.setDownloadId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                                item2.setDownloadUrl(downloadUrl);
                                item2.setDownloadSite(url);
                                item2.setDownloadFileName(fileName);

                                int initialState = startImmediately ? 1 : 0;
                                item2.setDownloadState(initialState);

                                item2.setDownloadFileRemainSize(0L);

                                // The file is written in the download dir under a .download
                                // suffix, such as HDV_1700000000000.mp4.download, and the
                                // thumbnail sits beside it under a dot-prefixed name ending in
                                // .thumbnail.
                                String filePathWithDownloadExtension = StorageUtil.getDownloadDir(this.application.getApplicationContext()) + item2.getDownloadFileName() + ".download";
                                item2.setDownloadFilePath(filePathWithDownloadExtension);

                                String baseFileName = FileUtils.getFileBaseName(item2.getDownloadFileName());
                                String thumbnailPath = StorageUtil.getDownloadDir(this.application.getApplicationContext()) + "." + baseFileName + ".thumbnail";
                                item2.setDownloadFileThumbnailPath(thumbnailPath);

                                String downloadUrl2 = item2.getDownloadUrl();

                                // With isUrl false, the size is read from a URL connection first;
                                // getContentLength gives -1 when no length is known, and an error
                                // is only printed. The record is then saved, read back from
                                // dataStore by its id and passed to a kind 0 worker.
                                if (!isUrl) {
                                    try {
                                        URLConnection connection = new URL(downloadUrl).openConnection();
                                        connection.connect();
                                        item2.setDownloadFileTotalSize(connection.getContentLength());
                                        // HTTP connections are disconnected; any other kind, such
                                        // as a file: URL from a shared file, instead has its input
                                        // stream closed.
                                        if (connection instanceof HttpURLConnection) {
                                            ((HttpURLConnection) connection).disconnect();
                                        } else {
                                            connection.getInputStream().close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    this.dataStore.saveDownload(item2);
                                    DownItem savedItem = this.dataStore.getDownload(item2.getDownloadId());
                                    DownloadWorker worker = new DownloadWorker(this, savedItem, 0);
                                    executor.execute(worker);
                                } else {
                                    // With isUrl true, the unsaved record goes straight to a kind
                                    // 1 worker, and no size is read here.
                                    DownloadWorker worker = new DownloadWorker(this, item2, 1);
                                    executor.execute(worker);
                                }
                            }
                        } else {
                            // With notifications on, the duration is read from the URL with
                            // MediaMetadataRetriever before any record exists; key 9 is
                            // METADATA_KEY_DURATION, in milliseconds. Any failure leaves the
                            // duration at 0, and the finally block releases the retriever on every
                            // path.
                            long videoDuration = 0;
                            MediaMetadataRetriever mediaRetriever = null;

                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                mediaRetriever = retriever;

                                retriever.setDataSource(downloadUrl, new HashMap());
                                String durationString = retriever.extractMetadata(9);

                                if (!TextUtils.isEmpty(durationString)) {
                                    videoDuration = Long.parseLong(durationString);
                                }
                            } catch (Exception re) {
                                re.printStackTrace();
                            } finally {
                                if (mediaRetriever != null) {
                                    try {
                                        mediaRetriever.release();
                                    } catch (Exception cleanupError) {
                                        cleanupError.printStackTrace();
                                    }
                                }
                            }

                            // With a positive filter setting, a video must last at least setting ×
                            // 15000 ms; for example, a setting of 2 needs 30000 ms, so a 25-second
                            // clip is dropped. A duration that could not be read (0) is dropped
                            // whenever the filter is on, and a setting of 0 or less lets every
                            // video through.
                            if (this.preferences.getUseTimeFiltering() <= 0 || videoDuration >= this.preferences.getUseTimeFiltering() * 15000) {
                                DownItem item3 = new DownItem();
                                item3.setDownloadId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                                item3.setDownloadUrl(downloadUrl);
                                item3.setDownloadSite(url);
                                item3.setDownloadFileName(fileName);
                                // This path always uses state 1, whatever startImmediately says,
                                // and copies the name, description and image URL from
                                // downloadInfo.
                                item3.setDownloadState(1);
                                item3.setDownloadFileRemainSize(0L);

                                String filePathWithDownloadExtension2 = StorageUtil.getDownloadDir(this.application.getApplicationContext()) + item3.getDownloadFileName() + ".download";
                                item3.setDownloadFilePath(filePathWithDownloadExtension2);

                                String baseFileName2 = FileUtils.getFileBaseName(item3.getDownloadFileName());
                                String thumbnailPath2 = StorageUtil.getDownloadDir(this.application.getApplicationContext()) + "." + baseFileName2 + ".thumbnail";
                                item3.setDownloadFileThumbnailPath(thumbnailPath2);

                                item3.setVideoName(downloadInfo.getVideoName());
                                item3.setVideoDescription(downloadInfo.getVideoDescription());
                                item3.setVideoImageUrl(downloadInfo.getVideoImageUrl());

                                // The item joins queueItems every time. While the panel is open,
                                // the adapter also gets it directly, along with a kind 4 task 300
                                // ms later. Otherwise only single or multiple mode is updated; for
                                // example, a second item switches the adapter to multiple.
                                this.queueItems.add(item3);

                                if (this.queueExpandLayout.expanded) {
                                    this.queueAdapter.addItem(item3);
                                    this.queueRecyclerView.postDelayed(new MainDelayedTask(this, 4), 300L);
                                } else if (this.queueItems.size() > 1) {
                                    this.queueAdapter.setMultiple(true);
                                } else {
                                    this.queueAdapter.setMultiple(false);
                                }

                                SearchFragment home = this.homeFragment;
                                if (home != null) {
                                    home.setHeaderVisible(true);
                                }

                                // The kind 2 worker is started only after the queue and the home
                                // header have been updated.
                                DownloadWorker worker2 = new DownloadWorker(this, item3, 2);
                                executor.execute(worker2);
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Opening sets multiple mode when there is more than one item, refreshes, expands and changes
     * the container at once. Closing collapses first and posts the container change 300 ms later,
     * so the collapse starts before the container is hidden.
     */
    public final void toggleQueuePanel(boolean isVisible) {
        if (!isVisible) {
            this.queueExpandLayout.collapse(true);
        } else {
            int size = this.queueItems.size();

            DownloadListAdapter adapter = this.queueAdapter;

            adapter.setMultiple(size > 1);
            adapter.refresh();

            this.queueExpandLayout.expand();
        }

        long delay = isVisible ? 0L : 300L;
        this.queueContainer.postDelayed(new VisibilityRunnable(this, isVisible, 0), delay);
    }

    /**
     * Same steps as toggleQueuePanel, applied to the history list and its container, with kind 1
     * for the visibility task.
     */
    public final void toggleHistoryPanel(boolean isVisible) {
        if (!isVisible) {
            this.historyExpandLayout.collapse(true);
        } else {
            int size = this.historyItems.size();

            PlayListAdapter adapter = this.historyAdapter;

            adapter.setMultiple(size > 1);
            adapter.refresh();

            this.historyExpandLayout.expand();
        }

        long delay = isVisible ? 0L : 300L;
        this.historyContainer.postDelayed(new VisibilityRunnable(this, isVisible, 1), delay);
    }

    /**
     * Lays a tab out with the icon and label side by side when selected (label 8 dp to the right,
     * 13 sp), or stacked when not (label 4 dp below, 12 sp). It returns with no change if any view
     * is null. Margins set by the other state are zeroed, so switching back and forth never adds
     * them up.
     */
    public final void styleTab(LinearLayout container, ImageView icon, TextView label, boolean isSelected) {
        if (container == null || icon == null || label == null) return;

        int orientation = isSelected ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        container.setOrientation(orientation);

        container.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) label.getLayoutParams();

        if (isSelected) {
            container.setGravity(Gravity.CENTER);

            iconParams.bottomMargin = 0;
            iconParams.rightMargin = 0;

            labelParams.topMargin = 0;
            labelParams.leftMargin = Math.round(AppUtils.dpToPx(8.0f, this));

            label.setTextSize(13.0f);
        } else {
            container.setGravity(Gravity.CENTER);

            iconParams.bottomMargin = 0;
            iconParams.rightMargin = 0;
            labelParams.leftMargin = 0;

            labelParams.topMargin = Math.round(AppUtils.dpToPx(4.0f, this));

            label.setTextSize(12.0f);
        }

        // The edited params are set back on the views so they lay out again with the new margins.
        icon.setLayoutParams(iconParams);
        label.setLayoutParams(labelParams);
    }
}
