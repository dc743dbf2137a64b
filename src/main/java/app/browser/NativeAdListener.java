/*
 * Handles a failed native ad load by clearing SearchFragment.adLoaded and hiding the ad container,
 * so a later refreshLists or onViewCreated call tries again.
 */
package app.browser;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdListener
  extends AdListener
{
  public final SearchFragment host;

  public NativeAdListener(SearchFragment fragment) {
    host = fragment;
  }

  @Override
  public final void onAdFailedToLoad(LoadAdError adError) {
    SearchFragment fragment = host;
    fragment.adLoaded = false;
    fragment.adContainer.setVisibility(View.GONE);
  }
}
