/*
 * Points the Prebid Mobile SDK at an account id and server host taken from string resources. The
 * static debug flag chooses between the test and production resources and sets the log level. The
 * SDK's own initialization runs only if it has not already happened. setDebug must run before
 * initialize for its choice to apply.
 */
package com.prilatec.prebid;

import android.app.Activity;

import com.prilatec.prebid.listener.PrebidInitializeListener;

import org.prebid.mobile.Host;
import org.prebid.mobile.LogUtil;
import org.prebid.mobile.PrebidMobile;

public class AdopPrebid {

	public static boolean isDebug = false;
	public static boolean isInitialized = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void initialize(Activity activity, final PrebidInitializeListener listener) {
		String id = null;
		String url = null;

		if (isDebug) {
			LogUtil.setLogLevel(-1);
			id = activity.getString(R.string.account_test_id);
			url = activity.getString(R.string.server_test_url);
		} else {
			LogUtil.setLogLevel(4);
			id = activity.getString(R.string.account_adop_id);
			url = activity.getString(R.string.server_adop_url);
		}

		PrebidMobile.setPbsDebug(isDebug);
		PrebidMobile.setPrebidServerAccountId(id);
	    PrebidMobile.setPrebidServerHost(Host.createCustomHost(url));

	    // If the SDK is already initialized, isInitialized is set and the listener is told here;
	    // otherwise isInitialized is not changed in this method.
	    if (PrebidMobile.isSdkInitialized()) {
	    	isInitialized = true;

	    	if (listener != null) {
	    		listener.onInitSuccess();
	    	}
	    } else {
	    	PrebidMobile.initializeSdk(activity.getApplicationContext(), new InitializeCallback(listener));
	    }
	}
}
