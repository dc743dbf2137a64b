/*
 * Shows a Prebid banner inside the host BaseAdView. loadAdView initializes Prebid with the current
 * activity, mirroring the SDK debug flag, and only init success calls loadBanner. loadBanner picks
 * a size code from the entry, builds a PrebidBanner for the ad code, attaches the listener and
 * loads. The listener moves the loaded BannerView into the host on success and maps failures to
 * no-fill or general failure.
 */
package com.prilatec.adapter.fnc.adview;

import android.view.View;
import android.view.ViewGroup;

import com.prilatec.prebid.AdopPrebid;
import com.prilatec.prebid.adview.BaseAdListener;
import com.prilatec.prebid.adview.PrebidBanner;
import com.prilatec.prebid.listener.PrebidInitializeListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

import org.prebid.mobile.api.rendering.BannerView;

public class AdViewPrebid {
    private BaseAdView mAdView;

    private PrebidBanner PrebidView = null;

    private AdEntry adEntry 	= null;

    /**
     * Size code sent to the banner; it stays -1 until loadBanner sets it.
     */
    private int adSize = - 1;

    public View loadAdView(BaseAdView adview , AdEntry info, ARPMEntry label) {
        try {
            mAdView = adview;
            adEntry = info;

            if(Common.isDEBUG()) {
                AdopPrebid.setDebug(true);
            }

            AdopPrebid.initialize(mAdView.getCurrentActivity(), new PrebidInitializeListener() {
                @Override
                public void onInitSuccess() {
                    LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onInitSuccess");

                    loadBanner();
                }

                @Override
                public void onInitFailed(String message) {
                    LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onInitFailed : " + message);
                    mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });

        } catch (Exception ex) {
            LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "loadAdView error : " + ex.getMessage());
            mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
        // Returns whatever PrebidView holds at this moment, which is null unless loadBanner has
        // already run.
        return PrebidView;
    }

    public void loadBanner() {
        // Size code: 1 for 320x50, 2 otherwise
        adSize = 2;
        // The match is exact, so a size string with any extra characters, such as "320x50 ", keeps
        // code 2.
        if(adEntry.getbSize().equals("320x50")) {
            adSize = 1;
        }

        PrebidView = new PrebidBanner(mAdView.getCurrentActivity(), adEntry.getAdcode());
        PrebidView.setBannerListener(new BaseAdListener() {
            @Override
            public void onLoaded(BannerView view) {
                // The loaded view still has a parent, and Android lets a view have only one, so it
                // is detached before being centred into the host.
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onLoaded");

                ((ViewGroup)view.getParent()).removeView(view);
                mAdView.addView(mAdView.setPlaceCenter(view, adEntry));
                mAdView.loadSuccess(adEntry);
            }

            @Override
            public void onFailed(String message) {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onFailed");

                // Only the exact message "SDK internal error" counts as no-fill; any other
                // message, including null, is a general failure.
                if("SDK internal error".equals(message)) {
                    mAdView.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                }
                else {
                    mAdView.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }

            // Display is only logged, while clicks are forwarded to the host.
            @Override
            public void onDisplay() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onClicked");
            }

            @Override
            public void onClicked() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938" , "onClicked");
                mAdView.loadClicked(adEntry);
            }
        });

        // The size code is applied before load() starts the request.
        PrebidView.setSize(adSize);
        PrebidView.load();
    }

    /**
     * Does nothing if loadBanner never created a banner.
     */
    public void onDestroy() { if (PrebidView != null) PrebidView.onDestroy(); }
}
