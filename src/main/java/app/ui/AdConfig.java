/*
 * Holds the shared Firebase Remote Config instance and answers whether ads may run. Each per-kind
 * check needs the master switch as well as its own flag.
 */
package app.ui;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

public abstract class AdConfig {
    public static final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    static {
        // In-app defaults: every ad kind is on until the remote config says otherwise.
        HashMap<String, Object> defaults = new HashMap<>();
        for (String key : new String[]{"ads_master_enabled", "banner_ads_enabled", "rewarded_ads_enabled", "interstitial_ads_enabled", "app_open_ads_enabled", "native_ads_enabled"}) {
            defaults.put(key, true);
        }
        // The defaults are applied asynchronously, so a flag read right after the class loads may
        // not yet reflect them.
        remoteConfig.setDefaultsAsync(defaults);
    }

    public static boolean isAdsEnabled() {
        return remoteConfig.getBoolean("ads_master_enabled");
    }

    /**
     * A kind is on only when both flags are true. For example, a false master flag turns banners
     * off whatever banner_ads_enabled holds.
     */
    public static boolean isBannerAdsEnabled() {
        return isAdsEnabled() && remoteConfig.getBoolean("banner_ads_enabled");
    }

    public static boolean isRewardedAdsEnabled() {
        return isAdsEnabled() && remoteConfig.getBoolean("rewarded_ads_enabled");
    }
}
