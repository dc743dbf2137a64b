/*
 * Bridges Vungle rewarded video into the host BaseReward lifecycle. loadReward stores the request
 * objects, takes the Vungle app ID from the entry's ad code and the placement from its pub ID, and
 * starts initialization; only the init success callback calls rewardLoad to fetch that placement.
 * The load callback either shows at once or hands control back through mReward.loadAd. Show then
 * plays the placement through the play callback, which turns Vungle events into BaseReward opened,
 * clicked, completed, skipped, closed and failed notifications. Show reads ZONE_ID, adEntry and
 * mLabelEntry, so it depends on an earlier loadReward call.
 */
package com.prilatec.adapter.fc.reward;

import android.app.Activity;

import com.prilatec.adapter.fc.FCLog;
import com.prilatec.adapter.fc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class RewardVungle {

    private Activity mActivity;
    private BaseReward mReward;
    private AdEntry adEntry				= null;
    private ARPMEntry mLabelEntry		= null;
    private AdOption adOpt              = null;

    private String APP_ID				= null;
    private String ZONE_ID				= null;

    /**
     * Returns right after starting initialization, before any ad is loaded, and the outcome
     * arrives later through mReward callbacks. The returned string is the same identifier used in
     * the log calls and stored as nSuccesCode on load.
     */
    public String loadReward (BaseReward loader, AdEntry adinfo, AdOption mOpt, ARPMEntry label) {
        this.mReward				= loader;
        this.adEntry				= adinfo;
        this.adOpt                  = mOpt;
        this.mLabelEntry			= label;

        APP_ID	= adEntry.getAdcode();
        ZONE_ID = adEntry.getPubid();

        mActivity	= mReward.getCurrentActivity();

        // Initialization is asynchronous: loading starts only from onSuccess, an init error
        // reports a TYPE_FAIL load failure, and onAutoCacheAdAvailable only logs.
        Vungle.init(APP_ID, mActivity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "init onSuccess");

                rewardLoad();
            }

            @Override
            public void onError(VungleException vungleException) {
                FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "init onError : "+vungleException.getLocalizedMessage());
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName() , adEntry);
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "init onAutoCacheAdAvailable : "+s);
            }
        });

        // Consent settings are applied after Vungle.init has been called, using the reward's
        // context rather than the activity.
        GDPRSettings settings = new GDPRSettings(mReward.getContext());
        settings.setVungleAds();

        return "1e1947d2-eff2-11e9-9e1d-02c31b446301";
    }

    private void rewardLoad(){
        try {
            // Initialization is checked again before loading. If it is not complete, or loadAd
            // throws, the reward receives a TYPE_FAIL failure instead of a load callback.
            if(Vungle.isInitialized()){
                Vungle.loadAd(ZONE_ID, loadAdCallback);
            }
            else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        } catch (Exception ex) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301", "exception load fail : " + ex.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    /**
     * As a field initializer it exists from construction, so it is ready when rewardLoad hands it
     * to Vungle. On load it stamps nSuccesCode. It then shows at once when adOpt.isDirect() is
     * true; otherwise it calls mReward.loadAd so the host decides when to show.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdLoad : " + placementId);
            mReward.nSuccesCode = "1e1947d2-eff2-11e9-9e1d-02c31b446301";
            if(adOpt.isDirect()) {
                mReward.show();

            }
            else {
                mReward.loadAd(adEntry);
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onError : " + placementId + " / VungleException : " + exception.getLocalizedMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    };

    /**
     * Plays only if Vungle reports the placement ready, and otherwise reports TYPE_FAIL. The
     * config sets orientation value 2 and keeps the back button from working immediately. The
     * incentivized fields set the user ID and the texts Vungle shows when the viewer tries to
     * close early.
     */
    public void Show() {
        if (Vungle.canPlayAd(ZONE_ID)) {
            final AdConfig vungleConfig = new AdConfig();
            vungleConfig.setAdOrientation(2);
            vungleConfig.setBackButtonImmediatelyEnabled(false);

            Vungle.setIncentivizedFields("user_id", "Are your sure close Ad?", "you will be lost reward", "replay", "close");
            Vungle.playAd(ZONE_ID, vungleConfig, vunglePlayAdCallback);

            // showAd and the reward label are triggered right after playAd is requested, without
            // waiting for any play callback.
            mReward.showAd(adEntry);
            mReward.mArpmLabel.labelInReward(mLabelEntry, mReward, "1e1947d2-eff2-11e9-9e1d-02c31b446301");

        }else {
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName() , adEntry);
        }
    }

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        // The creative ID callback is what reports the ad as opened; onAdStart only logs.
        @Override
        public void creativeId(String creativeId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "creativeId : " + creativeId);
            mReward.loadOpened(adEntry);

        }

        @Override
        public void onAdStart(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdStart : " + placementId);

        }

        // A view that did not complete reports skipped and then closed, while a completed view
        // reports only closed; for example wasSuccessfulView=false gives loadSkipped followed by
        // loadClosed.
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdEnd : " + placementId + " / complete : " + wasSuccessfulView + " / isCTAClicked : " + wasCallToActionClicked);

            if (!wasSuccessfulView) {
                mReward.loadSkipped(adEntry);

            }
            mReward.loadClosed(adEntry);
        }

        // This single-argument overload only logs; closing is reported by the three-argument form.
        @Override
        public void onAdEnd(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdEnd : " + placementId);
        }

        @Override
        public void onAdClick(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdClick : " + placementId);
            mReward.loadClicked(adEntry);
        }

        // The reward grant is reported as loadCompleted, separately from the close event.
        @Override
        public void onAdRewarded(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdRewarded : " + placementId);
            mReward.loadCompleted(adEntry);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdLeftApplication : " + placementId);
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onError : " + placementId + " / VungleException : " + exception.getLocalizedMessage());

            // Vungle exception code 1 is reported as no-fill, and every other code as a general
            // failure.
            if (exception.getExceptionCode() == 1) {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }else {
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        }

        @Override
        public void onAdViewed(String placementId) {
            FCLog.write("1e1947d2-eff2-11e9-9e1d-02c31b446301" , "onAdViewed : " + placementId);
        }
    };
}
