/*
 * Loads and shows a Pangle rewarded video for a BaseReward host. loadReward stores the host and
 * the ad entry, then builds an SDK config that uses the entry's ad code as the app id. It passes
 * that config through GDPRSettings and initializes the SDK. Only the init success callback goes on
 * to loadPangleAd, which requests a video for the entry's pub id and stores the loaded ad. The
 * ad's interaction events are then forwarded to the host's opened, clicked, closed, completed and
 * skipped callbacks. Show does nothing until an ad has been stored.
 */
package com.prilatec.adapter.fnc.reward;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardPangle {
    private BaseReward mReward;
    /**
     * Set only in onRewardVideoAdLoad. Show checks it for null, so calling Show before a load
     * succeeds does nothing.
     */
    private TTRewardVideoAd mTTRewardVideoAd = null;

    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    /**
     * Both ids are taken from the ad entry in loadReward: the ad code becomes the SDK app id, and
     * the pub id becomes the ad slot's code id.
     */
    private String APP_ID = null;
    private String ZONE_ID = null;

    /**
     * Kept for Show, which passes it to the host's label call after the video is presented.
     */
    private ARPMEntry mLabelEntry;

    public RewardPangle() {

    }

    /**
     * Returns the tag string at once; the load outcome reaches the host later, through the init
     * and load callbacks. An exception thrown during setup is caught and reported as a generic
     * failure.
     */
    public String loadReward(BaseReward view, AdEntry data, AdOption opt, ARPMEntry labelEntry) {

        try {

            mReward = view;
            adOpt = opt;
            adEntry = data;

            mLabelEntry = labelEntry;

            APP_ID = adEntry.getAdcode();
            ZONE_ID = adEntry.getPubid();


            TTAdConfig.Builder _configBuilder = new TTAdConfig.Builder()
                    .appId(APP_ID)
                    .supportMultiProcess(false);

            // The consent helper receives the builder and returns the one that is actually built,
            // so any consent flags it sets end up in the init config.
            TTAdConfig.Builder configBuilder = new GDPRSettings(mReward.getContext()).setPangleAds(_configBuilder);
            TTAdSdk.init(mReward.getContext(), configBuilder.build(),new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // Pangle SDK Init 성공
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Success");

                    // Loading starts only from this callback, so no ad request is made before the
                    // SDK reports that init succeeded.
                    loadPangleAd();



                }
                // Init failure is logged and reported to the host as a generic failure.
                @Override
                public void fail(int code, String msg) {
                    // Pangle SDK Init 실패
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Fail : [" + code + "][" + msg + "]");
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });



        } catch (Exception e) {
            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "Exception loadAdview : " + e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), data);
        }

        return "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
    }

    private void loadPangleAd(){

        // The SDK state is checked again here. If the SDK does not report init success, the host
        // gets a generic failure and no request is made.
        if (TTAdSdk.isInitSuccess()) {

            // 성공 후 광고 Load 처리

            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "loadPangleAd init ok");
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mReward.getContext());

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(ZONE_ID)
                    .build();

            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onError : " + ZONE_ID);
                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "errorMsg : " + message);

                    // Error code 20001 is reported to the host as no-fill; every other code is
                    // reported as a generic failure.
                    if(code == 20001){
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    } else{
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }


                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRewardVideoAdLoad.");

                    // The ad is stored before its listener is attached, so Show can present this
                    // ad later.
                    mTTRewardVideoAd = ad;

                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdShow.");
                            mReward.loadOpened(adEntry);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdVideoBarClick.");
                            mReward.loadClicked(adEntry);
                        }

                        @Override
                        public void onAdClose() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdClose.");
                            mReward.loadClosed(adEntry);
                        }

                        @Override
                        public void onVideoComplete() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onVideoComplete.");

                        }

                        @Override
                        public void onVideoError() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onVideoError.");

                        }

                        // Completion is reported to the host from reward verification.
                        // onVideoComplete above only writes a log line.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRewardVerify.");
                            mReward.loadCompleted(adEntry);
                        }

                        @Override
                        public void onSkippedVideo() {
                            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onSkippedVideo.");
                            mReward.loadSkipped(adEntry);
                        }
                    });

                    // The success code is set on the host before loadAd, so it is already in place
                    // when the host is told the ad has loaded.
                    mReward.nSuccesCode = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
                    mReward.loadAd(adEntry);
                }

                // Caching only writes a log line; the host was already told about the load in
                // onRewardVideoAdLoad.
                @Override
                public void onRewardVideoCached() {

                    FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onRewardVideoCached.");
                }
            });

        } else {

            FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "isInitSuccess failed");

            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    public void Show(){

        // The steps run in a fixed order: the SDK presents the video, then the host is told the ad
        // was shown, then the label is applied with this adapter's tag.
        if(mTTRewardVideoAd != null){

            mTTRewardVideoAd.showRewardVideoAd(mReward.getCurrentActivity());

            mReward.showAd(adEntry);

            mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "640ab9f2-d8b8-11eb-8e02-021baddf8c08");

        }

    }
}
