// Stand-in for AdMob's NativeAd: a plain placeholder ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    String getHeadline() {
        return "Ad";
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
