/*
 * Keeps static state for showing an app-wall ad through the MobVista SDK. init must run first: it
 * initializes the SDK and stores the unit id that preloadAppWall and getAppWallProperties read.
 * showAppWall then builds a wall handler from the cached or lazily fetched properties.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;

import com.mobvista.msdk.MobVistaConstans;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

public class AppWallFactory {
    private static String mUnitId;
    private static Map<String, Object> mAppWallProperties;

    public static void init(Context context, String appID, String unitID) {
        MobVistaConstans.INIT_UA_IN = false;
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = sdk.getMVConfigurationMap(appID, "YOUR_MOBVISTA_APP_KEY");
        sdk.init(map, context);
        mUnitId = unitID;
    }

    public static void preloadAppWall() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("layout_type", 3);
        map.put("unit_id", mUnitId);
        sdk.preload(map);
    }

    public static void showAppWall(Context context) {
        try {
            MvWallHandler mvWallHandler = new MvWallHandler(getAppWallProperties(), context);
            mvWallHandler.startWall();
        } catch (Exception e) {
            Log.e("AppWallFactory", "Unable to show app wall", e);
        }
    }

    public static Map<String, Object> getAppWallProperties() {
        // Properties are fetched once, for the unit id current at the first call. A later init
        // with another unit id does not refresh them unless setAppWallProperties replaces them.
        if (mAppWallProperties == null) {
            mAppWallProperties = MvWallHandler.getWallProperties(mUnitId);
        }
        return mAppWallProperties;
    }

    public static void setAppWallProperties(Map<String, Object> properties) {
        mAppWallProperties = properties;
    }


}
