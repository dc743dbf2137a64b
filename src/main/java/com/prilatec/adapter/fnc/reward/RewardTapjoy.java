/*
 * Loads and shows a Tapjoy rewarded placement for a BaseReward host. loadReward first rejects a
 * zone id that is already in the static loadedZoneIdMap. Otherwise it connects with the entry's ad
 * code as the app id. When the connect succeeds, it starts a five-second timeout and calls
 * rewardLoad, which requests content for the placement named by the pub id. iListener and
 * vListener turn placement and video events into host callbacks, mostly posted to the UI thread.
 * They share mTimerTask with the timeout, so a success response that arrives after the timeout has
 * fired is ignored. Show needs content to be ready, and onStart and onStop need loadReward to have
 * run first.
 */
package com.prilatec.adapter.fnc.reward;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class RewardTapjoy {
    private BaseReward mReward;
    private Timer mTimer;
    /**
     * Non-null only while a timeout is pending. stopTimer clears it, and onRequestSuccess uses
     * that to tell the timeout has already reported failure.
     */
    private TimerTask mTimerTask;

    private AdEntry  adEntry  = null;
    private AdOption adOpt    = null;
    /**
     * Set by onVideoComplete and read on dismiss to decide whether the host also receives
     * loadSkipped.
     */
    private boolean  isRewarded = false;

    private String APP_ID = "";
    private String ZONE_ID = "";

    private TJPlacement rewardPlacement;

    // mapOfLoadedZoneId 컬렉션
    private static HashMap<String, String> loadedZoneIdMap = new HashMap<String, String>();

    /**
     * Passed to getPlacement in rewardLoad. It settles the load result and reports show, click and
     * dismiss events to the host.
     */
    TJPlacementListener iListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {

            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","onRequestSuccess placemnet name : " + tjPlacement.getName());

            // Cancels the timeout started on connect, so its loadFailed does not follow a real
            // response. A response after the timeout has already fired is ignored.
            if (mTimerTask == null) {
                return;
            }
            stopTimer();

            // Available content marks the zone as loaded and reports loadAd on the UI thread. A
            // successful response with no content is reported as a generic failure.
            if (tjPlacement.isContentAvailable()) {
                FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","ContentAvailable");
                // Set before the UI-thread post, so the success code is already on the host when
                // loadAd runs.
                mReward.nSuccesCode = "6c470ac8-6069-11eb-8e02-021baddf8c08";
                // loadedZoneIdMap 컬렉션에 put
                loadedZoneIdMap.put(ZONE_ID, ZONE_ID);
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mReward.loadAd(adEntry);
                    }
                });
            }
            else {
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, final TJError tjError) {

            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onRequestFailure : " + tjError.code + " / msg : " + tjError.message);

            // Cancels the pending timeout so it does not fire after this failure has been
            // reported.
            stopTimer();

            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onContentReady");
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onContentShow");
            mReward.loadOpened(adEntry);
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onContentDismiss");

            // If onVideoComplete never ran, the dismiss is reported as a skip before the close. In
            // both cases the close follows and the zone is unmarked, so the same zone can load
            // again.
            if (!isRewarded) {
                mReward.loadSkipped(adEntry);
            }

            mReward.loadClosed(adEntry);

            loadedZoneIdMap.remove(ZONE_ID);
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest action, String s) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onPurchaseRequest RequestId : " + action.getRequestId() + " / s : " + s);
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest action, String s, int i) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onRewardRequest RequestId:" + action.getRequestId() + " / s " + s + "/ i : " + i);
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementListener onClick");
            mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mReward.loadClicked(adEntry);
                }
            });
        }

    };

    /**
     * Attached to the placement in rewardLoad. Video completion is what marks the reward and
     * reports loadCompleted.
     */
    TJPlacementVideoListener vListener = new TJPlacementVideoListener() {

        @Override
        public void onVideoStart(TJPlacement tjPlacement) {

            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementVideoListener onVideoStart");
        }

        @Override
        public void onVideoError(final TJPlacement tjPlacement, final String s) {

            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementVideoListener onVideoError : " + s);
            // A video error can end the content without a dismiss, so the zone is freed here too.
            loadedZoneIdMap.remove(ZONE_ID);
            mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {

            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","TJPlacementVideoListener onVideoComplete");
            // Set synchronously before the post, so a later dismiss sees the reward and does not
            // report a skip.
            isRewarded = true;
            mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mReward.loadCompleted(adEntry);
                }
            });
        }
    };


    /**
     * Returns the tag in every case. The outcome reaches the host later, through the connect,
     * request, video or timeout callbacks, or through the immediate failure below.
     */
    public String loadReward(BaseReward view, AdEntry data, AdOption opt, ARPMEntry labelEntry) {

        mReward = view;
        adOpt = opt;
        adEntry = data;
        mLabelEntry = labelEntry;

        APP_ID = adEntry.getAdcode();
        ZONE_ID = adEntry.getPubid();

        // 이전과 동일한 zoneID
        FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "loadedZoneIdMap = " +( loadedZoneIdMap.get(ZONE_ID) != null));
        // loadedZoneIdMap is static, so it is shared by every instance. A zone that has content
        // loaded and not yet dismissed or ended by a video error fails here at once, without
        // connecting.
        if(loadedZoneIdMap.get(ZONE_ID) != null) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08","Tapjoy ad was loaded with the same ZoneID.");
            mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });
            return "6c470ac8-6069-11eb-8e02-021baddf8c08";
        }

        Hashtable<String, String> connectFlags = new Hashtable<String, String>();

        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        // Connect uses the application context. The activity is set separately in rewardLoad,
        // before the placement is created.
        Tapjoy.connect(mReward.getCurrentActivity().getApplicationContext(), APP_ID, connectFlags, new TJConnectListener() {

            @Override
            public void onConnectSuccess() {
                FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "onConnectSuccess");
                // The timeout starts only after connecting, so it limits the content request and
                // not the connect. A connect failure therefore has no timer to stop.
                startTimer();
                rewardLoad();
            }

            @Override
            public void onConnectFailure() {
                FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "onConnectFailure");
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        });
        return "6c470ac8-6069-11eb-8e02-021baddf8c08";
    }

    private void rewardLoad() {
        try {

            if (Tapjoy.isConnected()) {

                // A child-directed option marks the user as below the consent age before any
                // content is requested.
                if(adOpt.isChildDirected()){
                    TJPrivacyPolicy.getInstance().setBelowConsentAge(true);
                }

                Tapjoy.setActivity( mReward.getCurrentActivity());
                rewardPlacement = Tapjoy.getPlacement(ZONE_ID,iListener);
                rewardPlacement.setVideoListener(vListener);
                rewardPlacement.requestContent();

            } else {
                // Both failure paths stop the timer before reporting, so the timeout does not send
                // a second failure.
                stopTimer();
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }


        } catch(Exception e) {
            FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Exception loadReward : " + e.getMessage());
            stopTimer();
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }
    /**
     * Stored by loadReward and passed to the host's label call in Show.
     */
    private ARPMEntry mLabelEntry;
    public void Show(){

        FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Show : " + (rewardPlacement != null && rewardPlacement.isContentReady()));
        // Show does nothing beyond the log line unless content is ready. When it is, the steps run
        // as showContent, then the host's showAd, then the label.
        if(rewardPlacement != null && rewardPlacement.isContentReady()){
            rewardPlacement.showContent();
            mReward.showAd(adEntry);
            mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "6c470ac8-6069-11eb-8e02-021baddf8c08");
        }


    }

    private void startTimer() {
        // Any earlier timer is cancelled first, so at most one timeout is pending at a time.
        stopTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 5 * 1000 = 5000 ms. Clearing mTimerTask
                // first makes a late onRequestSuccess return early, and the failure is posted to
                // the UI thread.
                stopTimer();
                mReward.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 5 * 1000);
    }

    private void stopTimer() {
        FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Call stopTimer");
        // Each part is checked for null, so a call with nothing pending only writes the log line.
        if( mTimerTask != null ) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if( mTimer != null ) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Forwards the host activity's lifecycle to Tapjoy. mReward must already have been set by
     * loadReward.
     */
    public void onStart() {
        Tapjoy.onActivityStart(mReward.getCurrentActivity());
    }
    public void onStop() {
        Tapjoy.onActivityStop(mReward.getCurrentActivity());
    }
}
