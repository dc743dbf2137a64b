package reward;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Runs the reward task (kind 6: MainDelayedTask 9, 24 h without ads) once the reward is earned. */
public final class RewardHandler implements OnUserEarnedRewardListener {
    public final Runnable task;
    public final int kind;

    public RewardHandler(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        task.run();
    }
}
