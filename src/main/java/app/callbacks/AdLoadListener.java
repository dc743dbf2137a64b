/*
 * Forwards an ad's load outcome to the activity's secondaryCleaner. A loaded ad calls release, and
 * a failed load hands handleFailure an AdErrorRunnable built from this listener with mode 2.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.ne.hdv.MainActivity;

import app.ads.AdErrorRunnable;

public final class AdLoadListener extends AdListener {
    public final MainActivity activity;

    public AdLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.secondaryCleaner.release();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.secondaryCleaner.handleFailure(new AdErrorRunnable(this, 2));
    }
}
