/*
 * Adapts a DuAdNetwork banner to the MoPub custom-event banner contract. loadBanner checks the
 * server extras, initializes the SDK with the supplied JSON, then builds a BannerAdView and starts
 * its load. The SDK's load and error callbacks are re-posted through mHandler before they reach
 * the MoPub listener, and onInvalidate tears the view down.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerCloseStyle;
import com.duapps.ad.banner.BannerListener;
import com.duapps.ad.base.DuAdNetwork;

import java.util.Map;

public class DuBanner extends CustomEventBanner {

    private BannerAdView mBannerAdView;
    private static final String ADUNIT_ID = "adunit_id";
    private static final String JSON = "json";
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this adapter, and forwarded SDK callbacks run on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            final String placeId = serverExtras.get(ADUNIT_ID);
            String jsonData = serverExtras.get(JSON);
            DuAdNetwork.init(context.getApplicationContext(), jsonData);
            // The ad unit id must be a decimal int string; otherwise Integer.parseInt throws
            // NumberFormatException before either listener method is called.
            mBannerAdView = new BannerAdView(context, Integer.parseInt(placeId), 5, new BannerListener() {
                @Override
                public void onError(final String s) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK's error text is dropped, and every load error is reported as
                            // SERVER_ERROR.
                            customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
                        }
                    });

                }

                @Override
                public void onAdLoaded() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventBannerListener.onBannerLoaded(mBannerAdView);
                        }
                    });
                }
            });
            mBannerAdView.setCloseStyle(BannerCloseStyle.STYLE_TOP);
            mBannerAdView.load();
        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // Null when loadBanner never received valid extras, so invalidating an unconfigured
        // adapter does nothing.
        if (mBannerAdView != null) {
            mBannerAdView.onDestory();
        }
    }


    /**
     * Only checks that the keys are present, not that their values are non-null or well formed.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(ADUNIT_ID) && serverExtras.containsKey(JSON);
    }
}
