package app.browser;

import android.view.View;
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
      // A failed load hides the banner and queues a runnable on the limiter.
      fragment.mAdView.setVisibility(View.GONE);
      fragment.subscriptions.handleFailure(new app.ads.AdErrorRunnable(this, 15));
   }

   @Override
   public final void onAdLoaded() {
      SettingsFragment fragment = this.owner;
      // The limiter is released before the banner becomes visible.
      fragment.subscriptions.release();
      fragment.mAdView.setVisibility(View.VISIBLE);
   }
}
