/*
 * Receives the result of the request made by AppOpenAdManager.loadAd and writes it into that
 * manager. On success it stores the ad and its load time, clears the loading flag and releases the
 * request gate. On failure it clears the flag and hands the gate the same kind of task that the
 * manager's constructor queues.
 */
package app.ui;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdErrorRunnable;
import app.ads.PaidEventListener;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager manager;

    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        manager.appOpenAd = ad;
        manager.isLoading = false;
        manager.loadedTime = SystemClock.elapsedRealtime();
        manager.requestGate.release();
        ad.setOnPaidEventListener(new PaidEventListener(0x04,this, ad));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        manager.isLoading = false;
        manager.requestGate.handleFailure(new AdErrorRunnable(manager, 0x08));
    }
}
