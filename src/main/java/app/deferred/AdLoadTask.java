package app.deferred;

import app.browser.DownloadsFragment;
import app.ui.AdConfig;

import com.google.android.gms.ads.AdRequest;

/**
 * Loads the downloads tab banner once the ads SDK is ready (kind 11), when banners are enabled.
 */
public final class AdLoadTask implements Runnable {
    public final DownloadsFragment fragment;
    public final int kind;

    public AdLoadTask(DownloadsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (AdConfig.isBannerAdsEnabled()) {
            fragment.adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
