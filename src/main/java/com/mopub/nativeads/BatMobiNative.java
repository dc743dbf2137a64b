/*
 * Adapts a BatMobi native ad to the MoPub static native ad model. loadNativeAd validates the
 * server extras, initializes BatmobiLib the first time a valid request arrives, and constructs a
 * BatMobiStaticNativeAd whose constructor starts the load. The MoPub listener is reached only from
 * the SDK callbacks: with the populated ad once its icon and main image are pre-cached, or with a
 * failure. Impressions are detected by ImpressionTracker, and recordImpression registers the view
 * with the SDK at that point.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatMobiNative extends CustomEventNative {
    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";

    /**
     * Static and public, so the first valid request's app key initializes the SDK, and later
     * requests with a different key reuse that initialization.
     */
    public static boolean IS_SDK_INITIALIZED = false;

    @Override
    protected void loadNativeAd(@NonNull Context context,
                                @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull Map<String, Object> localExtras,
                                @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String appKey = serverExtras.get(APP_KEY);
            String placementId = serverExtras.get(PLACEMENT_ID);
            if (!IS_SDK_INITIALIZED) {
                IS_SDK_INITIALIZED = true;
                BatmobiLib.init(context.getApplicationContext(), appKey);
            }
            // The result is not stored here. The instance reaches the caller only through the
            // listener callbacks set up in its constructor.
            new BatMobiStaticNativeAd(context, placementId, new ImpressionTracker(context), customEventNativeListener);

        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    class BatMobiStaticNativeAd extends StaticNativeAd {
        private final ImpressionTracker mImpressionTracker;
        private Ad mAd;
        private BatNativeAd mNativeAd;

        public BatMobiStaticNativeAd(Context context, String placmentID, ImpressionTracker tracker, final CustomEventNativeListener customEventNativeListener) {
            mImpressionTracker = tracker;
            BatAdBuild.Builder builder = new BatAdBuild.Builder(context, placmentID, BatAdType.NATIVE.getType(), new IAdListener() {
                @Override
                public void onAdLoadFinish(Object object) {
                    // Anything other than a BatNativeAd, including null, is reported as no fill.
                    if (object instanceof BatNativeAd) {
                        mNativeAd = (BatNativeAd) object;
                        if (mNativeAd.getAds() != null && mNativeAd.getAds().size() > 0) {
                            // Only the first ad in the response is used. mAd and mNativeAd are
                            // needed again later by recordImpression and destroy.
                            mAd = mNativeAd.getAds().get(0);
                            List<String> images = new ArrayList<String>();
                            setIconImageUrl(mAd.getIcon());
                            images.add(mAd.getIcon());
                            // A 1200x627 creative is required. Without one, the load fails as no
                            // fill even though the icon URL has already been set.
                            List<String> creatives = mAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                            if (creatives != null && creatives.size() > 0) {
                                setMainImageUrl(creatives.get(0));
                                images.add(creatives.get(0));
                            } else {
                                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                return;
                            }
                            setTitle(mAd.getName());
                            setText(mAd.getDescription());
                            setCallToAction(mAd.getAdCallToAction());
                            // Success is reported only after both the icon and the main image are
                            // in the image cache, so the renderer can draw them from the cache.
                            NativeImageHelper.preCacheImages(context, images, new NativeImageHelper.ImageListener() {
                                @Override
                                public void onImagesCached() {
                                    customEventNativeListener.onNativeAdLoaded(BatMobiStaticNativeAd.this);
                                }

                                @Override
                                public void onImagesFailedToCache(NativeErrorCode nativeErrorCode) {
                                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                }
                            });
                        } else {
                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        }
                    } else {
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    // All SDK errors collapse to NETWORK_NO_FILL, and the AdError detail is not
                    // passed on.
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onAdShowed() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
            BatmobiLib.load(builder.build());
        }

        @Override
        public void prepare(View view) {
            // Impressions are not reported here. The tracker calls recordImpression back when it
            // counts the view as seen.
            mImpressionTracker.addView(view, this);
        }

        @Override
        public void clear(@NonNull View view) {
            view.setOnClickListener(null);
            mImpressionTracker.removeView(view);
        }

        @Override
        public void recordImpression(View view) {
            // The view is registered with the SDK here, at impression time, rather than in
            // prepare.
            mNativeAd.registerView(view, mAd);
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            mImpressionTracker.destroy();
            // Impression tracking is stopped before the SDK ad is cleaned up.
            mNativeAd.clean();
        }
    }

    /**
     * Requires both keys; the values themselves are not checked.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(APP_KEY) && serverExtras.containsKey(PLACEMENT_ID);
    }

}
