/*
 * Loads and shows a Tapjoy placement for a BaseInterstitial, with a five-second timeout on the
 * request. loadInterstitial connects using the entry's adcode as the app id. On connect success a
 * timer starts, and interstitialLoad requests content for the placement named by the entry's
 * pubid. The placement listener, the timer task and stopTimer share mTimer and mTimerTask, so a
 * request result that arrives after the timeout has fired is dropped. onStart and onStop pass
 * activity lifecycle events to Tapjoy, and Show displays content only once the placement reports
 * it ready.
 */
package com.prilatec.adapter.fnc.interstitial;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialTapjoy {
	private BaseInterstitial mInterstitial;
	// 광고 데이터 받기
	private AdEntry adEntry = null;
	private AdOption adOpt = null;
	private TJPlacement interstitialPlacement;
	private boolean mInterstitialAdLoaded = false;
	private String APP_ID = "";
	private String ZONE_ID = "";
	/**
	 * The pending timeout. Both fields are null when no timeout is pending, because stopTimer
	 * resets them.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ARPMEntry mLabelEntry;

	public String loadInterstitial(BaseInterstitial baseInterstitial, AdEntry entry, AdOption adopt, ARPMEntry labelEntry) {
		mInterstitial = baseInterstitial;
		adOpt = adopt;
		adEntry = entry;
		mLabelEntry = labelEntry;
		APP_ID = entry.getAdcode();
		ZONE_ID = entry.getPubid();

		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// Tapjoy SDK logging is turned on for every connect.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

		// The connect uses the application context; the activity itself is handed to Tapjoy later,
		// in interstitialLoad.
		Tapjoy.connect(mInterstitial.getCurrentActivity().getApplicationContext(), APP_ID, connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "onConnectSuccess");
				// The timer starts before the request, so the five-second window covers the whole
				// content request.
				startTimer();
				interstitialLoad();

			}

			@Override
			public void onConnectFailure() {
				// Could not connect to the Tapjoy servers
				FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "onConnectFailure");
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
		});

		return "6c470ac8-6069-11eb-8e02-021baddf8c08";
	}

	public void interstitialLoad() {
		try {
			// When the SDK reports it is not connected, the pending timer is stopped before
			// failing, so the timeout cannot report a second failure.
			if (Tapjoy.isConnected()){
				if (adOpt.isChildDirected()) {
					TJPrivacyPolicy.getInstance().setBelowConsentAge(true);
				}
				if (adOpt.isChildDirected()) {
					TJPrivacyPolicy.getInstance().setBelowConsentAge(true);
				}
				Tapjoy.setActivity(mInterstitial.getCurrentActivity());
				// The placement uses the shared iListener and vListener, and requestContent
				// answers through iListener.
				interstitialPlacement = Tapjoy.getPlacement(ZONE_ID, iListener);
				interstitialPlacement.setVideoListener(vListener);
				interstitialPlacement.requestContent();
			} else {
				FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Tapjoy interstitialLoad() Tapjoy.isConnected() failed!!");
				stopTimer();
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
		} catch(Exception e) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Exception loadInterstitial : " + e.getMessage());
			stopTimer();
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	TJPlacementListener iListener = new TJPlacementListener() {
		@Override
		public void onRequestSuccess(TJPlacement placement)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "onRequestSuccess placemnet name : " + placement.getName());

			// TimerTask.cancel returns false once the task has already run, so timedOut is true
			// when the timeout has already reported a failure. For example, a reply after 6 s is
			// dropped, while one after 2 s goes on.
			boolean timedOut = mTimerTask != null && !mTimerTask.cancel();
			stopTimer();
			if (timedOut) {
				return;
			}

			// called when the content is available to be shown
			if (placement.isContentAvailable()) {
				FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "ContentAvailable");
				mInterstitialAdLoaded = true;
				mInterstitial.nSuccesCode = "6c470ac8-6069-11eb-8e02-021baddf8c08";
				// Both outcomes are posted to the current activity's UI thread before they reach
				// the BaseInterstitial.
				mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
					public void run() {
						mInterstitial.loadAd();
					}
				});
			} else {
				// no content available
				mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
					public void run() {
						mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
					}
				});
			}
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onRequestFailure : " + error.code + " / msg : " + error.message);

			// Cancels the pending timeout before reporting the failure.
			stopTimer();

			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}

		@Override
		public void onContentReady(TJPlacement placement)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onContentReady");
		}

		@Override
		public void onContentShow(TJPlacement placement)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onContentShow");
		}

		@Override
		public void onContentDismiss(TJPlacement placement)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onContentDismiss");
			// Dismissal is the only placement event forwarded, as loadClose.
			mInterstitial.loadClose();
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onPurchaseRequest RequestId : " + request.getRequestId() + " / s : " + productId);
		}

		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onRewardRequest RequestId:" + request.getRequestId() + " / s " + itemId + "/ i : " + quantity);
		}

		@Override
		public void onClick(TJPlacement placement) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementListener onClick");
		}
	};

	TJPlacementVideoListener vListener = new TJPlacementVideoListener() {
		@Override
		public void onVideoStart(TJPlacement placement) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementVideoListener onVideoStart");
		}

		@Override
		public void onVideoError(TJPlacement placement, String message) {
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementVideoListener onVideoError : " + message);
		}

		@Override
		public void onVideoComplete(TJPlacement p)
		{
			FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "TJPlacementVideoListener onVideoComplete");
		}
	};

	// 동영상 광고 전면 광고를 호출
	public void Show() {
		FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Tapjoy Show()");
		// Shows only when a placement exists and its content is ready. It then notifies the
		// BaseInterstitial and records the label entry under this adapter's string.
		if ((interstitialPlacement != null) && interstitialPlacement.isContentReady()) {
			interstitialPlacement.showContent();
			mInterstitial.showAd();
			this.mInterstitial.mArpmLabel.labelInInterstitial(mLabelEntry, mInterstitial, "6c470ac8-6069-11eb-8e02-021baddf8c08");
		}
	}

	public void onStart() {
		// Both lifecycle methods read mInterstitial, so loadInterstitial must have run first.
		Tapjoy.onActivityStart(mInterstitial.getCurrentActivity());
	}

	public void onStop() {
		Tapjoy.onActivityStop(mInterstitial.getCurrentActivity());
	}

	private void startTimer() {
		// Any earlier timer is stopped first, so at most one timeout is pending at a time.
		stopTimer();
		final Timer timer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task cancels its own Timer, so the timer thread ends after this single run.
				timer.cancel();
				mInterstitial.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
					}
				});
			}
		};

		mTimer = timer;
		// Fires once after 5000 ms and reports a general failure on the UI thread, unless it is
		// cancelled before then.
		mTimer.schedule(mTimerTask, 5000);
	}

	private void stopTimer() {
		FNCLog.write("6c470ac8-6069-11eb-8e02-021baddf8c08", "Call stopTimer");

		// Both fields are null-checked, so this works with nothing pending; purge removes
		// cancelled tasks from the timer's queue.
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if(mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
}
