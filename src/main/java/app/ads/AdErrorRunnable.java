/*
 * Runs one deferred action chosen by kind. Each case casts target to the type that kind expects,
 * so a target that does not match its kind throws ClassCastException when the task runs. The ad
 * cases build a fresh AdRequest on every run, so the same object can be posted again as a retry.
 * Any kind without its own case falls to the default branch, which reloads the mAdView of the
 * BannerAdListener's owner.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.browser.AdLoadListener;
import app.browser.BannerAdListener;
import app.browser.SuggestionFragment;
import app.callbacks.ControlsHideHandler;
import app.callbacks.SecondaryAdLoadListener;
import app.ui.AppOpenAdManager;
import app.ui.AppUtils;
import app.ui.BookmarkEditDialog;

/**
 * Posted or retried task; the kind picks the target: 2/3 reload MainActivity's top/bottom banner,
 * 4 hide the faded player controls, 6/13 focus a field and show the keyboard, 7 run a Runnable,
 * 8 load the app-open ad, 12/15 reload the downloads/settings banner, 14 load the native ad.
 */
public final class AdErrorRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AdErrorRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // This is the app.callbacks AdLoadListener, while case 12 uses the app.browser class
            // of the same simple name; the fully qualified name keeps the two apart.
            case 2:
                ((app.callbacks.AdLoadListener) target).activity.topAdView.loadAd(new AdRequest.Builder().build());
                return;
            case 3:
                ((SecondaryAdLoadListener) target).activity.bottomAdView.loadAd(new AdRequest.Builder().build());
                return;
            case 4: {
                View controls = ((ControlsHideHandler) target).activity.controlsLayout;
                controls.setVisibility(View.GONE);
                controls.setTag("");
                return;
            }
            case 6:
                AppUtils.showKeyboard(((BookmarkEditDialog) target).nameEdit);
                return;
            case 7:
                ((Runnable) target).run();
                return;
            case 8:
                ((AppOpenAdManager) target).loadAd();
                return;
            case 12:
                ((AdLoadListener) target).fragment.adView.loadAd(new AdRequest.Builder().build());
                return;
            case 13:
                AppUtils.showKeyboard(((SuggestionFragment) target).queryField);
                return;
            case 14:
                ((AdLoader) target).loadAd(new AdRequest.Builder().build());
                return;
            // Reached by every kind that has no case above.
            default:
                ((BannerAdListener) target).owner.mAdView.loadAd(new AdRequest.Builder().build());
        }
    }
}
