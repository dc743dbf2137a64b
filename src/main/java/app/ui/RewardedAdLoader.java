/*
 * Loads one rewarded ad at a time into rewardedAd, using the application context and the unit id
 * from resources. loadRewardedAd does nothing while an ad is held, while a load is running or
 * while rewarded ads are turned off. RewardedLoadCallback receives this loader and handles the
 * load result.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ne.hdv.BaseApplication;

import app.task.LoadLimiter;
import com.ne.hdv.R;

public final class RewardedAdLoader {

    public final Context appContext;
    public final String adUnitId;
    public RewardedAd rewardedAd;
    public boolean loading = false;
    public final LoadLimiter loadLimiter = new LoadLimiter(1);

    public RewardedAdLoader(BaseApplication base) {
        this.appContext = base.getApplicationContext();
        this.adUnitId = appContext.getString(R.string.admob_reward_id);
    }

    public void loadRewardedAd() {
        if (rewardedAd != null || loading) {
            return;
        }

        if (!AdConfig.isRewardedAdsEnabled()) {
            return;
        }

        // The flag is set before the request, so a second call made during loading returns at
        // once.
        loading = true;
        AdRequest request = new AdRequest.Builder().build();
        RewardedAd.load(
            appContext,
            adUnitId,
            request,
            new RewardedLoadCallback(this)
        );
    }
}
