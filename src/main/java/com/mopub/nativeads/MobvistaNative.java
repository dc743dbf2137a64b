/*
 * Adapts a MobVista native ad to the MoPub static native ad model. loadNativeAd validates three
 * server extras, initializes the SDK with the app id and key, and loads through an
 * MvNativeHandler. Once the first campaign's main image and icon are pre-cached, a
 * MobvistaStaticNativeAd is built around that campaign and handler and passed to the MoPub
 * listener. The handler is shared: the ad object replaces its listener to receive clicks,
 * registers views on it and releases it in destroy, while the load-failure paths release it
 * themselves.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobvistaNative extends CustomEventNative {

    private static final String APP_ID = "app_id";
    private static final String APP_KEY = "app_key";
    private static final String ADUNIT_ID = "adunit_id";

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull Map<String, Object> localExtras,
                                @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String appId = serverExtras.get(APP_ID);
            String appKey = serverExtras.get(APP_KEY);
            String adunitId = serverExtras.get(ADUNIT_ID);

            // This is a static SDK field, so setting it here applies process-wide, not just to
            // this load.
            MobVistaConstans.NATIVE_SHOW_LOADINGPAGER = true;

            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            // The SDK is initialized on every valid load call, using the app id and key from this
            // request.
            Map<String, String> map = sdk.getMVConfigurationMap(appId, appKey);
            sdk.init(map, context);
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(adunitId);
            properties.put("ad_num", 1);
            properties.put("isPreloadImg", false);
            final MvNativeHandler nativeHandler = new MvNativeHandler(properties, context);
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {

                @Override
                public void onAdLoadError(String s) {
                    // The handler is released before failure is reported, because no ad object
                    // will own it on this path.
                    nativeHandler.release();
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                }

                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    List<String> imageList = new ArrayList<>();
                    // Only the first campaign is used. A null or empty list fails with
                    // EMPTY_AD_RESPONSE.
                    if (list != null && list.size() > 0) {
                        final Campaign campaign = list.get(0);
                        imageList.add(campaign.getImageUrl());
                        imageList.add(campaign.getIconUrl());
                        NativeImageHelper.preCacheImages(context, imageList, new NativeImageHelper.ImageListener() {
                            @Override
                            public void onImagesCached() {
                                // The ad object is created only after caching succeeds. Its
                                // constructor's listener swap therefore happens after this
                                // listener has delivered its result.
                                customEventNativeListener.onNativeAdLoaded(new MobvistaStaticNativeAd(campaign, new ImpressionTracker(context), nativeHandler));
                            }

                            @Override
                            public void onImagesFailedToCache(NativeErrorCode nativeErrorCode) {
                                nativeHandler.release();
                                customEventNativeListener.onNativeAdFailed(nativeErrorCode);
                            }
                        });
                    }else {
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
                    }
                }

                @Override
                public void onAdClick(Campaign campaign) {
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {

                }
            });
            nativeHandler.load();
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    class MobvistaStaticNativeAd extends StaticNativeAd {

        private final ImpressionTracker mImpressionTracker;
        private Campaign mCampaign;
        private MvNativeHandler mNativeHandler;

        public MobvistaStaticNativeAd(@NonNull Campaign campaign, ImpressionTracker impressionTracker, MvNativeHandler nativeHandler) {
            this.mCampaign = campaign;
            this.mNativeHandler = nativeHandler;
            mImpressionTracker = impressionTracker;
            // The text and image fields are filled from the campaign in the constructor, so the ad
            // is complete when it is handed to the listener.
            setIconImageUrl(mCampaign.getIconUrl());
            setMainImageUrl(mCampaign.getImageUrl());
            setTitle(mCampaign.getAppName());
            setCallToAction(mCampaign.getAdCall());
            setText(mCampaign.getAppDesc());
            // Replaces the loading listener set in loadNativeAd. From here on only clicks are
            // acted on, and any further load callbacks are ignored.
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoadError(String s) {

                }

                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    notifyAdClicked();
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {

                }
            });
        }

        @Override
        public void prepare(View view) {
            // Both the SDK and the tracker get the view, and clear unregisters it from both using
            // the same campaign.
            mNativeHandler.registerView(view, mCampaign);
            mImpressionTracker.addView(view, this);
        }

        @Override
        public void clear(@NonNull View view) {
            mNativeHandler.unregisterView(view, mCampaign);
            mImpressionTracker.removeView(view);
        }

        @Override
        public void recordImpression(View view) {
            // Called by ImpressionTracker when the view counts as seen; it only notifies MoPub.
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            mImpressionTracker.destroy();
            // Releases the handler passed in from loadNativeAd, which this ad owns once loading
            // has succeeded.
            mNativeHandler.release();
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        // All three keys must be present; null or empty values are not rejected here.
        return serverExtras != null && serverExtras.containsKey(APP_ID)
                && serverExtras.containsKey(APP_KEY)
                && serverExtras.containsKey(ADUNIT_ID);
    }

}
