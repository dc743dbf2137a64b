/*
 * Deferred jobs for MainActivity, run as Runnables and picked by mode; the click handlers here
 * post some of them with a delay. Some reset the stored completed-download count and refresh a
 * badge, and two place a badge two thirds across its own measured width. Others switch the queue
 * adapter between single and multiple selection or preload the interstitial and app-open ads.
 * Others load the top or bottom banner when banner ads are enabled, and the last extends the
 * ad-free period by a day. The badge layout modes read measured widths, so they place the badge
 * well only after it has been measured.
 */
package app.callbacks;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.AdConfig;
import app.ui.AppPreferences;
import app.ui.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;

public final class MainDelayedTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainDelayedTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Modes 0 to 2 all clear "noti_complete_download_count". Mode 0 then refreshes the
                // ready badge; modes 1 and 2 refresh the complete badge.
                this.activity.coreComponent.setIntPreference(0, "noti_complete_download_count");
                this.activity.updateReadyBadge();
                return;
            case 1:
                this.activity.coreComponent.setIntPreference(0, "noti_complete_download_count");
                this.activity.updateCompleteBadge();
                return;
            case 2:
                this.activity.coreComponent.setIntPreference(0, "noti_complete_download_count");
                this.activity.updateCompleteBadge();
                return;
            case 3:
                // Integer division truncates before doubling. A 50 px badge gives 50 / 3 = 16, so
                // the left margin is 32 px.
                int measuredWidth = (this.activity.completeCountBadge.getMeasuredWidth() / 3) * 2;
                ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) this.activity.completeCountBadge.getLayoutParams();
                // The top margin is 3 dp converted to pixels, then truncated by the int cast.
                params.setMargins(measuredWidth, (int) AppUtils.dpToPx(3.0f, this.activity), 0, 0);
                // The changed params are set back on the badge so it is laid out again with the
                // new margins.
                this.activity.completeCountBadge.setLayoutParams(params);
                return;
            case 4:
                // More than one queued item turns on multiple selection; zero or one item turns it
                // off. This matches MainClickListener's single-item download path, which needs no
                // selection.
                if (this.activity.queueItems.size() > 1) {
                    this.activity.queueAdapter.setMultiple(true);
                    return;
                } else {
                    this.activity.queueAdapter.setMultiple(false);
                    return;
                }
            case 5:
                int measuredWidth2 = (this.activity.readyCountBadge.getMeasuredWidth() / 3) * 2;
                ViewGroup.MarginLayoutParams params2 = (FrameLayout.LayoutParams) this.activity.readyCountBadge.getLayoutParams();
                params2.setMargins(measuredWidth2, (int) AppUtils.dpToPx(3.0f, this.activity), 0, 0);
                this.activity.readyCountBadge.setLayoutParams(params2);
                return;
            case 6:
                this.activity.application.interstitial.loadAd();
                this.activity.application.appOpenAd.loadAd();
                return;
            case 7:
                if (AdConfig.isBannerAdsEnabled()) {
                    this.activity.topAdView.loadAd(new AdRequest.Builder().build());
                    return;
                }
                return;
            case 8:
                if (AdConfig.isBannerAdsEnabled()) {
                    this.activity.bottomAdView.loadAd(new AdRequest.Builder().build());
                    return;
                }
                return;
            default:
                AppPreferences preferences = this.activity.coreComponent;
                // Extend the ad-free period by one day from now or from its current end
                long currentTime = System.currentTimeMillis();
                long currentValue = preferences.prefs.getLong("ad_free_until", 0L);
                // Worked example: if ad-free already ends at now + 2 h, the new end is now + 26 h.
                // A past end, or the default 0, gives now + 24 h.
                long nextValue = Math.max(currentTime, currentValue) + 86400000L;
                // commit writes synchronously, so the new end time is stored before the toast is
                // shown.
                preferences.prefs.edit().putLong("ad_free_until", nextValue).commit();
                AppUtils.showToast(this.activity.settingsStore.context.getString(R.string.msg_commercial_free), this.activity);
                return;
        }
    }
}
