/*
 * Launch screen that chains asynchronous steps. onCreate binds the views, runs IntroStartupTask
 * kind 0 at once and connects to Play Billing; the billing result leads to proceed. proceed
 * requests consent info, queues ad work until the ads SDK is ready unless the user is ad-free, and
 * fades the logo in. The animator's end listener then decides the next screen.
 */
package com.ne.hdv;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ne.hdv.base.BaseActivity;

import app.callbacks.AnimatorEndListener;
import app.callbacks.BillingSetupListener;
import app.callbacks.ConsentCallback;
import app.callbacks.IntroStartupTask;
import app.callbacks.ViewClickListener;
import app.ui.MobileAdsHelper;

/**
 * Launcher. Purchase check (premium_mode) → consent → ads init, then the logo animation; its end
 * opens MainActivity for ad-free users, or shows the splash whose button opens it.
 */
public class IntroActivity extends BaseActivity {
    public static int INITIAL_STATE = 0;
    public static int state = INITIAL_STATE;

    public BillingClient billingClient;
    public ConsentInformation adsInitListener;
    public AdView adView;
    public View splashView;
    public View logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        logoView = findViewById(R.id.intro_logo);
        splashView = findViewById(R.id.intro_splash);
        adView = findViewById(R.id.intro_adView);
        findViewById(R.id.intro_start_button).setOnClickListener(new ViewClickListener(this, 1));
        // Runs synchronously on the main thread, before the billing connection starts.
        new IntroStartupTask(this, 0).run();

        // dataStore from BaseActivity serves as this client's purchase-update listener.
        billingClient = BillingClient.newBuilder(this).setListener(dataStore).enablePendingPurchases().build();
        billingClient.startConnection(new BillingSetupListener(this));
    }

    // Called once the purchase check has written premium_mode (or billing failed).
    public void proceed() {
        adsInitListener = UserMessagingPlatform.getConsentInformation(this);
        ConsentCallback consentCallback = new ConsentCallback(this);
        // ConsentCallback receives both the success and the failure callback of the UMP request.
        adsInitListener.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), consentCallback, consentCallback);
        // Ad-free users skip the queued ad task; the logo animation still runs for them.
        if (!preferences.isAdFree()) {
            MobileAdsHelper.runWhenInitialized(new IntroStartupTask(this, 2));
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f).setDuration(1200L);
        // Listener kind 0 acts when the 1.2 s fade ends.
        animator.addListener(new AnimatorEndListener(this, 0));
        animator.start();
    }

    @Override
    protected void onDestroy() {
        // Closes the billing connection so the client does not stay connected after the activity
        // is destroyed.
        billingClient.endConnection();
        super.onDestroy();
    }
}
