/*
 * Loads an app open ad and shows it when the app returns to the foreground. Its activity lifecycle
 * callbacks track the current activity, and the DefaultLifecycleObserver methods set wasStopped in
 * onStop and consume it in onStart, so a show is tried only on a start that follows a stop. loadAd
 * fills appOpenAd through AppOpenLoadCallback, and FullScreenCallback empties it and reloads once
 * the ad is dismissed or fails to show. An ad held for four hours or more is treated as absent.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ne.hdv.BaseApplication;
import com.ne.hdv.IntroActivity;
import com.ne.hdv.R;

import app.ads.AdErrorRunnable;
import app.task.LoadLimiter;

public final class AppOpenAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public final BaseApplication application;
    public final AppPreferences adPolicy;
    /**
     * Set by onActivityStarted and onActivityResumed, and cleared only when that same activity is
     * destroyed; onStart shows the ad on it.
     */
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    /**
     * Set before each load request and cleared by AppOpenLoadCallback on success or failure, so
     * overlapping loads are refused.
     */
    public boolean isLoading = false;
    /**
     * Set by FullScreenCallback once the ad is on screen and cleared when it is dismissed or fails
     * to show; onStart will not show a second ad while it is true.
     */
    public boolean isShowing = false;
    /**
     * elapsedRealtime at load, used for the four-hour limit; being monotonic, it is not affected
     * by changes to the wall clock.
     */
    public long loadedTime = 0L;
    public boolean wasStopped = false;
    /**
     * Released by AppOpenLoadCallback after a successful load; given a new task built on this
     * manager after a failed one.
     */
    public final LoadLimiter requestGate = new LoadLimiter(0x01);

    public final String adUnitId;

    /**
     * Registering the lifecycle callbacks here starts currentActivity tracking at construction. A
     * task wrapping this manager goes through runWhenInitialized, so it runs on the main thread
     * only after the ads SDK has finished initializing.
     */
    public AppOpenAdManager(BaseApplication application, AppPreferences adPolicy) {
        this.adPolicy = adPolicy;
        this.application = application;

        // App Open 타입
        this.adUnitId = application.getString(R.string.ad_unit_id_appopen);

        // Lifecycle 연결
        this.application.registerActivityLifecycleCallbacks(this);

        MobileAdsHelper.runWhenInitialized( new AdErrorRunnable( this, 0x08) );
    }

    /**
     * Returns without a request when a load is in flight, when a fresh ad is held, or when ads are
     * off through adPolicy, AdConfig or the remote flag. The limit is 4 × 60 × 60 × 1000 =
     * 14,400,000 ms. An ad loaded 13,000,000 ms ago is kept. At 14,400,000 ms a new request is
     * made.
     */
    public final void loadAd() {
        if (isLoading) return;
        // A loaded ad is kept for up to four hours
        if (appOpenAd != null && (SystemClock.elapsedRealtime() - loadedTime) < (4L * 60L * 60L * 1000L)) {
            return;
        }

        if(adPolicy.isAdFree() == true || AdConfig.isAdsEnabled() == false
                || AdConfig.remoteConfig.getBoolean("app_open_ads_enabled") == false ) return;

        // Set before the asynchronous load starts, so a second call made before the callback
        // arrives returns early.
        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenLoadCallback loadCB = new AppOpenLoadCallback(this);
        AppOpenAd.load(application, adUnitId, request, loadCB);
    }

    @Override public final void onCreate(@NonNull LifecycleOwner owner) {
    }

    /**
     * Shows only on a start that follows a stop, when no ad is showing, an activity is known, the
     * current screen is not IntroActivity and every ad switch is on. A stale or missing ad starts
     * a load instead, so a freshly loaded ad appears on a later return, not on this one.
     */
    @Override public final void onStart(@NonNull LifecycleOwner owner) {
        if(wasStopped && isShowing == false && currentActivity != null
                && adPolicy.isAdFree() == false && (currentActivity instanceof IntroActivity) == false
                && AdConfig.isAdsEnabled() == true
                && AdConfig.remoteConfig.getBoolean("app_open_ads_enabled") == true ) {
            if (appOpenAd != null && (SystemClock.elapsedRealtime() - loadedTime) < (4L * 60L * 60L * 1000L)) {
                // Mode 0 routes the show, dismiss and failure events back to this manager.
                appOpenAd.setFullScreenContentCallback(new FullScreenCallback(this, 0x00));
                appOpenAd.show((Activity) currentActivity);
            } else {
                loadAd();
            }
        }
        // Cleared on every start, shown or not, so only the next stop re-arms a show.
        wasStopped = false;
    }

    @Override public final void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override public final void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override public final void onStop(@NonNull LifecycleOwner owner) {
        wasStopped = true;
    }

    @Override public final void onDestroy(@NonNull LifecycleOwner owner) {
    }

    @Override public final void onActivityCreated(@NonNull Activity a, Bundle b) {
    }

    @Override public final void onActivityStarted(@NonNull Activity a) {
        currentActivity = a;
    }

    @Override public final void onActivityResumed(@NonNull Activity a) {
        currentActivity = a;
    }

    @Override public final void onActivityPaused(@NonNull Activity a) {
    }
    @Override public final void onActivityStopped(@NonNull Activity a) {
    }
    @Override public final void onActivitySaveInstanceState(@NonNull Activity a, Bundle b) {
    }
    @Override public final void onActivityDestroyed(@NonNull Activity a) {
        // Only the tracked activity clears the field, so destroying an older activity after a
        // newer one has started keeps the newer one.
        if (currentActivity == a) {
            currentActivity = null;
        }
    }
}
