/*
 * Opens a tapped favorite's site in the search fragment's embedded browser.
 */
package app.browser;

import android.text.TextUtils;

import app.media.list.TableActionListener;

import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.TableObject;

public final class FavoriteListener
  implements TableActionListener
{
  public final SearchFragment host;

  public FavoriteListener(SearchFragment fragment) {
    host = fragment;
  }

  @Override
  public final void onItemUpdated(int index, TableObject item) {
    FavoriteItem favorite = (FavoriteItem) item;
    String site = favorite.getFavoriteSite();

    // A null or empty site is ignored, so the browser panel is left as it is.
    if (site != null && !TextUtils.isEmpty(site)) {
      SearchFragment fragment = host;
      fragment.setBrowserVisible(true);
      BrowserFragment browser = fragment.browserFragment;

      if (browser != null) {
        browser.loadUrl(site);
      }
    }
  }

  @Override
  public final void onItemDeleted(int index, TableObject item) {
    FavoriteItem favorite = (FavoriteItem) item;
  }
}
