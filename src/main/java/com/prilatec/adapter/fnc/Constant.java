/*
 * Adapter-wide constants: a log tag, a network name, a 5000 timer value, and the private version
 * string that only getSDKVersion exposes.
 */
package com.prilatec.adapter.fnc;

public class Constant {

	public static final String LOG_NAME		= "BidmadFNCAdaptor";
	public static final String FNC_NETWORK   = "FNCNetworkConnect";
	private static final String API_VERSION 	= "2.8.0.0-" + "adapter";
	
	public static final int TIMER_REQUEST		= 5000;

    public static String getSDKVersion() { return API_VERSION; }
}
