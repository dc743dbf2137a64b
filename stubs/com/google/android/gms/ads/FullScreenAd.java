// Stand-in base of the full-screen ad stand-ins (app-open, interstitial, rewarded): show() reports shown, a zero paid event, then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    /** Hands the loaded ad to its load callback on the main thread. */
    protected static <T> void deliver(AdLoadCallback<T> loadCallback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** Shown, paid (zero), then whileShown (e.g. the reward), then dismissed, on the main thread. */
    protected void present(Runnable whileShown) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (paidListener != null) paidListener.onPaidEvent(AdValue.zero());
            whileShown.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
