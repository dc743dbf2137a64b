/*
 * Receives the result of a rewarded ad load for RewardedAdLoader and updates that loader's loading
 * flag, stored ad and limiter.
 */
package app.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.PaidEventListener;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAdLoader owner;

    public RewardedLoadCallback(RewardedAdLoader rewardedAdLoader) {
        this.owner = rewardedAdLoader;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        RewardedAdLoader rewardedAdLoader = this.owner;
        // Failure clears the loading flag and the stored ad, then hands loadRewardedAd to the
        // limiter's failure handling.
        rewardedAdLoader.loading = false;
        rewardedAdLoader.rewardedAd = null;
        rewardedAdLoader.loadLimiter.handleFailure(rewardedAdLoader::loadRewardedAd);
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(RewardedAd rewardedAd) {
        RewardedAdLoader rewardedAdLoader = this.owner;
        rewardedAdLoader.loading = false;
        rewardedAdLoader.loadLimiter.release();
        // Success frees the limiter and stores the ad where RewardDialogListener looks for it. It
        // then attaches the paid-event and full-screen callbacks.
        rewardedAdLoader.rewardedAd = rewardedAd;
        rewardedAd.setOnPaidEventListener(new PaidEventListener(6, this, rewardedAd));
        rewardedAdLoader.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this, 2));
    }
}
