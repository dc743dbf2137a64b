/*
 * Forwards an ad's load outcome to the activity's primaryCleaner. A loaded ad calls release, and a
 * failed load hands handleFailure an AdErrorRunnable built from this listener with mode 3.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ne.hdv.MainActivity;

import app.ads.AdErrorRunnable;

public final class SecondaryAdLoadListener extends AdListener {
    public final MainActivity activity;

    public SecondaryAdLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.primaryCleaner.release();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.primaryCleaner.handleFailure(new AdErrorRunnable(this, 3));
    }
}
