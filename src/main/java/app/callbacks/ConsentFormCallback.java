/*
 * Reacts to a consent form being dismissed, by mode. Mode 0 treats the target as IntroActivity and
 * starts ad initialization whether or not an error came back. Any other mode treats it as a
 * SettingsFragment and refreshes the visibility of its privacy options.
 */
package app.callbacks;

import app.browser.SettingsFragment;
import app.ui.MobileAdsHelper;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.ne.hdv.IntroActivity;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    /**
     * An IntroActivity for mode 0, a SettingsFragment for any other mode. The cast works only when
     * mode and target are paired that way.
     */
    public final Object target;
    public final int mode;

    public ConsentFormCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onConsentFormDismissed(FormError consentError) {
        switch (this.mode) {
            case 0:
                IntroActivity introActivity = (IntroActivity) target;
                if (consentError != null) {
                }
                MobileAdsHelper.initAds(introActivity, introActivity.adsInitListener);
                return;
            default:
                ((SettingsFragment) target).updatePrivacyOptionsVisibility();
                return;
        }
    }
}
