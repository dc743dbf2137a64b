/*
 * Hosts a WebView page viewer whose collapsible header and footer bars are driven by scroll
 * gestures. onActivityCreated must run first. It binds every view and routes most clicks through
 * one shared ItemClickListener. It also clears cookies and sets storage and cache options from the
 * save-passwords preference, then installs the WebView clients, touch listeners and toolbar
 * listeners. loadUrl, clearState and onScroll all act on those bound views, and the lifecycle
 * overrides pause, stop, reload or destroy the WebView in step with the fragment. Bookmark lookups
 * run under a lock on sessionStore.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.data.BookmarkItem;

import app.callbacks.ItemClickListener;
import database.LocalDataStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowserFragment extends BaseFragment implements GestureDetector.OnGestureListener {
    /**
     * Bound to the main looper, so work posted here from any thread runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: threads are created on demand and idle ones are reused, so there is no fixed
     * upper thread count.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One listener instance, built with mode 2, serves most of the clickable views bound in
     * onActivityCreated.
     */
    public final ItemClickListener clickListener = new ItemClickListener(this, 2);
    public TextView tabTitleView;
    public String pageTitle;
    public Bitmap pageIcon;
    /**
     * Last distanceY that made onScroll toggle the header. It is -1 until the first toggle and is
     * the reference for the 100-pixel threshold in onScroll.
     */
    public float lastScrollY = -1;
    public LottieAnimationView loadingAnimation;
    public String pageUrl;
    public Button clearButton;
    public ProgressBar progressBar;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public WebView webView;
    public CheckBox bookmarkCheck;
    public LottieAnimationView busyAnimation;
    public ImageView thumbnailView;
    public ImageView faviconView;
    public ImageView previewView;
    public TextView titleView;
    public TextView urlView;
    public TextView shareView;
    public TextView sizeView;
    public TextView dateView;
    public TextView countView;
    public String pendingUrl = "";
    public String pendingTitle = "";
    public DownloadListener host;
    public GestureDetector gestureDetector;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;

    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public ExpandLayout topExpand;
    public ExpandLayout bottomExpand;

    /**
     * Static helper that shows the bookmark checkbox and ticks it only when a bookmark row exists
     * for url. It reads bookmarkCheck directly, so it must not run before onActivityCreated has
     * bound the checkbox.
     */
    public static void refreshBookmarkState(BrowserFragment owner, String url) {
        owner.bookmarkCheck.setVisibility(View.VISIBLE);
        boolean exists;
        // The lookup holds the sessionStore lock, the same monitor ItemDeleteCallback takes when
        // deleting bookmarks, favorites and play history, so this read cannot interleave with
        // those deletes.
        synchronized (owner.sessionStore) {
            exists = BookmarkItem.getBookmarkItem(LocalDataStore.database, url) != null;
        }
        owner.bookmarkCheck.setChecked(exists);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                uri.getHost();
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.app_download_list;
    }

    /**
     * Resets the page state and, when a host activity is reachable, empties its pending, queue and
     * history lists and closes their panels. The animation views are null-checked so the reset
     * also works before onActivityCreated has bound them.
     */
    public final void clearState() {
        this.pageIcon = null;
        this.pageTitle = "";
        this.pageUrl = "";
        if (this.loadingAnimation != null) {
            this.loadingAnimation.setVisibility(View.GONE);
        }
        if (this.busyAnimation != null) {
            this.busyAnimation.setVisibility(View.GONE);
        }
        // mainActivity is cast to MainActivity, so any other type throws ClassCastException.
        // queueAdapter and historyAdapter are notified without null checks, so both must exist
        // whenever mainActivity is set.
        if (this.host != null && this.host.host.mainActivity != null) {
            final MainActivity activity = (MainActivity) this.host.host.mainActivity;
            // Afterwards pendingItems is always non-null and empty, whether it was missing or full
            // before.
            if (activity.pendingItems == null) {
                activity.pendingItems = new ArrayList<>();
            } else {
                activity.pendingItems.clear();
            }
            if (activity.queueItems != null) {
                activity.queueItems.clear();
            }
            activity.queueAdapter.notifyDataSetChanged();
            // Each panel is closed only if it is currently visible, so a hidden panel is not
            // toggled.
            if (activity.queueContainer != null && activity.queueContainer.getVisibility() == View.VISIBLE) {
                activity.toggleQueuePanel(false);
            }
            if (activity.historyItems != null) {
                activity.historyItems.clear();
            }
            activity.historyAdapter.notifyDataSetChanged();
            if (activity.historyContainer != null && activity.historyContainer.getVisibility() == View.VISIBLE) {
                activity.toggleHistoryPanel(false);
            }
        }
    }

    /**
     * Hands url to two BrowserUiRunnable instances, mode 0 on the title view and mode 1 on the
     * WebView; posting queues both onto the UI thread. If either view is still unbound, the call
     * is dropped silently, so loading works only after onActivityCreated.
     */
    public final void loadUrl(String url) {
        // When the header reports collapsed, both bars are collapsed again without animation.
        // bottomExpand is not null-checked because onActivityCreated sets it together with
        // topExpand.
        if (this.topExpand != null && !this.topExpand.expanded) {
            this.topExpand.collapse(false);
            this.bottomExpand.collapse(false);
        }
        if (this.tabTitleView != null && this.webView != null) {
            this.tabTitleView.post(new BrowserUiRunnable(this, url, 0));
            this.webView.post(new BrowserUiRunnable(this, url, 1));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = this.findView(R.id.container_main);
        padTopWithStatusBar(root);
        this.topExpand = (ExpandLayout) this.findView(R.id.layout_header);
        this.topExpand.collapse(false);
        this.bottomExpand = (ExpandLayout) this.findView(R.id.layout_footer);
        this.bottomExpand.collapse(false);
        ((ImageButton) this.findView(R.id.btn_search)).setOnClickListener(this.clickListener);
        ((ImageButton) this.findView(R.id.btn_reload)).setOnClickListener(this.clickListener);
        ((ImageButton) this.findView(R.id.btn_add)).setOnClickListener(this.clickListener);
        ((ImageButton) this.findView(R.id.btn_queue)).setOnClickListener(this.clickListener);
        ((Button) this.findView(R.id.btn_menu)).setOnClickListener(this.clickListener);
        ((Button) this.findView(R.id.btn_history)).setOnClickListener(this.clickListener);
        ((Button) this.findView(R.id.btn_download)).setOnClickListener(this.clickListener);
        this.clearButton = (Button) this.findView(R.id.btn_clear);
        this.clearButton.setOnClickListener(this.clickListener);
        ((ImageView) this.findView(R.id.img_back)).setOnClickListener(this.clickListener);
        this.thumbnailView = (ImageView) this.findView(R.id.img_preview);
        this.thumbnailView.setOnClickListener(this.clickListener);
        this.faviconView = (ImageView) this.findView(R.id.img_item);
        this.faviconView.setOnClickListener(this.clickListener);
        this.previewView = (ImageView) this.findView(R.id.img_more);
        this.previewView.setOnClickListener(this.clickListener);
        ((TextView) this.findView(R.id.txt_ep)).setOnClickListener(this.clickListener);
        this.titleView = (TextView) this.findView(R.id.txt_thumb);
        this.titleView.setOnClickListener(this.clickListener);
        this.urlView = (TextView) this.findView(R.id.txt_view);
        this.urlView.setOnClickListener(this.clickListener);
        this.shareView = (TextView) this.findView(R.id.txt_seek);
        this.shareView.setOnClickListener(this.clickListener);
        this.dateView = (TextView) this.findView(R.id.txt_state);
        this.sizeView = (TextView) this.findView(R.id.txt_size);
        TextView infoView1 = (TextView) this.findView(R.id.txt_play);
        this.countView = (TextView) this.findView(R.id.txt_percent);
        TextView infoView3 = (TextView) this.findView(R.id.txt_size_duration);
        TextView infoView4 = (TextView) this.findView(R.id.txt_date_duration);
        this.topLayout = (RelativeLayout) this.findView(R.id.layout_progress);
        this.bottomLayout = (RelativeLayout) this.findView(R.id.layout_all);
        this.leftLayout = (RelativeLayout) this.findView(R.id.layout_error);
        this.rightLayout = (RelativeLayout) this.findView(R.id.layout_missing);
        this.webView = (WebView) this.findView(R.id.web_view);
        // Without saved passwords/site data, cookies stay accepted but every existing session and persistent
        // cookie is removed. flush() writes that removal to storage.
        if (!appModule.isSavePasswordsEnabled()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        // The four toolbar controls use ToolbarClickListener with modes 0 to 3, for the menu,
        // back, forward and bookmark controls in that order.
        this.menuButton = (ImageButton) this.findView(R.id.btn_ok);
        this.menuButton.setOnClickListener(new ToolbarClickListener(this, 0));
        // The menu button is shown only while notifications are enabled.
        this.menuButton.setVisibility(appModule.isNotificationEnabled() ? View.VISIBLE : View.GONE);
        this.loadingAnimation = (LottieAnimationView) this.findView(R.id.lot_bg);
        this.loadingAnimation.addAnimatorListener(new AnimationListener());
        this.loadingAnimation.setVisibility(View.GONE);
        this.busyAnimation = (LottieAnimationView) this.findView(R.id.lot_cts);
        this.busyAnimation.setVisibility(View.GONE);
        // Zoom gestures stay on while the on-screen zoom controls are hidden. JavaScript is
        // enabled and may open windows without a user action.
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Database, DOM storage, saved passwords and saved form data all follow the
        // save-passwords setting. The cache mode set on the next line replaces the LOAD_NO_CACHE
        // set just above.
        this.webView.getSettings().setDatabaseEnabled(appModule.isSavePasswordsEnabled());
        this.webView.getSettings().setCacheMode(appModule.isSavePasswordsEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDomStorageEnabled(appModule.isSavePasswordsEnabled());
        this.webView.getSettings().setSavePassword(appModule.isSavePasswordsEnabled());
        this.webView.getSettings().setSaveFormData(appModule.isSavePasswordsEnabled());
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking them all, and media may start playing without a tap.
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The page gets WebViewTouchListener mode 0 and the title view gets mode 1.
        // gestureDetector below is created with this fragment as its listener, which is what
        // onScroll relies on.
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setOnTouchListener(new WebViewTouchListener(this, 0));
        this.webView.requestFocus();
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        this.tabTitleView = (TextView) this.findView(R.id.txt_view_detail);
        this.tabTitleView.setOnTouchListener(new WebViewTouchListener(this, 1));
        this.backButton = (ImageButton) this.findView(R.id.btn_find_down);
        // The back button starts hidden; the forward button has no initial visibility change.
        this.backButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(new ToolbarClickListener(this, 1));
        this.forwardButton = (ImageButton) this.findView(R.id.btn_find_up);
        this.forwardButton.setOnClickListener(new ToolbarClickListener(this, 2));
        this.bookmarkCheck = (CheckBox) this.findView(R.id.check_all);
        this.bookmarkCheck.setOnClickListener(new ToolbarClickListener(this, 3));
        this.progressBar = (ProgressBar) this.findView(R.id.rycie_progreesbar);
        this.gestureDetector = new GestureDetector(this.getActivity(), this);
    }

    @Override
    public final void onDestroy() {
        // Stops and pauses before destroy so no load keeps running into teardown. The null check
        // covers a fragment whose view was never created.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    /**
     * Pauses the WebView, then halts any load in progress, before the fragment's own pause.
     */
    @Override
    public final void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.stopLoading();
        }
        super.onPause();
    }

    /**
     * On every resume the menu button queues AnimationRunnable mode 4, and the WebView is resumed
     * and reloaded, so the current page is fetched again each time the fragment returns.
     */
    @Override
    public final void onResume() {
        if (this.menuButton != null) {
            this.menuButton.post(new AnimationRunnable(this, 4));
        }
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.reload();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (distanceY > 0.0f && Math.abs(this.lastScrollY - distanceY) > 100.0f) {
            if (this.topExpand.expanded) {
                this.topExpand.collapse(true);
            }
            this.lastScrollY = distanceY;
            return true;
        }
        if (!this.topExpand.expanded && distanceY < 0.0f && Math.abs(this.lastScrollY - distanceY) > 100.0f) {
            this.topExpand.expand();
            this.lastScrollY = distanceY;
            return true;
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Pauses and stops the WebView again after the fragment has stopped. Both calls are skipped
     * when no view was ever bound.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.stopLoading();
        }
    }
}
