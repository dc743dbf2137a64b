/*
 * Loads and shows a rewarded ad through the Prebid SDK for a BaseReward host. loadReward turns on
 * SDK debug mode when the app runs in debug, then initializes the SDK with the host's current
 * activity. Only a successful init calls loadPrebidReward. That method builds a PrebidReward for
 * the entry's ad code, forwards its listener events to the host's callbacks and starts the load.
 * Show presents the ad only after a PrebidReward has been created.
 */
package com.prilatec.adapter.fnc.reward;

import android.app.Activity;

import com.prilatec.prebid.AdopPrebid;
import com.prilatec.prebid.listener.PrebidInitializeListener;
import com.prilatec.prebid.reward.PrebidReward;
import com.prilatec.prebid.reward.RewardPrebidListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.BaseReward;

public class RewardPrebid {
	private AdEntry adEntry = null;
	private BaseReward mReward;
	private Activity mActivity = null;
	private PrebidReward mPrebidReward;
	
	public RewardPrebid() {

	}
	
	/**
	 * Returns the tag immediately. Success or failure reaches the host later through the init and
	 * reward callbacks, or at once from the catch block if setup throws.
	 */
	public String loadReward(BaseReward view, AdEntry data, AdOption opt, ARPMEntry labelEntry) {
		try {
			mReward = view;
			mActivity = mReward.getCurrentActivity();
			adEntry = data;
			if(Common.isDEBUG()){
				AdopPrebid.setDebug(true);
			}
			AdopPrebid.initialize(mActivity, new PrebidInitializeListener() {
				@Override
				public void onInitSuccess() {
					LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onInitSuccess");
					loadPrebidReward();
				}

				@Override
				public void onInitFailed(String s) {
					LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onInitFailed : " + s);
					mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
				}
			});

		} catch (Exception e) {
			LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938","loadReward error: " + e.getMessage());
			mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
		return "f797ee95-1172-11ed-a117-026864a21938";
	}

	private void loadPrebidReward(){
		// The entry's ad code is the placement given to the reward object, and the activity
		// captured in loadReward is reused here.
		mPrebidReward = new PrebidReward(mActivity, adEntry.getAdcode());
		mPrebidReward.setRewardListener(new RewardPrebidListener() {
			@Override
			public void onLoaded() {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onLoaded");
				mReward.loadAd(adEntry);
				mReward.nSuccesCode = "f797ee95-1172-11ed-a117-026864a21938";
			}

			@Override
			public void onFailed(String s) {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onFailed");
				// Only the exact message "SDK internal error" is reported as no-fill; any other
				// message is reported as a generic failure.
				if(s.equals("SDK internal error")){
					mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);

				} else{
					mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
				}

			}

			@Override
			public void onDisplay() {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onDisplay");
				mReward.loadOpened(adEntry);
			}

			 @Override
			 public void onEarned() {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onEarned");

				 mReward.loadCompleted(adEntry);
			 }

			@Override
			public void onClosed() {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onClosed");
				mReward.loadClosed(adEntry);
			}

			@Override
			public void onClicked() {
				LogUtil.write_Log("f797ee95-1172-11ed-a117-026864a21938", "onClicked");
				mReward.loadClicked(adEntry);
			}
		});
		mPrebidReward.load();
	}

	public void Show(){
		// mPrebidReward is assigned as soon as loading starts, not after onLoaded. The host is
		// told about the show before the SDK presents the ad.
		if(mPrebidReward != null){
			mReward.showAd(adEntry);
			mPrebidReward.show();

		}
	}
}
