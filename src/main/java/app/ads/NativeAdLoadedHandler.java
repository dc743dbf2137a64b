/*
 * Takes a native ad from the ads SDK and either discards it or shows it in SearchFragment. The ad
 * is destroyed at once if the fragment has no activity, is being removed or has no ad container,
 * because nothing could show it. Otherwise the previous ad, if any, is destroyed, the new one is
 * stored on the fragment, and a freshly inflated NativeAdView replaces the container's contents.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ne.hdv.R;

import app.browser.SearchFragment;

/**
 * Kind 9: puts a loaded native ad into SearchFragment's ad container, or destroys it when the
 * fragment is gone.
 */
public final class NativeAdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    public final Object host;
    public final int kind;

    public NativeAdLoadedHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        SearchFragment fragment = (SearchFragment) host;
        if (fragment.getActivity() == null || fragment.isRemoving() || fragment.adContainer == null) {
            ad.destroy();
            return;
        }
        if (fragment.nativeAd != null) {
            fragment.nativeAd.destroy();
        }
        fragment.nativeAd = ad;
        fragment.adLoaded = true;
        // The container is passed for layout parameters but the view is not attached (false);
        // addView below attaches it after the old views are removed.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.native_ad_home, fragment.adContainer, false);
        adView.setHeadlineView(adView.findViewById(R.id.native_ad_headline));
        adView.setNativeAd(ad);
        fragment.adContainer.removeAllViews();
        fragment.adContainer.addView(adView);
        fragment.adContainer.setVisibility(View.VISIBLE);
    }
}
