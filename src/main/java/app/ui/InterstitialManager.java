/*
 * Keeps at most one interstitial ad, loading it on demand. It shows the ad only when the remote
 * flags allow and AdRateLimiter's count and spacing limits pass. loadAd and
 * InterstitialLoadCallback share the loading flag and the ad field.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import app.task.LoadLimiter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ne.hdv.BaseApplication;
import com.ne.hdv.R;

public final class InterstitialManager {
    public final String adUnitId;
    public final Context context;
    public InterstitialAd interstitialAd;
    public final LoadLimiter loadLimiter = new LoadLimiter(1);
    public boolean loading = false;

    public InterstitialManager(BaseApplication baseApplication) {
        this.context = baseApplication.getApplicationContext();
        this.adUnitId = this.context.getString(R.string.admob_interstitial_id);
    }

    public final void loadAd() {
        // A load starts only when no ad is held and none is in flight, so repeated calls do not
        // stack requests.
        if (this.interstitialAd == null && !this.loading && AdConfig.isAdsEnabled() && AdConfig.remoteConfig.getBoolean("interstitial_ads_enabled")) {
            this.loading = true;
            InterstitialAd.load(this.context, this.adUnitId, new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        }
    }

    public final void showAd(Activity activity) {
        if (AdConfig.isAdsEnabled() && AdConfig.remoteConfig.getBoolean("interstitial_ads_enabled")) {
            InterstitialAd interstitialAd = this.interstitialAd;
            if (interstitialAd == null) {
                // With no ad ready, the call only starts a load and returns, so that call shows
                // nothing.
                loadAd();
                return;
            }
            // Show only while fewer than three were shown and 90 s have passed since the last one
            boolean canShow;
            synchronized (AdRateLimiter.class) {
                int showCount = AdRateLimiter.showCount;
                canShow = false;
                // For example, if the last ad was shown at 100000 ms and the time is now 150000
                // ms, the gap of 50000 is under 90000, so nothing is shown and the ad is kept for
                // a later call.
                if (showCount < 3 && SystemClock.elapsedRealtime() - AdRateLimiter.lastShownAt >= 90000L) {
                    canShow = true;
                }
            }
            if (!canShow) {
                return;
            }
            // The field is cleared before showing so the same ad is never shown twice. No new load
            // is started here.
            this.interstitialAd = null;
            interstitialAd.show(activity);
            AdRateLimiter.recordShown();
        }
    }
}
