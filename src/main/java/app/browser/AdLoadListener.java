/*
 * Forwards the result of an ad load to the fragment's disposer. A failure hands it an
 * AdErrorRunnable built from this listener and code 12, while a successful load calls release().
 */
package app.browser;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdErrorRunnable;

public final class AdLoadListener extends AdListener {
    public final DownloadsFragment fragment;

    public AdLoadListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        fragment.disposer.handleFailure(new AdErrorRunnable(this, 12));
    }

    @Override
    public final void onAdLoaded() {
        fragment.disposer.release();
    }
}
