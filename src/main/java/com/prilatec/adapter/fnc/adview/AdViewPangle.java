/*
 * Loads a Pangle banner express ad into the host BaseAdView. loadAdView records the request, uses
 * the entry's ad code as the app ID and its pub ID as the slot ID, applies consent to the SDK
 * config through GDPRSettings, and initializes the SDK; only init success calls loadPangleAd. That
 * requests a banner sized from the entry, keeps the first ad returned, attaches the interaction
 * listener and renders it, and the render callbacks decide the outcome. onDestroy releases the
 * kept ad.
 */
package com.prilatec.adapter.fnc.adview;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdViewPangle {
    private BaseAdView mAdview;
    private TTNativeExpressAd mAdViewPangle;

    private Handler mHandler;

    private AdEntry adEntry= null;
    private String APP_ID= null;
    private String ZONE_ID= null;

    private ARPMEntry mLabelEntry= null;

    public View loadAdView(BaseAdView adView, AdEntry adinfo, ARPMEntry label) {

        try {
            mAdview = adView;
            adEntry = adinfo;
            mLabelEntry = label;

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();
            // Handler() binds to the calling thread's Looper, so the init failure below is
            // delivered on the thread that called loadAdView.
            mHandler = new Handler();

            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                    .appId(APP_ID)
                    .supportMultiProcess(false);

            GDPRSettings gdprSettings = new GDPRSettings(adView.getContext());
            // setPangleAds returns the builder to use, so its result replaces the local one before
            // build().
            builder = gdprSettings.setPangleAds(builder);
            TTAdSdk.init(mAdview.getContext(), builder.build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Success : ");
                    loadPangleAd();
                }

                @Override
                public void fail(int i, String s) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Fail : [" + i + "][" + s + "]");
                    // Only the failure is posted. The success path calls loadPangleAd directly on
                    // whichever thread the SDK uses for the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
                        }
                    });
                }
            });

        } catch (Exception ex) {
            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "Exception loadAdview : " + ex.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
        }
        return mAdview;
    }

    private void loadPangleAd() {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mAdview.getContext());
        // Width and height arrive as strings and are parsed to floats; for example "320" and "50"
        // become an accepted size of 320 by 50.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ZONE_ID)
                .setExpressViewAcceptedSize(Float.parseFloat(adEntry.getWidth()), Float.parseFloat(adEntry.getHeight()))
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onError : " + ZONE_ID);
                FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "errorMsg : " + s);
                // Pangle error code 20001 is reported as no-fill, and any other code as a general
                // failure.
                if (i == 20001 ) {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                }
                else {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is treated as a general failure rather than no-fill.
                if (list == null || list.size() == 0) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onNativeExpressAdLoad Null or size 0 : " + ZONE_ID);
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName() , adEntry);
                    return;
                }

                // Only the first ad is used, and it is kept in a field so onDestroy can release
                // it.
                mAdViewPangle = list.get(0);

                mAdViewPangle.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdClicked.");
                        mAdview.loadClicked(adEntry);
                    }

                    // Showing is only logged, while clicks are forwarded to the host.
                    @Override
                    public void onAdShow(View view, int i) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdShow.");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRenderFail.");
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }

                    // The view is attached and success is reported only here; onRenderFail
                    // reports a failure.
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRenderSuccess.");
                        // The host's background is set to white before the rendered view is
                        // centred and added.
                        mAdview.setBackgroundColor(Color.WHITE);
                        mAdview.addView(mAdview.setPlaceCenter(view, adEntry));
                        mAdview.loadSuccess(adEntry);
                        mAdview.mArpmLabel.labelInBanner(mLabelEntry, mAdview, "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
                    }
                });
                // The listener is attached before render() so the render result reaches it.
                mAdViewPangle.render();
            }
        });
    }

    /**
     * Does nothing when no ad has been loaded yet.
     */
    public void onDestroy() { if(mAdViewPangle != null) mAdViewPangle.destroy();  }
}
