/*
 * Loads and shows a full-screen video interstitial for one Prebid config id and forwards each ad
 * event to an optional host listener. load replaces any earlier ad unit with a new one limited to
 * the video format, registers callbacks and starts the request; show then displays it once the
 * unit reports it is loaded. The public isLoaded flag is set when an ad arrives and cleared on
 * display or reload, and each display sends the winning bid JSON as an impression log.
 */
package com.prilatec.prebid.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.prebid.ADS;
import com.prilatec.prebid.ConnectionUtil;
import com.prilatec.prebid.LogUtil;

import java.util.EnumSet;

import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;

public class PrebidInterstitial{
    
    public final String logTag = "PrebidInterstitial";

    public Activity activity;
    public String configId;
    public InterstitialAdUnit interstitialAdUnit;

    public boolean isLoaded = false;

    /**
     * A non-activity context leaves activity null, and load passes that null to the new ad unit.
     */
    public PrebidInterstitial(Context context, String configId) {
        if (context instanceof android.app.Activity) {
            this.activity = (Activity) context;;
        } else {
            this.activity = null;
        }
        this.configId = configId;


        
    }

    public PrebidInterstitial(Activity activity, String configId) {
        Context context = activity.getApplicationContext();
        this.activity = activity;
        this.configId = configId;
    }

    
    public InterstitialPrebidListener listener = null;
    /**
     * Callbacks read the field when they fire, so the listener may be set or changed after load.
     */
    public void setInterstitialListener(InterstitialPrebidListener listener){
        this.listener = listener;
    }

    public void load(){

        String auctionResponse = null;

        LogUtil.write_Log(logTag, "configID : "+configId+"/ auctionResponse : "+auctionResponse);

        PrebidMobile.setStoredAuctionResponse(auctionResponse);


        LogUtil.write_Log(logTag, "loadInterstitial Activity");


        // Destroy the unit from a previous load and clear the flag so an old ad is not reported as
        // ready.
        if (interstitialAdUnit != null) {
            interstitialAdUnit.destroy();
            isLoaded = false;
        }
        // EnumSet.of(AdUnitFormat.VIDEO) restricts this unit to video creatives.
        interstitialAdUnit = new InterstitialAdUnit(activity, configId, EnumSet.of(AdUnitFormat.VIDEO));

        interstitialAdUnit.setInterstitialAdUnitListener(new InterstitialAdUnitListener() {
            @Override
            public void onAdLoaded(InterstitialAdUnit interstitialAdUnit) {
                LogUtil.write_Log(logTag, "onAdLoaded interstitialAdUnit getWinningBidJson : "+interstitialAdUnit.getBidResponse().getWinningBidJson());
                isLoaded = true;
                if (listener != null) listener.onLoaded();
            }

            @Override
            public void onAdDisplayed(InterstitialAdUnit interstitialAdUnit) {
                LogUtil.write_Log(logTag, "onAdDisplayed interstitialAdUnit getSeatbids : "+interstitialAdUnit.getBidResponse().getSeatbids());

                ConnectionUtil.send_Log(interstitialAdUnit.getBidResponse().getWinningBidJson(), ADS.LOGTYPE.TYPE_IMP.getName(),configId);

                // Once shown the ad is spent, so the flag drops until the next successful load.
                isLoaded = false;
                if (listener != null) listener.onDisplay();
            }
            @Override
            public void onAdFailed(InterstitialAdUnit ad, AdException e) {
                LogUtil.write_Log(logTag, "onAdFailed AdException : "+e.getMessage());

                if (listener != null) listener.onFailed(e.getMessage());
            }

            @Override
            public void onAdClicked(InterstitialAdUnit interstitialAdUnit) {
                LogUtil.write_Log(logTag, "onAdClicked");
                if (listener != null) listener.onClicked();
            }

            @Override
            public void onAdClosed(InterstitialAdUnit interstitialAdUnit) {
                LogUtil.write_Log(logTag, "onAdClosed");
                if (listener != null) listener.onClosed();
            }
        });

        interstitialAdUnit.loadAd();
    }


    /**
     * Requires load to have run, since the unit field is null before it and after onDestroy; it
     * checks the unit's own loaded state, not the public flag, and does nothing when no ad is
     * ready.
     */
    public void show(){
        if (interstitialAdUnit.isLoaded()) {
            LogUtil.write_Log(logTag, "interstitial show");
            isLoaded = true;
            interstitialAdUnit.show();
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void onDestroy() {
        if (interstitialAdUnit != null) {
            interstitialAdUnit.destroy();
            interstitialAdUnit = null;
        }
    }

    

}
