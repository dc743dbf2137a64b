/*
 * Loads a reward ad from a recommendation endpoint, shows it in RewardCoupangActivity and reports
 * each stage to the SDK reward module. loadReward stores the module and entry, builds the listener
 * and starts an RxJava task that fetches JSON on the io scheduler and checks it on the main
 * thread, where a non-empty "data" array means loaded. Show() must follow a successful load: it
 * reads the block time and count from the entry's adcode, registers the listener under the entry's
 * uuid, passes the ad data to the activity and reports the show.
 */
package com.prilatec.adapter.fnc.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.reward.coupang.RewardCoupangActivity;
import com.prilatec.adapter.fnc.reward.coupang.RewardCoupangListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardModule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class RewardCoupang {

    private String TAG = "4785dedd-9c86-11ed-a117-026864a21938";
    private Context mContext;
    private Activity mActivity;
    private RewardModule mReward;
    private AdEntry adEntry = null;
    private AdOption adOpt = null;
    private RewardCoupangListener mCoupangListener;
    private JSONArray coupangAdData;
    /**
     * Fields of the entry's adcode split on "|": fields 0 to 2 build the request URL, and Show()
     * reads fields 3 and 4 as block minutes and block count, so showing needs at least five
     * fields.
     */
    private String[] adcode;
    private int serverTimeData;
    private int serverCntData;
    private ARPMEntry mLabelEntry;

    Disposable mBackgroundTask;

    /**
     * Returns TAG whether or not setup succeeds; any exception reports error 300 and a TYPE_FAIL
     * through the module.
     */
    public String loadReward(RewardModule reward, AdEntry entry, ARPMEntry labelEntry){

        try {
            mLabelEntry = labelEntry;
            mReward = reward;
            adOpt = AdOption.getInstance();
            adEntry = entry;
            mContext = reward.getContext();
            mActivity = mReward.getCurrentActivity();

            FNCLog.write(TAG, "loadReward");

            setListener();

            load();
        } catch (Exception e) {
            new BMAdError(300).printMsg(TAG, e.getMessage());

            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return TAG;
    }

    private void load() {
        mBackgroundTask = Observable.fromCallable(()->{
            // The pipe is escaped because split takes a regular expression; "a|b|c|5|3" gives adid
            // "a", subid "b", size "c".
            adcode = this.adEntry.getAdcode().split("\\|");
            String url = String.format("https://ad.reco-host.example/adReco/?adid=%s&subid=%s&di=%s&size=%s", adcode[0],  adcode[1], this.adEntry.getAdid(), adcode[2]);
            LogUtil.write_Log("","coupang url : " + url);
            return ConnectionUtil.getJSONDataFromUrl(url);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(coupangApiResponseData -> {
            // Only a non-empty "data" array reports a load; a null response or empty array reports
            // no fill, and a missing key throws from getJSONArray into the error handler, which
            // also calls onFailedAd.
            if(coupangApiResponseData == null){
                mCoupangListener.onFailedAd();
                LogUtil.write_Log("","coupangApiResponseData null : ");
            }else{
                coupangAdData = coupangApiResponseData.getJSONArray("data");
                LogUtil.write_Log("","coupangApiResponseData : " + coupangApiResponseData.toString());
                if(coupangAdData != null && coupangAdData.length() != 0 ){
                    mCoupangListener.onLoadAd();
                }else{
                    mCoupangListener.onFailedAd();
                    LogUtil.write_Log("","coupangAdData.length() 0 : ");
                }
            }
            // The task is disposed only after a response has been handled; the error path leaves
            // it as is.
            mBackgroundTask.dispose();
        }, throwable -> {
            LogUtil.write_Log("","Coupang Data Pasing Error : " + throwable.toString());
            mCoupangListener.onFailedAd();
        });
    }

    private void setListener() {

        mCoupangListener = new RewardCoupangListener() {
            @Override
            public void onLoadAd() {
                FNCLog.write(TAG, "onLoadAd");
                // Records TAG in the module's nSuccesCode before the module marks the ad loaded.
                mReward.nSuccesCode = TAG;

                mReward.loadAd(adEntry);
            }

            @Override
            public void onFailedAd() {
                FNCLog.write(TAG, "onFailedAd");
                BMAdError error = new BMAdError(301);

                error.printMsg(TAG, "Coupang Ad Data Empty");
                // An empty response counts as TYPE_NOFILL rather than TYPE_FAIL.
                mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

            @Override
            public void onCloseAd() {
                FNCLog.write(TAG, "onCloseAd");
                mReward.loadClosed(adEntry);
            }

            @Override
            public void onClickAd() {
                FNCLog.write(TAG, "onClickAd");
                mReward.loadClicked(adEntry);
            }

            @Override
            public void onShowAd() {
                FNCLog.write(TAG, "onShowAd");
                mReward.showAd(adEntry);
            }

            @Override
            public void onCompleteAd() {
                FNCLog.write(TAG, "onCompleteAd");

                AdFrequency adBlock = AdFrequency.getInstance(mContext);
                // serverTimeData holds minutes: 5 becomes 5 * 60 * 1000 = 300000 ms, and the block
                // starts before completion is reported.
                adBlock.setAdBlockTime(serverTimeData * 60 * 1000);
                adBlock.setAdBlockCnt(serverCntData);
                adBlock.start();

                mReward.loadCompleted(adEntry);
            }

            @Override
            public void onSkipAd() {
                FNCLog.write(TAG, "onSkippedAd");

                mReward.loadSkipped(adEntry);
            }

        };
    }

    public void Show(){

        // The activity receives the same uuid as listener_key, which lets it find this listener.
        RewardCoupangActivity.setRewardCoupangListener(adEntry.getUuid(), mCoupangListener);

        String counpangTimeStr = adcode[3];
        if(counpangTimeStr != null){
            // Integer.parseInt throws NumberFormatException if the field is not numeric.
            serverTimeData = Integer.parseInt(counpangTimeStr);
        }
        String counpangCntStr = adcode[4];
        if(counpangCntStr != null){
            serverCntData = Integer.parseInt(counpangCntStr);
        }

        Intent intent = new Intent(mContext, RewardCoupangActivity.class);
        intent.putExtra("coupangAdData", coupangAdData.toString());
        intent.putExtra("serverTimeData",serverTimeData);
        intent.putExtra("serverCntData",serverCntData);
        intent.putExtra("listener_key",adEntry.getUuid());
        mActivity.startActivity(intent);
        // onShowAd fires right after startActivity, so the module resets to IDLE through showAd.
        mCoupangListener.onShowAd();
    }
}
