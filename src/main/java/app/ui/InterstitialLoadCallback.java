/*
 * Receives the outcome of a load started by InterstitialManager.loadAd and updates that manager's
 * loading flag, stored ad and limiter.
 */
package app.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.PaidEventListener;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialManager owner;

    public InterstitialLoadCallback(InterstitialManager interstitialManager) {
        this.owner = interstitialManager;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialManager interstitialManager = this.owner;
        // The loading flag is cleared before loadAd is handed to the limiter, because loadAd
        // returns at once while loading is true.
        interstitialManager.loading = false;
        interstitialManager.interstitialAd = null;
        interstitialManager.loadLimiter.handleFailure(interstitialManager::loadAd);
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialManager interstitialManager = this.owner;
        interstitialManager.loading = false;
        // On success the ad is stored for showAd and given a paid-event listener and a full-screen
        // callback before any show.
        interstitialManager.loadLimiter.release();
        interstitialManager.interstitialAd = interstitialAd;
        interstitialAd.setOnPaidEventListener(new PaidEventListener(5, this, interstitialAd));
        interstitialManager.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, 1));
    }
}
