/*
 * Handles the three RewardDialog buttons, and every path ends by dismissing the dialog. Only the
 * trial button (mode 2 or any other value) does ad work. It reaches the application's
 * RewardedAdLoader through the rewardManager's host activity.
 */
package app.ui;

import android.view.View;

import app.browser.ActivityHost;
import app.browser.BookmarkListener;
import app.callbacks.MainDelayedTask;
import reward.RewardHandler;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ne.hdv.MainActivity;

public final class RewardDialogListener implements View.OnClickListener {
    public final int mode;
    public final RewardDialog dialog;

    public RewardDialogListener(RewardDialog rewardDialog, int i) {
        this.mode = i;
        this.dialog = rewardDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        RewardDialog rewardDialog = this.dialog;
        switch (i) {
            case 0:
                BookmarkListener bookmarkListener = rewardDialog.rewardManager;
                if (bookmarkListener != null) {
                    ActivityHost activityHost = bookmarkListener.host.mainActivity;
                }
                rewardDialog.dismiss();
                return;
            case 1:
                rewardDialog.dismiss();
                return;
            default:
                BookmarkListener bookmarkListener3 = rewardDialog.rewardManager;
                if (bookmarkListener3 != null) {
                    ActivityHost activityHost2 = bookmarkListener3.host.mainActivity;
                    if (activityHost2 != null) {
                        // The host must be a MainActivity, since the cast is what gives access to
                        // the application and its rewarded ad loader.
                        MainActivity mainActivity = (MainActivity) activityHost2;
                        RewardedAdLoader rewardedAdLoader = mainActivity.application.rewardedAdLoader;
                        // With an ad ready and rewarded ads enabled, the ad is shown. Otherwise a
                        // load is requested, so a later press can show one.
                        if (rewardedAdLoader.rewardedAd != null && AdConfig.isRewardedAdsEnabled()) {
                            MainDelayedTask mainDelayedTask = new MainDelayedTask(mainActivity, 9);
                            if (AdConfig.isRewardedAdsEnabled()) {
                                RewardedAd rewardedAd = rewardedAdLoader.rewardedAd;
                                if (rewardedAd != null) {
                                    // The loader's slot is cleared before showing so the same ad
                                    // cannot be shown again. The RewardHandler is the listener the
                                    // ad calls when the user earns the reward.
                                    rewardedAdLoader.rewardedAd = null;
                                    rewardedAd.show(mainActivity, new RewardHandler(mainDelayedTask, 6));
                                }
                            }
                        } else {
                            rewardedAdLoader.loadRewardedAd();
                        }
                    }
                }
                rewardDialog.dismiss();
                return;
        }
    }
}
