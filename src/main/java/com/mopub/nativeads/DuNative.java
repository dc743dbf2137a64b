/*
 * Adapts a DuAdNetwork native ad to the MoPub static native ad model. loadNativeAd checks that the
 * ad unit id and the JSON config are present, initializes DuAdNetwork with the JSON on every valid
 * call, and builds a DuStaticNativeAd whose constructor registers the SDK listener and starts the
 * load. On load, the ad's text and image URLs are copied into the StaticNativeAd fields, and both
 * images are pre-cached before the MoPub listener hears of success. Clicks come from the SDK and
 * impressions come from ImpressionTracker.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuNative extends CustomEventNative {

    private static final String ADUNIT_ID = "adunit_id";
    private static final String JSON = "json";


    @Override
    protected void loadNativeAd(@NonNull Context context, @NonNull CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String placeId = serverExtras.get(ADUNIT_ID);
            String jsonData = serverExtras.get(JSON);
            DuAdNetwork.init(context.getApplicationContext(), jsonData);
            new DuStaticNativeAd(context, placeId, new ImpressionTracker(context), customEventNativeListener);

        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    class DuStaticNativeAd extends StaticNativeAd {

        private DuNativeAd mDuNativeAd;
        private final ImpressionTracker mImpressionTracker;
        private final CustomEventNativeListener mCustomEventNativeListener;

        public DuStaticNativeAd(final Context context, String adunitId, ImpressionTracker tracker, CustomEventNativeListener customEventNativeListener) {
            mImpressionTracker = tracker;
            mCustomEventNativeListener = customEventNativeListener;
            // The ad unit id must be a decimal int string; otherwise NumberFormatException is
            // thrown from this constructor before the load starts.
            mDuNativeAd = new DuNativeAd(context, Integer.parseInt(adunitId));
            mDuNativeAd.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onError(DuNativeAd duNativeAd, AdError error) {
                    // The SDK's AdError is not mapped, and every error is reported as no fill.
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onAdLoaded(DuNativeAd duNativeAd) {
                    // Fields are read from mDuNativeAd, the instance this object created, not from
                    // the callback argument.
                    setIconImageUrl(mDuNativeAd.getIconUrl());
                    setMainImageUrl(mDuNativeAd.getImageUrl());
                    setTitle(mDuNativeAd.getTitle());
                    setCallToAction(mDuNativeAd.getCallToAction());
                    setText(mDuNativeAd.getShortDesc());
                    List<String> imageUrlList = new ArrayList<String>();
                    imageUrlList.add(mDuNativeAd.getImageUrl());
                    imageUrlList.add(mDuNativeAd.getIconUrl());
                    NativeImageHelper.preCacheImages(context, imageUrlList, new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached() {
                            mCustomEventNativeListener.onNativeAdLoaded(DuStaticNativeAd.this);
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            // Unlike the SDK error path, an image-cache failure passes its own
                            // error code through.
                            mCustomEventNativeListener.onNativeAdFailed(errorCode);
                        }
                    });
                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {
                    // Clicks are reported only through this SDK callback; prepare sets no click
                    // handler of its own.
                    notifyAdClicked();
                }
            });
            mDuNativeAd.load();
        }

        @Override
        public void prepare(View view) {
            // The view goes to the SDK for interaction and to the tracker for impression
            // detection, and clear undoes both.
            mDuNativeAd.registerViewForInteraction(view);
            mImpressionTracker.addView(view, this);
        }

        @Override
        public void clear(@NonNull View view) {
            mDuNativeAd.unregisterView();
            mImpressionTracker.removeView(view);
        }

        @Override
        public void recordImpression(View view) {
            // Called by ImpressionTracker. The SDK gets no separate impression call from this
            // method.
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            mImpressionTracker.destroy();
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(ADUNIT_ID) && serverExtras.containsKey(JSON);
    }

}
