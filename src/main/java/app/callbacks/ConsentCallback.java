package app.callbacks;

import app.consent.ConsentError;
import app.consent.ConsentInfoUpdateListener;
import app.consent.ConsentStatusCallback;
import app.ui.MobileAdsHelper;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzcz;
import com.ne.hdv.IntroActivity;

/**
 * Consent step before ads. Both update outcomes end in MobileAdsHelper.initAds, either directly or
 * through ConsentFormCallback in mode 0.
 */
public final class ConsentCallback implements ConsentInfoUpdateListener, ConsentStatusCallback {
    public final IntroActivity activity;

    public ConsentCallback(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onConsentInfoUpdateFailure(ConsentError error) {
        int i = IntroActivity.state;
        String message = error.message;
        MobileAdsHelper.initAds(this.activity, this.activity.adsInitListener);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        int i = IntroActivity.state;
        IntroActivity introActivity = this.activity;
        ConsentFormCallback callback = new ConsentFormCallback(introActivity, 0);
        zza manager = zza.zza(introActivity);
        // If ads can already be requested, the form is skipped and the callback runs at once with
        // a null error.
        if (manager.zzb().canRequestAds()) {
            callback.onConsentFormResult(null);
            return;
        }
        manager.zzd().zzc();
        zzbq formLoader = manager.zzc();
        zzcz.zza();
        // Otherwise the same callback is handed to the form loader as its result listener.
        formLoader.zzb(new zzbo(introActivity, callback), callback::onConsentFormResult, true);
    }
}
