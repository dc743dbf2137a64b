/*
 * Runs one of three jobs for SettingsFragment, chosen by action: 0 clears the directory, 1 shows
 * the caches-removed toast, and any other value loads the banner ad when banner ads are enabled.
 */
package app.browser;

import app.ui.AdConfig;
import app.ui.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;

public final class DeferredTask implements Runnable {
  public final int action;
  public final SettingsFragment owner;

  public DeferredTask(SettingsFragment fragment, int action) {
    this.action = action;
    owner = fragment;
  }

  @Override
  public final void run() {
    switch (action) {
      // After clearing, action 0 posts action 1 to the main-thread handler, so the toast always
      // goes through that handler, whatever thread the clearing ran on.
      case 0:
        SettingsFragment fragment = owner;
        fragment.clearDirectory(null);
        fragment.mainThreadHandler.post(new DeferredTask(fragment, 1));
        break;
      case 1:
        MainActivity activity = owner.mainActivity;
        AppUtils.showCustomToast(owner.appRepository.resources
                .getString(R.string.info_caches_and_image_caches_removed), activity);
        break;
      default:
        SettingsFragment adFragment = owner;

        if (AdConfig.isBannerAdsEnabled()) {
          adFragment.mAdView.loadAd(new AdRequest.Builder().build());
        }
        break;
    }
  }
}
