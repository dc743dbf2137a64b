/*
 * Forwards each paid-event AdValue to AdImpressionLogger with a context, format, placement name
 * and ResponseInfo, all chosen by kind. The two-argument constructor leaves ad null, which only
 * kind 8 and the default path tolerate, since they read the response info from the fragment's
 * banner view. Kinds 4 to 6 need the three-argument form. Any kind other than 4, 5, 6 and 8 takes
 * the settings banner path.
 */
package app.ads;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.browser.DownloadsFragment;
import app.browser.SettingsFragment;
import app.ui.AdImpressionLogger;
import app.ui.AppOpenLoadCallback;
import app.ui.InterstitialLoadCallback;
import app.ui.RewardedLoadCallback;

/**
 * Logs ad revenue. Kind 4 app-open, 5 interstitial, 6 rewarded (owner = the load callback, ad =
 * the loaded ad); 8 the downloads banner, any other kind the settings banner (owner = fragment).
 */
public final class PaidEventListener implements OnPaidEventListener {
    public final int kind;
    public final Object owner;
    public final Object ad;

    /**
     * The argument order differs from the other constructor: owner comes first and kind second.
     */
    public PaidEventListener(Object owner, int kind) {
        this(kind, owner, null);
    }

    public PaidEventListener(int kind, Object owner, Object ad) {
        this.kind = kind;
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        switch (kind) {
            case 4:
                AdImpressionLogger.logAdImpression(((AppOpenLoadCallback) owner).manager.application, value, "app_open", "app_open", ((AppOpenAd) ad).getResponseInfo());
                return;
            case 5:
                AdImpressionLogger.logAdImpression(((InterstitialLoadCallback) owner).owner.context, value, "interstitial", "interstitial_downloads", ((InterstitialAd) ad).getResponseInfo());
                return;
            case 6:
                AdImpressionLogger.logAdImpression(((RewardedLoadCallback) owner).owner.appContext, value, "rewarded", "rewarded_ad_free", ((RewardedAd) ad).getResponseInfo());
                return;
            case 8:
                DownloadsFragment downloads = (DownloadsFragment) owner;
                AdImpressionLogger.logAdImpression(downloads.app, value, "banner", "banner_downloads", downloads.adView.getResponseInfo());
                return;
            default:
                SettingsFragment settings = (SettingsFragment) owner;
                AdImpressionLogger.logAdImpression(settings.app, value, "banner", "banner_settings", settings.mAdView.getResponseInfo());
        }
    }
}
