/*
 * Drives one reward ad slot: load() asks the serving server for ad entries through
 * DataParsingTask, then either hands a single entry with one of two known ad-type ids straight to
 * callOBHAd, or gives the whole list to the SDK's reward module, which can call back into
 * callOBHAd through a cross-call listener. callAdNetwork then loads RewardGoogleAdMob, whose
 * results come back through loadAd, showAd, loadCompleted, loadClicked, loadSkipped, loadClosed
 * and loadFailed, which update state, log through ConnectionUtil and notify the RewardListener.
 * The string loadStatus moves IDLE to LOADING to LOADED and back to IDLE on show or failure, while
 * nSuccesCode selects the network show() uses. setAdInfo must run before load, because
 * reqServingData and callAdNetwork dereference mAdinfo.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.CrossCallListener;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.userinfo.DeviceInfo;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

/**
 * Reward module. Loads reward ads through Google AdMob or Bidmad and reports events to a
 * {@link RewardListener}.
 */
public class RewardModule extends BaseAdLayout {

    private Context mContext = null;
    private Activity mActivity;
    private DeviceInfo info = null;

    private RewardGoogleAdMob AdnetworkGoogleAdMob = null;

    private RewardListener mRewardListener = null;

    /**
     * SDK reward module created in callBidmadAd when serving data goes to the list path; its
     * onShowAd clears this reference, so show() does nothing further until the next load.
     */
    private com.prilatec.sdk.reward.RewardModule mBidmadReward;

    /**
     * Current entry; callOBHAd replaces it with the entry chosen by serving, so setObhVersion
     * after a load targets that entry.
     */
    protected AdEntry mAdinfo = null;
    /**
     * Ad-type id of the network that filled the ad; "-1" means none, which sends show() to its
     * default branch.
     */
    protected String nSuccesCode = "-1";
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();

    public RewardModule(Activity parentActivity) {
        super(parentActivity);
        // The application context is used for device info and AdFrequency, while the activity is
        // kept separately and returned by getCurrentActivity for building ad modules and for some
        // logs.
        mContext = parentActivity.getApplicationContext();
        mActivity = parentActivity;
        initUI();
    }

    //Initialize AdInfo property
    public void setAdInfo(String zoneid){

        // Replaces any previous entry; setObhVersion dereferences mAdinfo, so calling it before
        // this throws NullPointerException.
        mAdinfo = new AdEntry(zoneid);
    }

    //Initialize obhVersion property
    public void setObhVersion(String obhVersion){
        mAdinfo.setObhversion(obhVersion);
    }

