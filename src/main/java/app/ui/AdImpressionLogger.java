/*
 * Reports one paid ad impression to Firebase Analytics as the standard ad_impression event. The ad
 * source is "AdMob" unless the response names the adapter that served the ad. The revenue arrives
 * in micros and is converted to currency units before it is logged.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AdImpressionLogger {

    public static void logAdImpression(Context context, AdValue value, String adFormat, String adUnitName, ResponseInfo info) {
        String adSource = "AdMob";

        // Each link of the chain is checked because the response, its loaded adapter info or the
        // source name may be absent.
        if (info != null && info.getLoadedAdapterResponseInfo() != null && info.getLoadedAdapterResponseInfo().getAdSourceName() != null) {
            adSource = info.getLoadedAdapterResponseInfo().getAdSourceName();
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "AdMob");
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, adSource);
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat);
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitName);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, value.getCurrencyCode());
        // Micros are divided by a million, so 1,500,000 micros is logged as 1.5.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value.getValueMicros() / 1e6);

        FirebaseAnalytics.getInstance(context.getApplicationContext())
                .logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
    }

}
