/*
 * Loads and shows a Prebid interstitial for a BaseInterstitial. loadInterstitial initializes
 * AdopPrebid, turning on debug mode when Common reports debug. Only after init success does
 * loadPrebidInterstitial create the ad from the entry's adcode and load it. Load, failure, display
 * and close events are forwarded to the BaseInterstitial. Show only triggers display; showAd is
 * reported from the onDisplay callback, not from Show.
 */
package com.prilatec.adapter.fnc.interstitial;

import com.prilatec.prebid.AdopPrebid;
import com.prilatec.prebid.interstitial.InterstitialPrebidListener;
import com.prilatec.prebid.interstitial.PrebidInterstitial;
import com.prilatec.prebid.listener.PrebidInitializeListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;

public class InterstitialPrebid {
    private BaseInterstitial mInterstitial;
    // 광고 데이터 받기
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    /**
     * The field has the same name as its type. It stays null until loadPrebidInterstitial runs,
     * and Show checks it for null.
     */
    private PrebidInterstitial PrebidInterstitial;
    private ARPMEntry mLabelEntry;

    public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry entry, AdOption adopt, ARPMEntry labelEntry) {
        try {
            mInterstitial = baseInterstitial;
            adEntry = entry;
            // Debug mode is only ever switched on here, never off.
            if (Common.isDEBUG()){
                AdopPrebid.setDebug(true);
            }
            // Initialization uses the current activity, and loading waits for onInitSuccess.
            AdopPrebid.initialize(mInterstitial.getCurrentActivity(), new PrebidInitializeListener() {
                @Override
                public void onInitSuccess() {
                    LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onInitSuccess");
                    loadPrebidInterstitial();
                }

                @Override
                public void onInitFailed(String status) {
                    LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onInitFailed : "+status);
                    // An init failure is reported as a general failure, and no retry is made.
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            });

        } catch (Exception e) {
            LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "loadInterstitial error : " +e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
        return "f797ee95-1172-11ed-a117-026864a21938";
    }

    private void loadPrebidInterstitial() {
        // The entry's adcode is passed as the ad identifier, and each call replaces any earlier
        // instance.
        PrebidInterstitial = new PrebidInterstitial(mInterstitial.getCurrentActivity(), adEntry.getAdcode());
        PrebidInterstitial.setInterstitialListener(new InterstitialPrebidListener() {
            @Override
            public void onLoaded() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onLoaded");
                // nSuccesCode is set before loadAd, so it holds this adapter's string when loadAd
                // runs.
                mInterstitial.nSuccesCode = "f797ee95-1172-11ed-a117-026864a21938";
                mInterstitial.loadAd();
            }

            @Override
            public void onFailed(String code) {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onFailed : " + code);
                // Only the exact message "SDK internal error" maps to no-fill; any other code,
                // including null, is a general failure.
                if("SDK internal error".equals(code)) {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
                } else {
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onDisplay() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onDisplay");
                // showAd is reported when the SDK confirms display, not when Show is called.
                mInterstitial.showAd();
            }

            @Override
            public void onClosed() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onClosed");
                mInterstitial.loadClose();
            }

            @Override
            public void onClicked() {
                LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onClicked");
            }
        });

        // The listener is attached before load, so every load result reaches it.
        PrebidInterstitial.load();
    }


    public void Show() {
        // Only checks that the instance exists, not whether onLoaded has fired.
        if(PrebidInterstitial != null) {
            PrebidInterstitial.show();
        }
    }

}
