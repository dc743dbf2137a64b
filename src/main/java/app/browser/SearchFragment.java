/*
 * Drives the home screen that sits over an embedded browser: a search box, a bookmark grid, a
 * favorites list, a premium banner and a native ad. onActivityCreated binds the views, builds the
 * adapters with BookmarkListener and FavoriteListener as their callbacks, and hides the browser
 * and suggestion containers. refreshLists rebuilds both lists from sessionStore on every resume,
 * whenever the browser is hidden and after resetViews. It also adds the promotion and recommend
 * rows that BookmarkListener recognises by row id. search turns typed text into a URL and opens it
 * through setBrowserVisible. setPanelVisible shows or hides the suggestion panel and keeps the
 * browser's pause state and the status bar mode in step.
 */
package app.browser;

import app.ads.NativeAdLoadedHandler;
import app.callbacks.SwipeActionCallback;
import database.LocalDataStore;
import app.media.list.BookmarkAdapter;
import app.media.list.FavoriteAdapter;
import app.ads.AdErrorRunnable;
import app.ui.AdConfig;
import app.ui.AppPreferences;
import app.ui.MobileAdsHelper;
import app.util.StorageUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.AdInfoItem;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.FavoriteItem;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.ne.hdv.common.ImageUtil;

public class SearchFragment
  extends BaseFragment
{
  public static final int DEFAULT_VALUE = 0;
  /**
   * Keeps loadNativeAd from requesting again; NativeAdListener clears it on failure so a later
   * refresh can retry.
   */
  public boolean adLoaded = false;
  public final ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * Main-looper handler that DownloadListener uses to move download requests onto the UI thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public LinearLayout browserContainer;
  public BrowserFragment browserFragment;
  public LinearLayout suggestionContainer;
  public SuggestionFragment suggestionFragment;
  public BookmarkAdapter bookmarkAdapter;
  public RecyclerView bookmarkGrid;
  public FavoriteAdapter favoriteAdapter;
  public RecyclerView favoriteGrid;
  /**
   * The five shortcut views start hidden. resetViews hides them again, and
   * BookmarkListener.onItemDeleted shows them.
   */
  public View shortcutView2;
  public View shortcutView3;
  public View shortcutView4;
  public View shortcutView5;
  public View shortcutView1;
  /**
   * Each use of this field in the shown code casts it to MainActivity.
   */
  public ActivityHost mainActivity;
  public CardView premiumBanner;
  public FrameLayout adContainer;
  public LinearLayout emptyView;
  public NativeAd nativeAd;
  /**
   * Backing lists handed to the adapters. refreshLists clears and refills them in place and then
   * notifies, so the adapters keep seeing the same list objects.
   */
  public ArrayList bookmarkItems;
  public ArrayList favoriteItems;
  public ImageButton clearButton;

  @Override
  public final int getLayoutId() {
    return R.layout.ad;
  }

  @Override
  public final void onActivityCreated(final Bundle savedState) {
    // The fields bound below are the ones that refreshLists, search and the listeners read.
    // refreshLists does nothing until both lists and both adapters exist.
    super.onActivityCreated(savedState);
    NestedScrollView scrollView = (NestedScrollView) findView(R.id.adapter_img);
    padTopWithStatusBar(scrollView);

    TextView logoText = (TextView) findView(R.id.ctx_menu);
    logoText.setOnClickListener(new HomeClickListener(this, 2));

    browserContainer = (LinearLayout) findView(R.id.adapter);
    browserContainer.setVisibility(View.GONE);
    browserFragment = new BrowserFragment();
    browserFragment.host = new DownloadListener(this);
    // ShowFragmentTask is posted to the container, so it runs later on the UI thread rather than
    // inside onActivityCreated.
    browserContainer.post(new ShowFragmentTask(this, 0));

    suggestionContainer = (LinearLayout) findView(R.id.day);
    suggestionContainer.setVisibility(View.GONE);
    suggestionFragment = new SuggestionFragment();
    // The suggestion panel reports queries to a BookmarkListener. If setPanelVisible has to
    // recreate the fragment, it installs a DownloadListener, which handles queries the same way.
    suggestionFragment.suggestionListener = new BookmarkListener(this);
    suggestionContainer.post(new ShowFragmentTask(this, 1));

    adContainer = (FrameLayout) findView(R.id.adapter_txt);
    premiumBanner = (CardView) findView(R.id.admob_filter_bt);
    AppPreferences preferences = appModule;
    // The banner shows for non-premium users with a show count below 5, once more than 172800000
    // ms (48 hours) separate now and the deletion time. For example, a count of 3 and a deletion
    // 50 hours ago shows it, while a deletion 10 hours ago hides it. The default time 0 always
    // passes, and Math.abs makes a clock set back past the stored time count as elapsed.
    boolean showBanner = !preferences.isPremium()
      && preferences.prefs.getInt("show_premium_banner_count", 0) < 5
      && Math.abs(System.currentTimeMillis() - preferences.prefs.getLong("delete_premium_banner_time", 0L)) > 172800000L;
    premiumBanner.setVisibility(showBanner ? View.VISIBLE : View.GONE);

    // Lets the premium banner be swiped away.
    SwipeDismissBehavior<CardView> behavior = new SwipeDismissBehavior<>();
    behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    behavior.setListener(new BookmarkListener(this));
    // The cast requires the banner's parent to be a CoordinatorLayout, and the swipe behavior only
    // takes effect through these layout params.
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) premiumBanner.getLayoutParams();
    params.setBehavior(behavior);

    LinearLayout searchButton = (LinearLayout) findView(R.id.thumb_up);
    searchButton.setOnClickListener(new HomeClickListener(this, 0));
    ImageButton menuButton = (ImageButton) findView(R.id.admob_test);
    menuButton.setOnClickListener(new HomeClickListener(this, 1));
    shortcutView1 = findView(R.id.admob_but);
    shortcutView2 = findView(R.id.admob_fb);
    shortcutView3 = findView(R.id.admob_def);
    shortcutView4 = findView(R.id.debug_footer);
    shortcutView5 = findView(R.id.editUrl);
    shortcutView1.setVisibility(View.GONE);
    shortcutView2.setVisibility(View.GONE);
    shortcutView3.setVisibility(View.GONE);
    shortcutView4.setVisibility(View.GONE);
    shortcutView5.setVisibility(View.GONE);
    clearButton = (ImageButton) findView(R.id.clearButton);
    clearButton.setOnClickListener(new HomeClickListener(this, 3));
    bookmarkGrid = (RecyclerView) findView(R.id.adapterImg1);
    // Bookmarks are laid out five per row; the favorites list below uses a single column.
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
    bookmarkGrid.setLayoutManager(layoutManager);
    bookmarkItems = new ArrayList();
    FragmentActivity context = getActivity();
    ArrayList bookmarks = bookmarkItems;
    BookmarkListener bookmarkListener = new BookmarkListener(this);
    BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(R.layout.week, bookmarks);
    // Edit mode starts off, so taps open bookmarks and refreshLists adds the synthetic rows.
    bookmarkAdapter.editMode = false;
    bookmarkAdapter.context = context;
    bookmarkAdapter.listener = bookmarkListener;
    this.bookmarkAdapter = bookmarkAdapter;
    bookmarkGrid.setAdapter(bookmarkAdapter);
    SwipeActionCallback swipeActionCallback = new SwipeActionCallback(this, 2);
    new ItemTouchHelper(swipeActionCallback).attachToRecyclerView(bookmarkGrid);
    favoriteGrid = (RecyclerView) findView(R.id.adapterImg2);
    layoutManager = new GridLayoutManager(getActivity(), 1);
    favoriteGrid.setLayoutManager(layoutManager);
    favoriteItems = new ArrayList();
    context = getActivity();
    bookmarks = favoriteItems;
    FavoriteListener favoriteListener = new FavoriteListener(this);
    FavoriteAdapter favoriteAdapter = new FavoriteAdapter(R.layout.day, bookmarks);
    favoriteAdapter.context = context;
    favoriteAdapter.listener = favoriteListener;
    this.favoriteAdapter = favoriteAdapter;
    favoriteGrid.setAdapter(favoriteAdapter);
    emptyView = (LinearLayout) findView(R.id.b1);
  }

  /**
   * Requests one native ad only if the container is bound, the fragment has an activity, no ad is
   * loaded yet, ads are enabled and the remote config flag native_ads_enabled is true. Results go
   * to NativeAdLoadedHandler and failures to NativeAdListener. The request is run through
   * MobileAdsHelper.runWhenInitialized.
   */
  public final void loadNativeAd() {
    if (adContainer == null) {
      return;
    }

    if (getActivity() == null || adLoaded) {
      return;
    }

    if (!AdConfig.isAdsEnabled()) {
      return;
    }

    if (!AdConfig.remoteConfig.getBoolean("native_ads_enabled")) {
      return;
    }

    AdLoader adLoader = (new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000")).
      forNativeAd(new NativeAdLoadedHandler(this, 9)).
      withAdListener(new NativeAdListener(this)).
      build();
    MobileAdsHelper.runWhenInitialized(new AdErrorRunnable(adLoader, 14));
  }

  @Override
  public final void onDestroy() {
    // The native ad is destroyed before the fragment itself is torn down.
    NativeAd ad = nativeAd;

    if (ad != null) {
      ad.destroy();
    }

    super.onDestroy();
  }

  @Override
  public final void onPause() {
    // Lifecycle calls reach the browser only while its container is visible. This matches
    // setBrowserVisible, which resumes the browser on show and pauses its WebView on hide.
    View browser = browserContainer;

    if (browser != null && browser.getVisibility() == View.VISIBLE) {
      browserFragment.onPause();
    }

    super.onPause();
  }

  @Override
  public final void onResume() {
    // The lists are rebuilt on every resume, before the browser is resumed.
    refreshLists();
    View browser = browserContainer;

    if (browser != null && browser.getVisibility() == View.VISIBLE) {
      browserFragment.onResume();
    }

    super.onResume();
  }

  /**
   * Posts AnimationRunnable code 2 to show, or code 3 to hide, on the browser's busyAnimation
   * view; nothing happens without a browser fragment.
   */
  public final void setScrollVisible(boolean visible) {
    BrowserFragment browser = browserFragment;

    if (browser != null) {
      if (visible) {
        browser.busyAnimation.post(new AnimationRunnable(browser, 2));
      } else {
        browser.busyAnimation.post(new AnimationRunnable(browser, 3));
      }
    }
  }

  /**
   * Rebuilds both lists in place from sessionStore. Until onActivityCreated has created both lists
   * and both adapters, it returns without changing anything.
   */
  public final void refreshLists() {
    ArrayList bookmarks = bookmarkItems;

    if (bookmarks != null) {
      ArrayList favorites = favoriteItems;

      if (favorites != null) {
        BookmarkAdapter bookmarkAdapter = this.bookmarkAdapter;

        if (bookmarkAdapter != null) {
          FavoriteAdapter favoriteAdapter = this.favoriteAdapter;

          if (favoriteAdapter != null) {
            bookmarks.clear();
            favorites.clear();
            AppPreferences prefs = appModule;

            // The guide bookmark is inserted only once, because the preference is set to false
            // right after and later refreshes skip this block.
            if (prefs.prefs.getBoolean("first_set_how_to_use", true)) {
              BookmarkItem bookmark = new BookmarkItem();
              bookmark.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
              bookmark.setBookmarkShowing(false);
              bookmark.setBookmarkOrder((int) sessionStore.nextBookmarkId());
              bookmark.setBookmarkAt(System.currentTimeMillis());
              bookmark.setBookmarkIcon(ImageUtil.getImageBytes(BitmapFactory.decodeResource(getResources(), R.drawable.ac_bar)));
              bookmark.setBookmarkName(getString(R.string.how_to_use));
              bookmark.setBookmarkUrl("HowToUse");

              // The insert goes to LocalDataStore.database while holding the sessionStore lock.
              synchronized (sessionStore) {
                BookmarkItem.insertOrUpdateBookmarkItem(LocalDataStore.database, bookmark);
              }

              prefs.setBooleanPreference("first_set_how_to_use", false);
            }

            // The store is read into a copy first and read again after the deletions below, so
            // bookmarks receives the cleaned list. For example, stored URLs "HowToUse" and
            // "example.com" delete the guide row, while "HowToUse" alone keeps it.
            ArrayList bookmarkList = new ArrayList();
            bookmarkList.addAll(sessionStore.getBookmarks());

            if (bookmarkList.size() > 0) {
              int i = 0;
              int len = bookmarkList.size();

              // Once the user has a bookmark of their own, the "HowToUse" entry is removed.
              while (i < len) {
                BookmarkItem bookmarkItemDataObject = (BookmarkItem) bookmarkList.get(i);

                if (!bookmarkItemDataObject.getBookmarkUrl().equalsIgnoreCase("HowToUse")
                  && !bookmarkItemDataObject.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
                  sessionStore.deleteBookmark("HowToUse");
                  break;
                }

                ++i;
              }

              // Any DoItYourself entry is deleted on every refresh that finds at least one
              // bookmark.
              sessionStore.deleteBookmark("DoItYourself");
              bookmarks.addAll(sessionStore.getBookmarks());
            }

            BookmarkAdapter adapter = this.bookmarkAdapter;

            // Synthetic rows are added only outside edit mode and only when the drawable resource
            // loads, so they never appear while rows are being deleted.
            if (adapter != null && !adapter.editMode) {
              Context activity = getActivity();
              Drawable drawable = activity == null ? null : activity.getDrawable(R.drawable.acivity_aboutus);

              if (drawable != null) {
                if (!prefs.isAdFree()) {
                  ArrayList adList = app.adInfoItems;

                  if (adList != null && adList.size() > 0) {
                    int adCounter = 0;
                    int adSize = adList.size();

                    while (adCounter < adSize) {
                      AdInfoItem adData = (AdInfoItem) adList.get(adCounter);
                      // Promotion rows reuse the bookmark fields: row id -2, the icon in the URL
                      // field and the package name in the id. BookmarkListener reads these back to
                      // launch the app or open its store page.
                      BookmarkItem bookmarkItemData = new BookmarkItem()
                        .setBookmarkName(adData.getTitle())
                        .setRowId(-2L)
                        .setBookmarkUrl(adData.getIcon())
                        .setBookmarkId(adData.getPackageName());
                      bookmarks.add(bookmarkItemData);
                      ++adCounter;
                    }
                  }
                }

                // The recommend row, id -1, is appended only while the grid holds fewer than 17
                // items, promotion rows included.
                if (bookmarks.size() < 17) {
                  BookmarkItem recommendItem = new BookmarkItem()
                    .setBookmarkName(appRepository.resources.getString(R.string.recommend_app_name))
                    .setRowId(-1L)
                    .setBookmarkId(appRepository.resources.getString(R.string.recommend_app_package));
                  bookmarks.add(recommendItem);
                }
              }
            }

            ArrayList favoriteList = new ArrayList();
            favoriteList.addAll(sessionStore.getFavorites());

            if (favoriteList.size() > 0) {
              int j = 0;
              int adapterItemCount = favoriteList.size();

              while (j < adapterItemCount) {
                FavoriteItem favoriteItemDataObject = (FavoriteItem) favoriteList.get(j);
                // At most nine favorites are kept; the rest of the stored list is skipped.
                if (favorites.size() < 9) {
                  favorites.add(favoriteItemDataObject);
                }

                ++j;
              }
            }

            // Both adapters are notified only after both lists are complete, so each grid redraws
            // once per refresh.
            bookmarkAdapter.notifyDataSetChanged();
            favoriteAdapter.notifyDataSetChanged();
            ImageButton clear = clearButton;

            // The clear button shows only when there are favorites, and the empty view only when
            // there are none.
            if (clear != null) {
              clear.setVisibility(favorites.size() > 0 ? View.VISIBLE : View.GONE);
            }

            LinearLayout empty = emptyView;

            if (empty != null) {
              empty.setVisibility(favorites.size() > 0 ? View.GONE : View.VISIBLE);
            }

            // Each refresh also retries the native ad while none is loaded and the user is not
            // ad-free.
            if (!prefs.isAdFree() && !adLoaded) {
              loadNativeAd();
            }
          }
        }
      }
    }
  }

  /**
   * Shows or hides the browser panel; nothing happens before browserContainer is bound.
   */
  public final void setBrowserVisible(boolean visible) {
    if (browserContainer != null) {
      if (visible) {
        BrowserFragment browser = browserFragment;

        // Attach the browser fragment to its container when it has no view yet.
        if (browser == null || browser.getView() == null) {
          // The transaction is made only while the fragment is added and has an activity;
          // otherwise the container is shown without one.
          if (isAdded() && getActivity() != null) {
            if (browserFragment == null) {
              browserFragment = new BrowserFragment();
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.adapter, browserFragment).commit();
          }
        }
      }

      browserContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

      if (visible) {
        // Layout is requested on the container and, if it exists, on the fragment's view, so a
        // panel shown after being gone is measured again.
        browserContainer.requestLayout();
        BrowserFragment browser = browserFragment;

        if (browser != null && browser.getView() != null) {
          browserFragment.getView().requestLayout();
        }
      }

      // Hiding stops the current page, pauses the WebView, clears the browser's state and rebuilds
      // the lists, so the home screen is up to date when it shows again.
      if (!visible) {
        BrowserFragment browser = browserFragment;

        if (browser != null) {
          WebView webView = browser.webView;

          if (webView != null) {
            webView.stopLoading();
            browserFragment.webView.onPause();
          }

          browserFragment.clearState();
        }

        refreshLists();
      } else {
        BrowserFragment browser = browserFragment;

        if (browser != null) {
          browser.onResume();
        }
      }

      ActivityHost ma = mainActivity;

      if (ma != null) {
        // The status bar mode is 1 while the browser is shown and 2 when it is hidden.
        int panelVisibility = visible ? 1 : 2;
        ((MainActivity) ma).applyStatusBarColor(panelVisibility);
      }
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedState) {
    super.onViewCreated(view, savedState);
    AppPreferences preferences = appModule;

    if (preferences != null && !preferences.isAdFree() && !adLoaded) {
      loadNativeAd();
    }
  }

  // Plain words and phrases go to the selected search engine; anything that looks like an address is opened directly.
  public final void search(String keyword) {
    String resolvedUrl;

    // A keyword is searched when it contains only characters from the listed class, or when it
    // contains a space. For example, "cats" and "my cat" are both searched, and so is an empty
    // keyword, which matches the class.
    if (!keyword.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*")
      && !keyword.matches(".* .*")) {
      if (!keyword.matches("https.*") && !keyword.matches("http.*")) {
        if (!keyword.matches(".*.com") && !keyword.matches(".*.net") && !keyword.matches(".*.kr")
          && !keyword.matches(".*.co.kr") && !keyword.matches(".*.co") && !keyword.matches(".*.io")
          && !keyword.matches(".*.tech") && !keyword.matches(".*.org") && !keyword.matches(".*.or.kr")
          && !keyword.matches(".*.cn") && !keyword.matches(".*.in") && !keyword.matches(".*.us")
          && !keyword.matches(".*.me") && !keyword.matches(".*.jp") && !keyword.matches(".*.fr")
          && !keyword.matches(".*.id") && !keyword.matches(".*.biz") && !keyword.matches(".*.tv")
          && !keyword.matches(".*.eu") && !keyword.matches(".*.in") && !keyword.matches(".*.pk")) {
          // The set_search_engine preference picks the prefix: 1 keeps the initial prefix, 2 uses
          // Bing, and any other value, including the default 0, uses Google. The keyword is
          // URL-encoded before it is appended.
          int searchEngine = appModule.prefs.getInt("set_search_engine", 0);
          resolvedUrl = "http://m.search.naver.com/search.naver?query=";

          switch (searchEngine) {
            case 1:
              break;
            case 2:
              resolvedUrl = "http://www.bing.com/search?q=";
              break;
            default:
              resolvedUrl = "http://www.google.com/m?q=";
              break;
          }

          StorageUtil.url = resolvedUrl.concat(Uri.encode(keyword));
        } else {
          StorageUtil.url = "https://".concat(keyword);
        }
      } else {
        StorageUtil.url = keyword;
      }
    } else {
      int searchEngine = appModule.prefs.getInt("set_search_engine", 0);
      resolvedUrl = "http://m.search.naver.com/search.naver?query=";

      switch (searchEngine) {
        case 1:
          break;
        case 2:
          resolvedUrl = "http://www.bing.com/search?q=";
          break;
        default:
          resolvedUrl = "http://www.google.com/m?q=";
          break;
      }

      StorageUtil.url = resolvedUrl.concat(Uri.encode(keyword));
    }

    // The result is stored in the static StorageUtil.url before the browser is shown and told to
    // load it.
    String targetUrl = StorageUtil.url;
    setBrowserVisible(true);
    BrowserFragment browser = browserFragment;

    if (browser != null) {
      browser.loadUrl(targetUrl);
    }
  }

  /**
   * Shows or hides the suggestion panel, creating and attaching its fragment on demand the same
   * way setBrowserVisible does for the browser.
   */
  public final void setPanelVisible(boolean visible) {
    if (suggestionContainer != null) {
      if (visible) {
        SuggestionFragment suggestion = suggestionFragment;

        if (suggestion == null || suggestion.getView() == null) {
          if (isAdded() && getActivity() != null) {
            if (suggestionFragment == null) {
              suggestionFragment = new SuggestionFragment();
              suggestionFragment.suggestionListener = new DownloadListener(this);
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.day, suggestionFragment).commit();
          }
        }
      }

      suggestionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

      if (visible && suggestionFragment != null) {
        // Showing the panel posts AdErrorRunnable code 13 for the suggestion fragment. Hiding it,
        // or showing it with no fragment, dismisses the soft keyboard from the focused view.
        suggestionContainer.post(new AdErrorRunnable(suggestionFragment, 13));
      } else {
        Activity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();

        if (currentFocus != null) {
          inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
      }

      View browser = browserContainer;

      // When the browser is visible underneath, an open panel pauses it and a closed panel resumes
      // it, with status bar mode 0 while open and 1 while closed. Without a visible browser, the
      // mode is set to 2.
      if (browser != null && browser.getVisibility() == View.VISIBLE) {
        BrowserFragment br = browserFragment;

        if (br != null) {
          if (visible) {
            br.onPause();
          } else {
            br.onResume();
          }

          ActivityHost ma = mainActivity;

          if (ma != null) {
            int baseColor = !visible ? 1 : 0;
            ((MainActivity) ma).applyStatusBarColor(baseColor);
          }

          return;
        }
      }

      ActivityHost ma2 = mainActivity;

      if (ma2 != null) {
        ((MainActivity) ma2).applyStatusBarColor(2);
      }
    }
  }

  /**
   * Leaves edit mode, hides the shortcut views that BookmarkListener.onItemDeleted showed, and
   * rebuilds the lists. The rebuild brings back the promotion and recommend rows that refreshLists
   * skips in edit mode.
   */
  public final void resetViews() {
    BookmarkAdapter bookmarkAdapter = this.bookmarkAdapter;

    if (bookmarkAdapter != null) {
      bookmarkAdapter.setEditMode(false);
    }

    shortcutView1.setVisibility(View.GONE);
    shortcutView2.setVisibility(View.GONE);
    shortcutView3.setVisibility(View.GONE);
    shortcutView4.setVisibility(View.GONE);
    shortcutView5.setVisibility(View.GONE);
    refreshLists();
  }

  /**
   * Counterpart of setScrollVisible for the loadingAnimation view, with code 0 to show and 1 to
   * hide.
   */
  public final void setHeaderVisible(boolean visible) {
    BrowserFragment browser = browserFragment;

    if (browser != null) {
      if (visible) {
        browser.loadingAnimation.post(new AnimationRunnable(browser, 0));
      } else {
        browser.loadingAnimation.post(new AnimationRunnable(browser, 1));
      }
    }
  }
}
