/*
 * Handles the result of a consent information update for IntroActivity. A failure goes straight to
 * ad initialization with the activity's adsInitListener. On success, if ads may already be
 * requested, the mode-0 ConsentFormCallback is called directly with a null error, which also
 * starts ad initialization. Otherwise the consent form is loaded and shown if required, and the
 * same callback runs once it is dismissed.
 */
package app.callbacks;

import app.ui.MobileAdsHelper;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ne.hdv.IntroActivity;

public final class ConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final IntroActivity activity;

    public ConsentCallback(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        String message = error.getMessage();
        MobileAdsHelper.initAds(this.activity, this.activity.adsInitListener);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        IntroActivity introActivity = this.activity;
        ConsentFormCallback callback = new ConsentFormCallback(introActivity, 0);
        if (UserMessagingPlatform.getConsentInformation(introActivity).canRequestAds()) {
            callback.onConsentFormDismissed(null);
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(introActivity, callback);
    }
}
