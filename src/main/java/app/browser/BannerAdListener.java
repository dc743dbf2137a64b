package app.browser;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the settings banner only once an ad has loaded.
 */
public final class BannerAdListener extends AdListener {
   public final SettingsFragment owner;

   public BannerAdListener(SettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      SettingsFragment fragment = this.owner;
      // 8 is View.GONE. A failed load hides the banner and queues a runnable on the limiter.
      fragment.mAdView.setVisibility(8);
      fragment.subscriptions.handleFailure(new app.ads.AdErrorRunnable(this, 15));
   }

   @Override
   public final void onAdLoaded() {
      SettingsFragment fragment = this.owner;
      // The limiter is released before the banner becomes visible (0 is View.VISIBLE).
      fragment.subscriptions.release();
      fragment.mAdView.setVisibility(0);
   }
}
