/*
 * Loads and shows a rewarded video ad for one Prebid config id and forwards its events, including
 * the earned-reward event, to an optional host listener. load replaces any earlier unit, fills the
 * new unit's configuration with video parameters, the rewarded flag, the VAST format and the
 * config id, then registers callbacks and starts the request. show displays the ad once the unit
 * reports it is loaded; the public isLoaded flag is set when an ad arrives and cleared on display.
 */
package com.prilatec.prebid.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.prebid.ADS;
import com.prilatec.prebid.ConnectionUtil;
import com.prilatec.prebid.LogUtil;

import java.util.Arrays;

import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.Signals;
import org.prebid.mobile.VideoBaseAdUnit;
import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.RewardedAdUnit;
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import org.prebid.mobile.configuration.AdUnitConfiguration;

public class PrebidReward{
    
    public final String logTag = "PrebidReward";

    public Activity activity;
    public String configId;
    public BasePrebidReward rewardAdUnit;

    public boolean isLoaded = false;

    /**
     * A non-activity context leaves activity null, and load hands that null to the new ad unit.
     */
    public PrebidReward(Context context, String configId) {
        if (context instanceof android.app.Activity) {
            this.activity = (Activity) context;;
        } else {
            this.activity = null;
        }
        this.configId = configId;


        
    }

    public PrebidReward(Activity activity, String configId) {
        Context context = activity.getApplicationContext();
        this.activity = activity;
        this.configId = configId;
    }

    
    public RewardPrebidListener listener = null;
    /**
     * Callbacks read the field when they fire, so the listener may be set or changed after load.
     */
    public void setRewardListener(RewardPrebidListener listener){
        this.listener = listener;
    }

    public void load(){

        String auctionResponse = null;

        LogUtil.write_Log(logTag, "configID : "+configId+" / auctionResponse : "+auctionResponse);

        PrebidMobile.setStoredAuctionResponse(auctionResponse);

        // Each load destroys the previous unit before building a new one, so at most one unit is
        // held at a time.
        if (rewardAdUnit != null) rewardAdUnit.destroy();
        rewardAdUnit = new BasePrebidReward(activity, configId);

        // The configuration is edited in place on the new unit and is complete before loadAd runs
        // below.
        AdUnitConfiguration adUnitConfiguration = rewardAdUnit.getAdUnitConfiguration();

        VideoBaseAdUnit.Parameters videoParams = new VideoBaseAdUnit.Parameters();
        // Four accepted video MIME types and two VAST 2.0 protocol entries, plain and wrapper, go
        // into the video parameters.
        videoParams.setMimes(Arrays.asList("video/mp4", "video/3gpp", "video/webm", "video/mkv"));
        videoParams.setProtocols(Arrays.asList(Signals.Protocols.VAST_2_0, Signals.Protocols.VAST_2_0_Wrapper));

        adUnitConfiguration.setVideoParameters(videoParams);
        adUnitConfiguration.setRewarded(true);
        adUnitConfiguration.setAdFormat(AdFormat.VAST);

        // The config id is set on the configuration as well as passed to the constructor.
        adUnitConfiguration.setConfigId(configId);

        // Logs the protocol count, which is 2 with the list built above.
        LogUtil.write_Log(logTag, "adUnitConfiguration param : "+videoParams.getProtocols().size());

        rewardAdUnit.setRewardedAdUnitListener(new RewardedAdUnitListener() {
            @Override
            public void onAdLoaded(RewardedAdUnit rewardedAdUnit) {
                LogUtil.write_Log(logTag, "onAdLoaded rewardedAdUnit response getWinningBidJson : "+rewardedAdUnit.getBidResponse().getWinningBidJson());

                isLoaded = true;
                if (listener != null) listener.onLoaded();
            }

            @Override
            public void onAdDisplayed(RewardedAdUnit rewardedAdUnit) {
                LogUtil.write_Log(logTag, "onAdDisplayed rewardedAdUnit getSeatbids : "+rewardedAdUnit.getBidResponse().getSeatbids());

                ConnectionUtil.send_Log(rewardedAdUnit.getBidResponse().getWinningBidJson(), ADS.LOGTYPE.TYPE_IMP.getName(),configId);

                // The shown ad is spent, so the flag stays false until another onAdLoaded.
                isLoaded = false;
                if (listener != null) listener.onDisplay();
            }

            @Override
            public void onAdFailed(RewardedAdUnit rewardedAdUnit, AdException e) {
                LogUtil.write_Log(logTag, "onAdFailed AdException : "+e.getMessage());

                if (listener != null) listener.onFailed(e.getMessage());
            }

            @Override
            public void onAdClicked(RewardedAdUnit rewardedAdUnit) {
                LogUtil.write_Log(logTag, "onAdClicked");

                if (listener != null) listener.onClicked();
            }

            @Override
            public void onAdClosed(RewardedAdUnit rewardedAdUnit) {
                LogUtil.write_Log(logTag, "onAdClosed");

                if (listener != null) listener.onClosed();
            }

            @Override
            public void onUserEarnedReward(RewardedAdUnit rewardedAdUnit) {
                // The reward has its own callback, separate from close; the host learns of it only
                // through onEarned.
                LogUtil.write_Log(logTag, "onUserEarnedReward");

                if (listener != null) listener.onEarned();
            }
        });

        rewardAdUnit.loadAd();
    }


    /**
     * Requires a prior load, since rewardAdUnit is null before it and after onDestroy; nothing
     * happens unless the unit itself reports a loaded ad.
     */
    public void show(){
        if (rewardAdUnit.isLoaded()) {
            LogUtil.write_Log(logTag, "reward show");
            isLoaded = true;
            rewardAdUnit.show();
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void onDestroy() {
        if (rewardAdUnit != null) {
            rewardAdUnit.destroy();
            rewardAdUnit = null;
        }
    }

    

}