    /**
     * Collect device info and initialize Mobile Ads.
     */
    protected void initUI() {
        // Any exception here is only logged, so construction does not fail from device info or
        // Mobile Ads initialization.
        try {
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            MobileAds.initialize(getContext());
            OBHLog.write("AdmobOpenBiddingHeler", "OpenBiddingHelper Reward");
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "initUI error : " + e.getMessage());
        }
    }

    /**
     * Make a server call to show an ad.
     * Requests serving data only if the ad status is <b>IDLE</b>; notifies the load again if already <b>LOADED</b>.
     */
    public void load() {
        try {
            OBHLog.write("AdmobOpenBiddingHeler", "loadStatus : " + loadStatus);

            // Only IDLE starts a request; a call while LOADING is ignored, and a call while LOADED
            // passes null to loadAd, which skips the load log and only calls the listener's
            // onLoadAd again.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(getContext());
            } else if (isLoaded() == true) {
                loadAd(null);
            }
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseReward load error : " + e.toString());
        }
    }

    public void show() {

        // Either known ad-type id shows through RewardGoogleAdMob; any other value, including
        // "-1", falls back to the SDK module if it reports loaded, and otherwise nothing is shown.
        switch (nSuccesCode){
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":

                AdnetworkGoogleAdMob.Show();

                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":

                AdnetworkGoogleAdMob.Show();

                break;
            default:

                if (mBidmadReward != null && mBidmadReward.isLoaded() == true) {

                    mBidmadReward.show();
                }

                break;
        }
    }

    private String getZoneId(){
        return mAdinfo != null ? mAdinfo.getZoneid() : null;
    }

    /**
     * Check if ad is downloaded.
     *
     * @return boolean <b>true</b> if loaded <b>false</b> otherwise.
     */
    public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When AdFrequency reports blocking, the listener receives onCompleteAd as though the ad had
     * been watched, and true is returned.
     */
    public boolean doAdBlock() {
        if (AdFrequency.getInstance(mContext).isAdBlock()) {
            if (this.mRewardListener != null) {
                mRewardListener.onCompleteAd();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the listener to receive invokes.
     *
     * @param listener
     */
    public void setRewardListener(RewardListener listener) {
        mRewardListener = listener;
    }

    public RewardListener getRewardListener() {
        return mRewardListener;
    }

    protected void loadAd(AdEntry adEntry) {
        // For a cross-called entry of the first known ad type, the result goes back to the SDK
        // module through sendCallResult instead of the listener; every other path marks LOADED,
        // logs the load only on the IDLE or LOADING to LOADED change, and notifies the listener.
        boolean isCrossCall = adEntry != null ? adEntry.isCrossCall() : false ;

        if( isCrossCall == true  && "e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(adEntry.getAdtype())){
            loadStatus = ADS.LOADSTATUS.LOADED.getName();
            sendCallResult(ADS.LOGTYPE.TYPE_LOAD.getName(), adEntry);
        } else {
            if (isLoaded() == false) {
                loadStatus = ADS.LOADSTATUS.LOADED.getName();

                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adEntry);
            }

            if (mRewardListener != null) {
                mRewardListener.onLoadAd();
            }
        }
    }

    protected void showAd(AdEntry adEntry) {

        // Both resets come before logging, so the next load() starts a fresh server request.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";

        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adEntry);
        if (mRewardListener != null) {
            mRewardListener.onShowAd();
        }
    }

    protected void loadCompleted(AdEntry adEntry) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), adEntry);
        if (mRewardListener != null) {
            mRewardListener.onCompleteAd();
        }
    }

    /**
     * Unlike the other event handlers, closing sends no server log.
     */
    protected void loadClosed(AdEntry adEntry) {
        if (mRewardListener != null) {
            mRewardListener.onCloseAd();
        }
    }

    protected void loadClicked(AdEntry adEntry) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEntry);

        if (mRewardListener != null) {
            mRewardListener.onClickAd();
        }
    }

    protected void loadSkipped(AdEntry adEntry) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), adEntry);

        if (mRewardListener != null) {
            mRewardListener.onSkipAd();
        }
    }

    protected void loadFailed(String msg, AdEntry adEntry) {
        // Cross-called entries of the first known type hand the failure message to the SDK module
        // and leave loadStatus unchanged; otherwise a non-null entry logs both the failure and a
        // no-show, the state returns to IDLE, and the listener gets the message of error 111.
        boolean isCrossCall = adEntry != null ? adEntry.isCrossCall() : false ;
        if( isCrossCall == true  && "e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(adEntry.getAdtype())){
            sendCallResult(msg, adEntry);
        } else {
            if (adEntry != null) {
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), msg, adEntry);
                ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adEntry);
            }

            loadStatus = ADS.LOADSTATUS.IDLE.getName();

            if (mRewardListener != null) {
                BMAdError error = new BMAdError(111);

                mRewardListener.onLoadFailAd(error.printMsg());
            }
        }
    }

    /*-----------------------------------------------------------------------------------
     * bidmad Ad
     *-----------------------------------------------------------------------------------*/
    private void callBidmadAd(
            RewardModule bidmadReward,
            List<AdEntry> arrayAdEntry
    ) {
        // Each SDK module event is forwarded to the listener of bidmadReward, which is this module
        // passed from reqServingData; load, fail and show also update loadStatus so isLoaded and
        // load() stay in step.
        mBidmadReward = new com.prilatec.sdk.reward.RewardModule(getCurrentActivity());
        mBidmadReward.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd() {

                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                bidmadReward.getRewardListener().onLoadAd();
            }

            @Override
            public void onLoadFailAd(BMAdError error) {

                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                bidmadReward.getRewardListener().onLoadFailAd(error);
            }

            @Override
            public void onShowAd() {
                // Dropping the reference means show() cannot replay the same ad; a new load() must
                // build a new module.
                mBidmadReward = null;

                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                bidmadReward.getRewardListener().onShowAd();
            }

            @Override
            public void onCompleteAd() {

                bidmadReward.getRewardListener().onCompleteAd();
            }

            @Override
            public void onCloseAd() {

                bidmadReward.getRewardListener().onCloseAd();
            }

            @Override
            public void onClickAd() {

                bidmadReward.getRewardListener().onClickAd();
            }

            @Override
            public void onSkipAd() {

                bidmadReward.getRewardListener().onSkipAd();
            }
        });

        // Entries the SDK module hands back here go through callOBHAd; those reporting isCrossCall
        // are answered by loadAd and loadFailed through sendCallResult.
        mBidmadReward.setCrossCallListener(new CrossCallListener() {
            @Override
            public void onCalled(AdEntry adEntry) {

                callOBHAd(adEntry);
            }
        });
        // Stamps this helper's SDK version on the entry, overriding any value set through
        // setObhVersion.
        mAdinfo.setObhversion(Constant.getSDKVersion());
        mBidmadReward.load(mAdinfo, arrayAdEntry);
    }

    /*-----------------------------------------------------------------------------------
     * Google AdMob - Reward Ad
     *-----------------------------------------------------------------------------------*/
    private void callAdNetwork(String zoneId) {

        OBHLog.write("AdmobOpenBiddingHeler", "callAdNetwork");

        // Cross-called entries skip the request log and the weight check; direct entries log a
        // request and, when AdWeight.isHit rejects the entry's weight, blank zoneId so the switch
        // fails.
        boolean isCrossCall = mAdinfo.isCrossCall();

        if(!isCrossCall){

            ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);

            boolean isHit = AdWeight.isHit(mAdinfo.getWeight());
            if(!isHit) zoneId = "";
        }

        // Both known ad-type ids share one branch that builds a new RewardGoogleAdMob per load;
        // any other id, including the blanked one, reports TYPE_FAIL through loadFailed.
        switch (zoneId) {
            case "e2678be7-2fbf-11ec-8e02-021baddf8c08":

            case "ce56da00-1a18-11e9-9ed2-02c31b446301":

                AdnetworkGoogleAdMob = new RewardGoogleAdMob();
                AdnetworkGoogleAdMob.loadReward(this, mAdinfo);
                break;

            default:
                BMAdError error = new BMAdError(111);
                error.printMsg();
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);

                break;
        }
    }

    /**
     * Send a request to the server for serving data.
     */
    private void reqServingData(Context context) {

        // info comes from initUI; the country is upper-cased before being sent with the request.
        mAdinfo.setCountry(info.getCountry().toUpperCase());

        // Cleared so that the previous network id cannot choose show()'s branch while the new
        // request is in progress.
        nSuccesCode = "-1";

        new DataParsingTask(ADS.ADTYPE.TYPE_REWARD.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adentrys) {
                boolean isMultiCall = adentrys.size() > 1;
                boolean isHasAdNetworkId = false;

                // Only the first entry's ad type decides whether a direct call is possible.
                String zoneId = adentrys.get(0).getAdtype();

                switch (zoneId) {
                    case "ce56da00-1a18-11e9-9ed2-02c31b446301":

                    case "e2678be7-2fbf-11ec-8e02-021baddf8c08":

                        isHasAdNetworkId = true;
                        break;

                    default:

                        break;
                }

                // A single entry with a known ad network id is called directly; otherwise Bidmad handles the list
                if(!isMultiCall && ( adentrys.size() != 1 || isHasAdNetworkId) ){
                    // Clearing the flag makes loadAd and loadFailed report to the listener, since
                    // no SDK module is created on this path for sendCallResult to use.
                    adentrys.get(0).setCrossCall(false);
                    callOBHAd(adentrys.get(0));
                }else{
                    callBidmadAd(RewardModule.this, adentrys);
                }
            }

            @Override
            public void fail() {
                OBHLog.write("AdmobOpenBiddingHeler", "Banner Ad Data Parsing Failed");

                // A parsing failure reports error 113 and fails with a null entry, so loadFailed
                // skips its server logs but still resets to IDLE and notifies the listener.
                BMAdError error = new BMAdError(113);

                error.printMsg(null, "Banner Ad Data Parsing Failed");

                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
            }
        }).start();
    }


    /*---------------------------------------------------------------------------
     * Open Bidding Handler
     *---------------------------------------------------------------------------*/
    public void callOBHAd(AdEntry adEntry) {
        // Later logs and setObhVersion now use the chosen entry instead of the one from setAdInfo.
        mAdinfo = adEntry;
        OBHLog.write("AdmobOpenBiddingHeler", "callOBHAd : " + mAdinfo.toString());
        callAdNetwork(mAdinfo.getAdtype());
    }

    public void sendCallResult(String eventType, AdEntry result){
        // Needs mBidmadReward, which exists only after callBidmadAd; cross-called entries reach
        // here only through that module's listener.
        mBidmadReward.processCallResult(eventType, result);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }
}
