/*
 * Full-screen ad callback shared by three ad holders, picked by mode: 0 for AppOpenAdManager, 1
 * for the owner of an InterstitialLoadCallback, and any other value for the owner of a
 * RewardedLoadCallback. A dismissal and a failure to show are handled alike: the holder's ad slot
 * is emptied and a new ad is requested. Only mode 0 tracks whether an ad is on screen.
 */
package app.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {

    /**
     * Its type must match mode; a mismatch fails at the cast in each handler.
     */
    public final Object target;
    public final int mode;

    public FullScreenCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override public void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0x00 : {
                AppOpenAdManager adManager = (AppOpenAdManager) target;
                // Emptying the slot first matters because loadAd returns early while a fresh ad is
                // held. isShowing must also go false, or AppOpenAdManager.onStart would refuse
                // every later show.
                adManager.appOpenAd = null;
                adManager.isShowing = false;
                adManager.loadAd();
            } break;
            case 0x01 : {
                InterstitialLoadCallback adManager = (InterstitialLoadCallback) target;
                adManager.owner.interstitialAd = null;
                adManager.owner.loadAd();
            }
            break;
            default: {
                RewardedLoadCallback adManager = (RewardedLoadCallback) target;
                adManager.owner.rewardedAd = null;
                adManager.owner.loadRewardedAd();
            }
            break;
        }


    }

    /**
     * Mirrors dismissal, so a failed show also empties the slot and starts a new load.
     */
    @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (mode) {
            case 0x00: {
                AppOpenAdManager adManager = (AppOpenAdManager) target;
                adManager.appOpenAd = null;
                adManager.isShowing = false;
                adManager.loadAd();
            }
            break;
            case 0x01: {
                InterstitialLoadCallback adManager = (InterstitialLoadCallback) target;
                adManager.owner.interstitialAd = null;
                adManager.owner.loadAd();
            }
            break;
            default: {
                RewardedLoadCallback adManager = (RewardedLoadCallback) target;
                adManager.owner.rewardedAd = null;
                adManager.owner.loadRewardedAd();
            }
            break;
        }
    }

    @Override public void onAdShowedFullScreenContent() {
        switch (mode) {
            case 0x00: {
                AppOpenAdManager adManager = (AppOpenAdManager) target;
                // The flag goes up only once the ad is on screen, not when show() is called.
                adManager.isShowing = true;
            }
            break;
            default: {
                super.onAdShowedFullScreenContent();
            }
        }
    }
}
