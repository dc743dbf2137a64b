package app.ui;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Every ad kind needs ads_master_enabled as well as its own remote flag.
 */
public abstract class AdConfig {
    public static final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public static boolean isAdsEnabled() {
        return remoteConfig.getBoolean("ads_master_enabled");
    }

    public static boolean isBannerAdsEnabled() {
        return isAdsEnabled() && remoteConfig.getBoolean("banner_ads_enabled");
    }

    public static boolean isRewardedAdsEnabled() {
        return isAdsEnabled() && remoteConfig.getBoolean("rewarded_ads_enabled");
    }
}
