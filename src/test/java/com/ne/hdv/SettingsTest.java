/*
 * Robolectric tests that start the app as a user does, change options on its settings tab and
 * check the effect elsewhere in the app. The effects checked are the search URL, how many
 * downloads run at once, which found videos are queued, cache and history deletion, and when ads
 * show under rewarded, trial and paid states. Most tests call start() first, after setUp has
 * granted video read access and set a Wi-Fi connection. State carries across screens through
 * preferences, the local database and the static counters of AdRateLimiter, which the ad tests
 * reset before they count shows.
 */
package com.ne.hdv;

import static org.junit.Assert.*;
import static com.ne.hdv.TestUtil.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import app.browser.SettingsFragment;
import app.ui.AdRateLimiter;
import app.ui.AppOpenAdManager;
import app.ui.ConfirmDialog;
import app.ui.RadioChoiceDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.PlayItem;
import database.LocalDataStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by start(); null in a test that never calls it.
     */
    private MainActivity main;
    /**
     * Taken from the activity after the settings tab is clicked and the looper has run.
     */
    private SettingsFragment settings;

    /** Billing that answers with a paid upgrade (tests only). */
    @Implements(BillingClient.class)
    public static class PaidBilling {
        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) throws Exception {
            listener.onQueryPurchasesResponse(BillingResult.newBuilder().build(),
                    Collections.singletonList(new Purchase("{\"productIds\":[\"new_upgrade\"],\"purchaseState\":1}", "")));
        }
    }

    /**
     * Runs before every test, so each launch sees the read permission and a Wi-Fi connection from
     * TestUtil.network.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Starts the app as the user does and opens the settings tab. */
    private void start() throws Exception {
        // The cast holds only if the launcher flow ends on MainActivity; any other final activity
        // throws ClassCastException here.
        main = (MainActivity) StartApp.launch().get();
        tab(R.id.tabThreeLayout);
        settings = main.settingsFragment;
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Gives the click's posted work 100 ms of looper time before the caller looks at the new
        // tab.
        idle(100);
    }

    /** Taps the settings row, checks the option showing the text and confirms. */
    private void pick(int row, String option) {
        settings.getView().findViewById(row).performClick();
        idle(100);
        // The choice dialog is looked up by its tag "D" after the row click has opened it.
        RadioChoiceDialog dialog = (RadioChoiceDialog) settings.findDialog("D");
        // Only shown buttons whose text equals the option exactly are checked, so hidden premium
        // rows are skipped; if nothing matches, no button is checked before confirm.
        for (RadioButton button : new RadioButton[]{dialog.option0, dialog.option1, dialog.option2, dialog.premiumOption0, dialog.premiumOption1, dialog.premiumOption2}) {
            if (button.isShown() && option.contentEquals(button.getText())) button.setChecked(true);
        }
        dialog.confirmButton.performClick();
        idle(100);
    }

    @Test
    public void searchEngineChoiceChangesSearchUrl() throws Exception {
        start();
        pick(R.id.layout_search_engine, "Bing");
        assertEquals("Bing", settings.searchEngineLabel.getText().toString());
        tab(R.id.tabOneLayout);
        // Opens the suggestion screen whose query field takes the search text.
        main.homeFragment.getView().findViewById(R.id.ctx_menu).performClick();
        idle(100);
        main.homeFragment.suggestionFragment.queryField.setText("cats");
        // The GO action submits the query; the expected URL shows the typed text appended after
        // "q=".
        main.homeFragment.suggestionFragment.queryField.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle(100);
        assertEquals("http://www.bing.com/search?q=cats", shadowOf(main.homeFragment.browserFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void maxDownloadsCapsRunningDownloads() throws Exception {
        start();
        // Limits running downloads to one so that three queued videos must run one after another.
        pick(R.id.layout_max_download, "1");
        try (TestHttp http = new TestHttp()) {
            // A 20 ms delay per chunk keeps each 400,000-byte download running long enough for the
            // states to overlap if the limit failed.
            http.chunkDelay = 20;
            for (int i = 0; i < 3; i++) found(main, http.serve("/v" + i + ".mp4", "video/mp4", new byte[400000]));
            idle(100);
            // Each of the three found rows is tapped, then the queue's quit button starts the
            // downloads.
            for (int i = 0; i < 3; i++) row(main.queueRecyclerView, i).performClick();
            main.findViewById(R.id.queueQuitButton).performClick();
            // The assert inside the poll fails the test on any pass that sees two items in state
            // 3; polling ends once all three reach state 5.
            waitFor(() -> {
                int running = 0, done = 0;
                for (DownItem item : DownItem.getDownloadItems(LocalDataStore.database, null, null, null, null, null, null, null)) {
                    if (item.getDownloadState() == 3) running++;
                    if (item.getDownloadState() == 5) done++;
                }
                assertTrue(running <= 1);
                return done == 3;
            });
        }
    }

    @Test
    public void timeFilterDropsVideosShorterThanTheChosenTime() throws Exception {
        start();
        pick(R.id.layout_time_filter, "30 seconds");
        try (TestHttp http = new TestHttp()) {
            // 29000 ms lies just below the 30-second filter and 30000 ms exactly on it, so the
            // pair fixes which side the boundary falls on.
            for (String duration : new String[]{"29000", "30000"}) {
                String url = http.serve("/v" + duration + ".mp4", "video/mp4", new byte[1000]);
                // Registers the duration for this URL so the media retriever reports it when the
                // app probes the file.
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()), 9, duration);
                found(main, url);
                // Traced: 29000 expects false (not queued) and 30000 expects true, so a video of
                // exactly the chosen time is kept.
                assertEquals(duration.equals("30000"), main.queueItems.stream().anyMatch(d -> url.equals(((DownItem) d).getDownloadUrl())));
            }
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAfterConfirm() throws Exception {
        start();
        java.io.File sub = new java.io.File(main.getCacheDir(), "images");
        sub.mkdirs();
        // One file sits at the top of the cache folder and one inside a subfolder, so both levels
        // are checked.
        java.io.File[] files = {new java.io.File(main.getCacheDir(), "page"), new java.io.File(sub, "icon")};
        for (java.io.File file : files) assertTrue(file.createNewFile());
        settings.getView().findViewById(R.id.layout_clear_record).performClick();
        idle(100);
        ((ConfirmDialog) settings.findDialog("v")).deleteButton.performClick();
        // Deletion may finish after the click returns, so the test polls instead of checking once.
        waitFor(() -> !files[0].exists() && !files[1].exists());
        // Files are removed but the subfolder itself must remain.
        assertTrue(sub.isDirectory());
    }

    @Test
    public void deletePlayHistoryAsksFirst() throws Exception {
        start();
        PlayItem item = new PlayItem();
        item.setPlayId("video").setTitle("Video").setLastPlayAt(1000);
        PlayItem.insertOrUpdatePlayHistoryItem(LocalDataStore.database, item);
        // Cancel runs first while the item still exists; confirming first would leave nothing for
        // the cancel pass to keep.
        for (boolean confirm : new boolean[]{false, true}) {
            settings.getView().findViewById(R.id.layout_delete_watch_history).performClick();
            idle(100);
            ConfirmDialog dialog = (ConfirmDialog) settings.findDialog("v");
            (confirm ? dialog.deleteButton : dialog.negativeButton).performClick();
            idle(100);
            List<PlayItem> left = PlayItem.getPlayHistoryItems(LocalDataStore.database, null, null, null, null, null, null, null);
            // After cancel one item remains; after delete none.
            assertEquals(confirm ? 0 : 1, left.size());
        }
    }

    @Test
    public void rewardedAdGivesADayWithoutAds() throws Exception {
        start();
        // Before any reward the top banner shows on the settings tab.
        assertEquals(View.VISIBLE, main.topAdView.getVisibility());
        tab(R.id.tabOneLayout);
        for (int i = 0; i < 2; i++) {
            main.homeFragment.getView().findViewById(R.id.thumb_up).performClick();
            idle(100);
            main.homeFragment.findDialog("x").getDialog().findViewById(R.id.button_trial).performClick();
            idle(100);
            if (i == 0) { // the first tap only loads the ad, the second shows it
                assertNotNull(main.application.rewardedAdLoader.rewardedAd);
                assertEquals(0, prefs().getLong("ad_free_until", 0));
            }
        }
        // Expects now plus one day (86,400,000 ms), within 60,000 ms to allow for the time the ad
        // flow took.
        assertEquals(System.currentTimeMillis() + 86400000L, prefs().getLong("ad_free_until", 0), 60000);
        // Still visible on the home tab right after the reward; it hides only once the tab changes
        // at 187.
        assertEquals(View.VISIBLE, main.topAdView.getVisibility());
        tab(R.id.tabThreeLayout);
        assertEquals(View.GONE, main.topAdView.getVisibility());
        AdRateLimiter.showCount = 0;
        // Moves the last show 90 seconds into the past so pacing cannot be what blocks a show
        // here.
        AdRateLimiter.lastShownAt = -90000L;
        downloadsTab(main, 1); // no interstitial on the completed page either
        // Zero shows means ad-free time also blocks the interstitial that the downloads tab would
        // show.
        assertEquals(0, AdRateLimiter.showCount);
    }

    @Test
    public void interstitialPacingRefusesSecondShowInsideInterval() throws Exception {
        start();
        AdRateLimiter.showCount = 0;
        // Same reset as in the rewarded test, so the first switch to the downloads tab is free to
        // show.
        AdRateLimiter.lastShownAt = -90000L;
        tab(R.id.tabOneLayout);
        tab(R.id.tabTwoFrame);
        assertEquals(1, AdRateLimiter.showCount);
        tab(R.id.tabOneLayout);
        tab(R.id.tabTwoFrame);
        // A second switch about 200 ms later is refused by the interval.
        assertEquals(1, AdRateLimiter.showCount);
        // Moves the looper clock 90 seconds, enough for the interval to pass, so the next switch
        // shows again.
        idle(90000);
        tab(R.id.tabOneLayout);
        tab(R.id.tabTwoFrame);
        assertEquals(2, AdRateLimiter.showCount);
    }

    @Test
    public void trialHidesAdsForItsTime() throws Exception {
        // A trial that began 16 hours ago still hides ads; commit() writes synchronously so launch
        // reads the new value.
        prefs().edit().putLong("premium_trial_time", System.currentTimeMillis() - 16 * 3600000L).commit();
        start();
        assertEquals(View.GONE, main.topAdView.getVisibility());
        // At 17 hours the trial is over, and the banner returns once the tab change refreshes it,
        // so the trial length lies between 16 and 17 hours.
        prefs().edit().putLong("premium_trial_time", System.currentTimeMillis() - 17 * 3600000L).commit();
        tab(R.id.tabOneLayout);
        assertEquals(View.VISIBLE, main.topAdView.getVisibility());
    }

    @Test
    @Config(shadows = PaidBilling.class, instrumentedPackages = "com.android.billingclient.api")
    public void paidPurchaseTurnsPremiumOn() throws Exception {
        start();
        // The single paid purchase from PaidBilling turns premium mode on during launch.
        assertTrue(prefs().getBoolean("premium_mode", false));
        assertEquals(View.GONE, main.topAdView.getVisibility());
    }

    @Test
    public void appOpenAdShowsOnReturnToTheAppUnlessAdFree() throws Exception {
        // Installs the ProcessLifecycleOwner initializer so leaving and returning to the app
        // produce process lifecycle events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ne.hdv.lifecycle-process");
        ActivityController<?> app = StartApp.launch();
        AppOpenAdManager manager = ((BaseApplication) app.get().getApplication()).appOpenAd;
        // The first app-open ad must be loaded before the loop can tell whether it was shown.
        waitFor(() -> manager.appOpenAd != null);
        for (boolean adFree : new boolean[]{false, true}) {
            // First pass with no ad-free time, second pass ad-free for one hour.
            prefs().edit().putLong("ad_free_until", adFree ? System.currentTimeMillis() + 3600000L : 0).commit();
            AppOpenAd loaded = manager.appOpenAd;
            app.pause().stop();
            // One second of looper time lets the process stop event be dispatched before the app
            // returns.
            idle(1000);
            app.start().resume();
            idle(1000);
            // a shown ad is dismissed at once, and the next one is loaded in its place
            assertEquals(adFree, manager.appOpenAd == loaded);
        }
    }
}
