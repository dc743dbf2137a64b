/*
 * Subclass of RewardedAdUnit that exposes the inherited adUnitConfig through a public getter.
 */
package com.prilatec.prebid.reward;

import android.content.Context;

import org.prebid.mobile.api.rendering.RewardedAdUnit;
import org.prebid.mobile.configuration.AdUnitConfiguration;

public class BasePrebidReward extends RewardedAdUnit {
    /**
     * Field initializers run after super(context, configId) returns, so this keeps whatever
     * adUnitConfig holds at that moment.
     */
    private AdUnitConfiguration adUnitConfiguration = adUnitConfig;

    public BasePrebidReward(final Context context,
                            final String configId) {
        super(context, configId);
    }

    public AdUnitConfiguration getAdUnitConfiguration() {
        return adUnitConfiguration;
    }
}
