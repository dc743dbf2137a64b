/*
 * Loads and shows a Pangle full-screen video ad on behalf of a BaseInterstitial. loadInterstitial
 * takes the entry's adcode as the Pangle app id and its pubid as the slot id, then initializes the
 * SDK with GDPR settings applied. On init success, loadPangleAd requests the ad. Results go back
 * to the BaseInterstitial through loadAd, loadFailed and loadClose. Show must follow a successful
 * load, because it does nothing while no ad is held.
 */
package com.prilatec.adapter.fnc.interstitial;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.adapter.fnc.consent.GDPRSettings;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class InterstitialPangle {
	private BaseInterstitial mInterstitial;
	/**
	 * Set only when a load succeeds; Show treats null as meaning nothing is loaded yet.
	 */
	private TTFullScreenVideoAd mTTFullScreenVideoAd = null;
	private AdEntry adEntry = null;
	private AdOption adOpt = null;
	private String APP_ID = null;
	private String ZONE_ID = null;
	private ARPMEntry mLabelEntry;
	public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry entry, AdOption adopt, ARPMEntry labelEntry) {
		try {
			mInterstitial = baseInterstitial;
			adOpt = adopt;
			adEntry = entry;
			mLabelEntry = labelEntry;
			// The adcode becomes the Pangle app id given to the config builder, and the pubid
			// becomes the slot code id that loadPangleAd uses later.
			APP_ID = entry.getAdcode();
			ZONE_ID = entry.getPubid();

			TTAdConfig.Builder mBuilder = new TTAdConfig.Builder()
					.appId(APP_ID)
					.supportMultiProcess(false);

			GDPRSettings gdprSettings = new GDPRSettings(mInterstitial.getContext());
			// GDPRSettings returns the builder to continue from, so consent options are in place
			// before the config is built and passed to init.
			mBuilder = gdprSettings.setPangleAds(mBuilder);

			// The ad request is chained onto init success, so nothing is requested until the SDK
			// reports it is ready.
			TTAdSdk.init(mInterstitial.getContext(), mBuilder.build(), new TTAdSdk.InitCallback() {
				@Override
				public void success() {
					FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Success : " );

					loadPangleAd();
				}
				@Override
				public void fail(int code, String msg) {
					FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "init Fail : " + "[" +code+"]" + "[" + msg + "]");
					// The init failure is posted to the current activity's UI thread before the
					// BaseInterstitial is told.
					mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
						public void run() {
							mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
						}
					});
				}
			});

		} catch(Exception e) {
			// Any exception during setup is reported as a general failure, and the fixed string is
			// still returned below.
			FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "Exception loadAdview : " + e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
		// Returns the same fixed string that serves as the log tag and is written to nSuccesCode
		// on a successful load.
		return "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
	}

	private void loadPangleAd() {
		TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mInterstitial.getContext());
		AdSlot adSlot = new AdSlot.Builder().setCodeId(ZONE_ID)
				.build();
		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onError : " + ZONE_ID);
				FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "errorMsg : " + message);
				// Error code 20001 is reported as a no-fill; every other code is reported as a
				// general failure.
				if(code == 20001) {
					mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
				} else {
					mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
				}
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onFullScreenVideoAdLoad.");
				mTTFullScreenVideoAd = ad;
				// Of the interaction events, only close is forwarded, as loadClose; the others
				// just log.
				mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdShow.");
					}

					@Override
					public void onAdVideoBarClick() {
						FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdVideoBarClick.");
					}

					@Override
					public void onAdClose() {
						FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onAdClose.");
						mInterstitial.loadClose();
					}

					@Override
					public void onVideoComplete() {
						FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onVideoComplete.");
					}

					@Override
					public void onSkippedVideo() {
						FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onSkippedVideo.");
					}
				});
				// nSuccesCode is written before loadAd is called, so it already holds this
				// adapter's string when loadAd runs.
				mInterstitial.nSuccesCode = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
				mInterstitial.loadAd();
			}

			@Override
			public void onFullScreenVideoCached() {
				FNCLog.write("640ab9f2-d8b8-11eb-8e02-021baddf8c08", "onFullScreenVideoCached.");
			}
		});
	}


	public void Show() {
		// Does nothing until onFullScreenVideoAdLoad has stored an ad. Otherwise it shows the ad
		// in the current activity, notifies the BaseInterstitial, and records the label entry
		// under this adapter's string.
		if(mTTFullScreenVideoAd != null) {
			mTTFullScreenVideoAd.showFullScreenVideoAd(mInterstitial.getCurrentActivity());
			mInterstitial.showAd();
			this.mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "640ab9f2-d8b8-11eb-8e02-021baddf8c08");
		}
	}
}
