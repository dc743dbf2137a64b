/*
 * Hosts the in-app browser: a WebView whose client callbacks track the current page, toggle the
 * URL and ad panels, and sniff loaded resources for video links that are handed to the host
 * through BrowserFragmentListener. Page state (title, icon, site URL) is filled by the chrome
 * client, cleared in onPageStarted, and read later by the bookmark, favorite and link-provider
 * background tasks. Network probing runs on plain threads or AsyncTasks, and results are posted
 * back or delivered through the listener. initView must run before any public method touches the
 * views, and setListener should be called early because every listener call is skipped while it is
 * null.
 */
package com.ne.hdv.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.DownloadGuideDialog;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.LogUtil;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.AdInfoItem;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.download.DDownloadLinkProvider;
import com.ne.hdv.download.NDownloadLinkProvider;
import com.ne.hdv.download.TDownloadLinkProvider;
import com.ne.hdv.download.VDownloadLinkProvider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BrowserFragment extends BaseFragment implements GestureDetector.OnGestureListener {

    /**
     * Receives every outgoing event; each call site null-checks it, so events before setListener
     * are silently dropped.
     */
    private BrowserFragmentListener listener;

    ProgressBar loadingProgress;
    public WebView webView;
    TextView urlEdit;
    ImageButton backButton;
    ImageButton refreshButton;
    CheckBox bookmarkButton;
    ImageButton downloadButton;

    Button reportStatusButton;

    ExpandLayout adExpand;
    ImageButton adCloseButton;
    ImageButton normalAdCloseButton;
    ImageButton bigAdCloseButton;
    ImageButton blackAdCloseButton;
    Button adPlayButton;
    Button normalAdPlayButton;
    Button bigAdPlayButton;
    Button blackAdPlayButton;
    ImageView adAppIconImage;
    ImageView normalAdAppIconImage;
    ImageView bigAdAppIconImage;
    ImageView blackAdAppIconImage;
    TextView adText;
    TextView normalAdText;
    TextView bigAdText;
    TextView blackAdText;
    TextView blackAdTitleText;
    TextView bigAdTitleText;
    TextView adLabelText;
    TextView normalAdLabelText;
    TextView bigAdLabelText;
    TextView blackAdLabelText;
    RelativeLayout adLayout;
    RelativeLayout normalAdLayout;
    RelativeLayout bigAdLayout;
    RelativeLayout blackAdLayout;

    ExpandLayout urlExpand;
    LottieAnimationView downloadLottie;
    LottieAnimationView playLottie;

    /**
     * Favicon reported by the chrome client for the current page; used as the fallback icon when
     * fetching /favicon.ico fails in the bookmark and favorite tasks.
     */
    Bitmap currentIcon;
    /**
     * Set from the original URL in onReceivedTitle and from the finished URL in onPageFinished,
     * cleared to "" in clearCurrData; passed as the "site" with every download item.
     */
    String currentSite;
    String currentTitle;

    /**
     * Last vertical scroll delta that toggled the URL panel; -1 until the first toggle, so the
     * first scroll of more than about 99 pixels already triggers.
     */
    float initialY = -1;
    GestureDetector detector;

    /**
     * Last URL whose Content-Type was probed; repeated callbacks for the same URL are skipped so
     * one resource starts at most one probe thread in a row.
     */
    String checkUrl = "";
    String addHistoryUrl;
    /**
     * One-shot flag: when true, the next onPageFinished clears the WebView back stack and resets
     * it to false.
     */
    boolean CLEAR_HISTORY = false;

    /**
     * Last watch-page URL reported through onAccessYoutube, so a page that loads many matching
     * resources is reported only once until the page URL changes.
     */
    String currYUrl = "";
    private Toast toast = null;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up only after the activity exists, which is why initialization lives
        // here and onCreateView is empty.
        super.onActivityCreated(savedInstanceState);

        initView();

        // The WebView touch listener set in initView reads this field at touch time, so it must be
        // assigned before the user can touch the page; assigning it right after initView satisfies
        // that.
        detector = new GestureDetector(getActivity(), this);

    }

    @Override
    public void onResume() {
        // Reapplies the notification preference each time the fragment returns, since the setting
        // may have changed while it was hidden; posted so it runs after pending layout work.
        if (downloadButton != null) {
            downloadButton.post(() -> {
                downloadButton.setVisibility(sp.isUseNotification() ? View.VISIBLE : View.GONE);
            });
        }
        super.onResume();
        // Timers were paused in onPause/onStop, so they are resumed here; the page is then
        // reloaded, which means every return to the fragment refetches the current page.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process, not only this one, which is why it must be paired with resumeTimers in
        // onResume.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            webView.stopLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            webView.stopLoading();
        }
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and the view paused before destroy so no callback reaches a destroyed
        // WebView or the fragment after this point.
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Positive distanceY means the finger moved up (content scrolling down): hide the URL bar.
        // Example: initialY -1, distanceY 120 gives |-1-120| = 121 > 100, so the panel collapses
        // and initialY becomes 120; a following delta of 30 gives 90 and is ignored.
        if (distanceY > 0 && Math.abs(initialY - distanceY) > 100) {
            if (urlExpand.isExpanded()) {
                urlExpand.collapse(true);
            }
            initialY = distanceY;
            return true;
        } else if (!urlExpand.isExpanded() && distanceY < 0 && Math.abs(initialY - distanceY) > 100) {
            urlExpand.expand(true);
            initialY = distanceY;
            return true;
        }


        // Returning false lets the WebView keep handling the scroll itself.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Returns whether the back press was consumed, so the caller can fall back to its own back
     * handling when there is no WebView history.
     */
    public boolean onPrevButtonClicked() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onNextButtonClicked() {
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * Must be called after initView; urlEdit is null before that.
     */
    public void setURLString(String url) {
        urlEdit.setText(url);
    }

    /**
     * Callbacks toward the host screen: URL bar taps, clicks on the ready-download or ready-play
     * indicator, toasts, detected download links with their page, scroll notices, watch-page URLs,
     * and a request to clear pending items when a new page starts.
     */
    public interface BrowserFragmentListener {

        void onUrlEditClick(String url);
        void onReadyButtonClicked();
        void onReadyPlayButtonClicked();
        void onShowToast(String msg);
        void onAccessDownloadUrl(String site, DownItem downItem);
        void onWebviewScrolled();
        void onAccessYoutube(String url);
        void onClearReadyList();
    }

    public void setListener(BrowserFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Posts both the text update and the load to the views' queues, so it may be called from a
     * worker thread, as the error handlers do indirectly; it does nothing before initView has
     * created the views.
     */
    public void goUrl(String url) {
        // When the URL panel is already hidden, the ad panel is hidden too without animation so
        // neither pops in during the new load.
        if (urlExpand != null && !urlExpand.isExpanded()) {
            urlExpand.collapse(false);
            adExpand.collapse(false);
        }

        if (urlEdit != null && webView != null) {
            urlEdit.post(() -> urlEdit.setText(url));
            webView.post(() -> {
                // onResume is called first because onPause or stopWebViewLoading may have paused
                // this WebView.
                webView.onResume();
                webView.loadUrl(url);
            });
        }
    }

    public void startPremiumMode() {
        // Hides any ad panel that is currently shown; it does not stop later showAdLayout calls,
        // which check the premium flag themselves.
        if (adExpand != null && adExpand.isExpanded()) {
            adExpand.collapse(false);
        }
    }

    private void initView() {

        // Enables remote WebView inspection only in debug builds, on KitKat and later where the
        // API exists.
        if (LogUtil.DEBUG_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        urlExpand = fv(R.id.layout_expend_url);
        // Both panels start collapsed without animation; onScroll, goUrl and showAdLayout decide
        // when they appear.
        urlExpand.collapse(false);

        adExpand = fv(R.id.layout_expend_ad);
        adExpand.collapse(false);

        adCloseButton = fv(R.id.button_ad_close);
        // All four ad variants share one click listener that dispatches on view ID, so any new ad
        // view must also be added to its switch.
        adCloseButton.setOnClickListener(adOnClickListener);

        normalAdCloseButton = fv(R.id.button_ad_close_normal);
        normalAdCloseButton.setOnClickListener(adOnClickListener);

        bigAdCloseButton = fv(R.id.button_ad_close_big);
        bigAdCloseButton.setOnClickListener(adOnClickListener);

        blackAdCloseButton = fv(R.id.button_ad_close_black);
        blackAdCloseButton.setOnClickListener(adOnClickListener);

        adPlayButton = fv(R.id.button_ad_play);
        adPlayButton.setOnClickListener(adOnClickListener);

        normalAdPlayButton = fv(R.id.button_ad_play_normal);
        normalAdPlayButton.setOnClickListener(adOnClickListener);

        bigAdPlayButton = fv(R.id.button_ad_play_big);
        bigAdPlayButton.setOnClickListener(adOnClickListener);

        blackAdPlayButton = fv(R.id.button_ad_play_black);
        blackAdPlayButton.setOnClickListener(adOnClickListener);

        adAppIconImage = fv(R.id.image_ad);
        adAppIconImage.setOnClickListener(adOnClickListener);

        normalAdAppIconImage = fv(R.id.image_ad_normal);
        normalAdAppIconImage.setOnClickListener(adOnClickListener);

        bigAdAppIconImage = fv(R.id.image_ad_big);
        bigAdAppIconImage.setOnClickListener(adOnClickListener);

        blackAdAppIconImage = fv(R.id.image_ad_black);
        blackAdAppIconImage.setOnClickListener(adOnClickListener);

        adText = fv(R.id.text_ad);
        adText.setOnClickListener(adOnClickListener);

        normalAdText = fv(R.id.text_ad_normal);
        normalAdText.setOnClickListener(adOnClickListener);

        bigAdText = fv(R.id.text_ad_big);
        bigAdText.setOnClickListener(adOnClickListener);

        blackAdText = fv(R.id.text_ad_black);
        blackAdText.setOnClickListener(adOnClickListener);

        blackAdTitleText = fv(R.id.text_ad_title_black);

        bigAdTitleText = fv(R.id.text_ad_title_big);

        adLabelText = fv(R.id.text_ad_label);
        normalAdLabelText = fv(R.id.text_ad_label_normal);
        bigAdLabelText = fv(R.id.text_ad_label_big);
        blackAdLabelText = fv(R.id.text_ad_label_black);

        adLayout = fv(R.id.layout_ad);
        normalAdLayout = fv(R.id.layout_ad_normal);
        bigAdLayout = fv(R.id.layout_ad_big);
        blackAdLayout = fv(R.id.layout_ad_black);

        webView = fv(R.id.webview);
        // When passwords are not saved, every cookie is wiped at startup so no session survives
        // between launches; the API differs before and after Lollipop, hence the version split.
        if (!sp.isSavePasswords()) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }

            cookieSyncManager.sync();
        }

        downloadButton = fv(R.id.button_download);
        // The button has three roles: with the download animation visible it confirms a ready
        // download, with the play animation visible it confirms a ready play, otherwise it opens
        // the guide dialog. The fdf check keeps a second dialog from stacking on repeated taps.
        downloadButton.setOnClickListener(view -> {

            if (downloadLottie.getVisibility() == View.VISIBLE) {
                if (listener != null) {
                    listener.onReadyButtonClicked();
                }
            } else if (playLottie.getVisibility() == View.VISIBLE) {
                if (listener != null) {
                    listener.onReadyPlayButtonClicked();
                }
            } else {
                if (fdf(DownloadGuideDialog.TAG) == null) {

                    // Case-insensitive match anywhere in the address bar text selects the dialog
                    // variant.
                    boolean isYouTube = urlEdit.getText().toString().matches("(?i).*youtube.*");

                    sdf(DownloadGuideDialog.newInstance(DownloadGuideDialog.TAG, isYouTube));
                }
            }
        });
        downloadButton.setVisibility(sp.isUseNotification() ? View.VISIBLE : View.GONE);

        downloadLottie = fv(R.id.lottie_download);
        downloadLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        downloadLottie.setVisibility(View.GONE);

        playLottie = fv(R.id.lottie_play);
        playLottie.setVisibility(View.GONE);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // This cache mode is overwritten two lines below; the effective mode depends only on the
        // save-passwords preference.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Database, DOM storage, password and form saving all follow one preference, so turning it
        // off gives a browser that keeps no site data.
        webView.getSettings().setDatabaseEnabled(sp.isSavePasswords());
        webView.getSettings().setCacheMode(sp.isSavePasswords() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(sp.isSavePasswords());
        webView.getSettings().setSavePassword(sp.isSavePasswords());
        webView.getSettings().setSaveFormData(sp.isSavePasswords());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Lets pages autoplay media without a tap, so video resources start loading and reach
        // onLoadResource for detection.
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebViewClient(new MyWebViewClient());
        // Touches go to the gesture detector for the scroll-to-hide logic; its return value
        // decides whether the WebView still receives the event, so only touches that toggled the
        // URL panel are consumed.
        webView.setOnTouchListener((v, me) -> detector.onTouchEvent(me));
        webView.requestFocus();
        webView.setWebChromeClient(new MyWebChromeClient());

        urlEdit = fv(R.id.text_br_url);
        // Reports the WebView's URL rather than the text shown; returning false lets the field
        // still handle the touch normally.
        urlEdit.setOnTouchListener((view, motionEvent) -> {

            if (listener != null) {
                listener.onUrlEditClick(webView.getUrl());
            }

            return false;
        });

        backButton = fv(R.id.button_br_back);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> onPrevButtonClicked());

        refreshButton = fv(R.id.button_br_refresh);
        refreshButton.setOnClickListener(v -> webView.reload());

        bookmarkButton = fv(R.id.button_bookmark);

        // The checkbox has already toggled when this runs, so isChecked reflects the new state:
        // unchecked removes the bookmark for Common.SITE, checked adds one.
        bookmarkButton.setOnClickListener(v -> {
            if (!bookmarkButton.isChecked()) {
                db.deleteBookmarkItem(Common.SITE);

                if (listener != null) {
                    listener.onShowToast(r.s(R.string.msg_toast_bookmarked));
                }

            } else {

                // Over the limit the toggle is undone so the checkbox does not show a bookmark
                // that was never stored.
                if (!checkBookmarkLimit()) {
                    bookmarkButton.setChecked(false);
                    if (listener != null) {
                        listener.onShowToast(r.s(R.string.msg_toast_no_more));
                    }
                    return;
                }

                if (!TextUtils.isEmpty(urlEdit.getText())) {
                    addBookmarkItem();
                }
            }
        });

        loadingProgress = fv(R.id.prg);

    }

    private boolean checkBookmarkLimit() {
        // True when there is no list or it holds fewer than MAX_BOOKMARK_COUNT - 2 items; with a
        // maximum of N, adding stops once N - 2 bookmarks exist.
        return db.getBookmarkItems() == null || (db.getBookmarkItems().size() < (Common.MAX_BOOKMARK_COUNT - 2));
    }

    /**
     * Play, icon and text views all open the advertised app; the package name comes from the tag
     * that showAdLayout sets, so these clicks require showAdLayout to have run first.
     */
    View.OnClickListener adOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.button_ad_play:
            case R.id.button_ad_play_normal:
            case R.id.button_ad_play_big:
            case R.id.button_ad_play_black:
            case R.id.image_ad:
            case R.id.image_ad_normal:
            case R.id.image_ad_big:
            case R.id.image_ad_black:
            case R.id.text_ad:
            case R.id.text_ad_normal:
            case R.id.text_ad_big:
            case R.id.text_ad_black:
                adExpand.collapse(true);
                launchApp(adExpand.getTag().toString());
                break;
            case R.id.button_ad_close:
            case R.id.button_ad_close_normal:
            case R.id.button_ad_close_big:
            case R.id.button_ad_close_black:
                // Closing records the time so the delayed-show check in preferences can hold the
                // next ad back.
                sp.setDelayedShowAD(System.currentTimeMillis());
                adExpand.collapse(true);
                break;
        }
    };

    private int getDisplayHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    private void addFavoriteItem(String url) {

        if (TextUtils.isEmpty(url))
            return;

        String sAdd = url.replace("http://", "");
        sAdd = sAdd.replace("https://", "");

        FavoriteItem favoriteItem = db.getFavoriteItem(sAdd);
        if (favoriteItem != null) {
            favoriteItem.setFavoriteCount(favoriteItem.getFavoriteCount() + 1);
            db.insertOrUpdateFavoriteItem(favoriteItem);
        } else {
            favoriteItem = new FavoriteItem();
        }
        favoriteItem.setFavoriteUrl(sAdd);
        favoriteItem.setFavoriteSite(url);

        // Falls back to the host of the scheme-less address when the page has not reported a title
        // yet.
        if (TextUtils.isEmpty(currentTitle)) {
            favoriteItem.setFavoriteTitle(Uri.parse(sAdd).getHost());
        } else {
            favoriteItem.setFavoriteTitle(currentTitle);
        }

        favoriteItem.setFavoriteAt(System.currentTimeMillis());

        new AddFavoriteItem().execute(favoriteItem);
    }

    /**
     * The ID is a random UUID with dashes removed and upper-cased, 32 hex characters; the order
     * uses the next database row ID for the bookmarks table so new bookmarks sort last.
     */
    private void addBookmarkItem() {
        BookmarkItem bookmarkItem = new BookmarkItem();
        bookmarkItem.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        bookmarkItem.setBookmarkUrl(Common.SITE);
        bookmarkItem.setBookmarkName(currentTitle);
        bookmarkItem.setBookmarkShowing(false);
        bookmarkItem.setBookmarkOrder((int) db.getNextDBId("bookmarks"));
        bookmarkItem.setBookmarkAt(System.currentTimeMillis());

        new AddBookmarkItem().execute(bookmarkItem);
    }

    /**
     * Runs the favicon download off the main thread and stores the bookmark on the main thread in
     * onPostExecute.
     */
    class AddBookmarkItem extends AsyncTask<BookmarkItem, Void, BookmarkItem> {
        @Override
        protected BookmarkItem doInBackground(BookmarkItem... bookmarkItems) {

            BookmarkItem bookmarkItem = bookmarkItems[0];
            String bookmarkUrl = bookmarkItem.getBookmarkUrl();

            Bitmap bookmarkIcon = null;

            if (!TextUtils.isEmpty(bookmarkUrl)) {
                String sUri = Uri.parse(bookmarkUrl).getHost();
                String siteIcon = sUri + "/favicon.ico";

                if (!siteIcon.contains("http://") && !siteIcon.contains("https://")) {
                    siteIcon = "http://" + siteIcon;
                }
                bookmarkIcon = ImageUtil.getImageFromURLNonTask(siteIcon);

                // When the page had no title, the host becomes the bookmark name.
                if (TextUtils.isEmpty(bookmarkItem.getBookmarkName())) {
                    bookmarkItem.setBookmarkName(sUri);
                }
            }

            // If the favicon download returns null, the icon from the chrome client is used; with
            // neither, the bookmark is saved with no icon.
            if (bookmarkIcon != null) {
                bookmarkItem.setBookmarkIcon(ImageUtil.getImageBytes(bookmarkIcon));
            } else if (currentIcon != null){
                bookmarkItem.setBookmarkIcon(ImageUtil.getImageBytes(currentIcon));
            }

            return bookmarkItem;
        }

        @Override
        protected void onPostExecute(BookmarkItem bookmarkItem) {
            db.insertOrUpdateBookmarkItem(bookmarkItem);

            if (listener != null) {
                listener.onShowToast(r.s(R.string.msg_toast_bookmarked));
            }
        }
    }

    /**
     * Same favicon lookup as AddBookmarkItem, applied to favorites; the save happens in
     * onPostExecute on the main thread.
     */
    class AddFavoriteItem extends AsyncTask<FavoriteItem, Void, FavoriteItem> {
        @Override
        protected FavoriteItem doInBackground(FavoriteItem... favoriteItems) {

            FavoriteItem favoriteItem = favoriteItems[0];
            String favoriteUrl = favoriteItem.getFavoriteUrl();

            Bitmap bookmarkIcon = null;

            if (!TextUtils.isEmpty(favoriteUrl)) {
                String sUri = Uri.parse(favoriteUrl.contains("://") ? favoriteUrl : "http://" + favoriteUrl).getHost();
                String siteIcon = sUri + "/favicon.ico";

                if (!siteIcon.contains("http://") && !siteIcon.contains("https://")) {
                    siteIcon = "http://" + siteIcon;
                }
                bookmarkIcon = ImageUtil.getImageFromURLNonTask(siteIcon);
            }

            if (bookmarkIcon != null) {
                favoriteItem.setFavoriteIcon(ImageUtil.getImageBytes(bookmarkIcon));
            } else if (currentIcon != null){
                favoriteItem.setFavoriteIcon(ImageUtil.getImageBytes(currentIcon));
            }

            return favoriteItem;
        }

        @Override
        protected void onPostExecute(FavoriteItem favoriteItem) {
            db.insertOrUpdateFavoriteItem(favoriteItem);
        }
    }

    /**
     * Syncs the checkbox with the database: checked exactly when a bookmark exists for this URL.
     * Called on every finished page and on each icon update.
     */
    private void setBookmarkButton(String url) {
        bookmarkButton.setVisibility(View.VISIBLE);
        boolean isBookmarked = db.getBookmarkItem(url) != null;
        bookmarkButton.setChecked(isBookmarked);

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
            }
        }

    }


    private void setAdLayout(String url) {

        // The ad is shown only when the delay since the last close has passed and premium mode is
        // off; the URL argument is not used in the decision.
        if (sp.isDelayedShowAD() && !sp.isPremiumMode()) {
            showAdLayout();
        }

    }

    /**
     * Drives the browser UI from page events and inspects every navigation and resource load for
     * downloadable video.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Holds the URL of the last finished page; compared with Common.SITE to skip repeated
         * finish events for the same page.
         */
        String compareText = "";

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // A blank page resets the bar and the stored page data so nothing from the previous
            // site stays visible.
            if (url.equals("about:blank")) {
                backButton.setVisibility(View.GONE);
                urlEdit.setText("");
                clearCurrData();
            }

            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingProgress.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);

            // Panels are hidden and page data cleared at the start of each load so state from the
            // previous page is not attributed to the new one.
            urlExpand.collapse(false);
            adExpand.collapse(false);

            clearCurrData();

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (CLEAR_HISTORY) {
                view.clearHistory();
                CLEAR_HISTORY = false;
            }

            this.compareText = url;

            loadingProgress.setVisibility(View.INVISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);

            // Common.SITE is a shared static that holds the last handled page; a second finish
            // event for the same URL, or a blank page, returns before the UI and the ad logic run
            // again.
            if (url.equals("about:blank") || Common.SITE.equals(compareText)) {
                return;
            }

            Common.SITE = url;

            urlEdit.setText(url);
            currentSite = url;

            urlExpand.collapse(false);
            adExpand.collapse(false);

            setBookmarkButton(url);
            setAdLayout(url);

            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, final String url) {

            // Every resource request is checked. Common.checkAvailableDownload returning anything
            // other than "novideo" means the URL is a candidate; its Content-Type is then probed
            // on a new thread.
            LogUtil.log("onLoadResource full :: " + url);

            if (!Common.checkAvailableDownload(url).equals("novideo")) {

                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    new Thread(() -> {
                        try {
                            URL url1 = new URL(url);
                            URLConnection urlConnection = url1.openConnection();
                            // Only the headers are needed, so the connection is closed right after
                            // reading the type. If the header is missing, matches throws on null
                            // and the catch logs it.
                            String contentType = urlConnection.getHeaderField("Content-Type");
                            if (urlConnection instanceof HttpURLConnection) {
                                ((HttpURLConnection) urlConnection).disconnect();
                            }

                            // URLs containing any of the three listed names are skipped
                            // deliberately; those sites are handled through other paths such as
                            // the watch-page branch below.
                            if (url.matches("(?i).*instagram.*") || url.matches("(?i).*facebook.*") || url.matches("(?i).*youtube.*")) {

                            } else if (contentType.matches("video.*") && !url.contains("dailymotion.com/sec(")) {
                                // Reached on the worker thread, so the listener must switch
                                // threads itself before touching views.
                                if (listener != null) {
                                    DownItem downItem = new DownItem();
                                    downItem.setDownloadUrl(url);
                                    listener.onAccessDownloadUrl(currentSite, downItem);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }

            } else {
                // Non-candidate URLs are matched against site-specific patterns, each starting a
                // provider task; this one passes the page URL, not the resource URL, to the V
                // provider.
                if (url.contains("akamaized.net") && url.contains("master.json")) {
                    LogUtil.log("onLoadResource :: " + url);

                    String currentSite = view.getUrl();
                    if (!TextUtils.isEmpty(currentSite)) {
                        new generateVDownloadLink().execute(currentSite);
                    }

                } else if (url.contains("clips.twitch.tv") && url.contains("/view")) {

                    LogUtil.log("HDVD URL (onLoadResource) :: " + url);

                    // replace swaps every occurrence of "view": ".../clip/view" becomes
                    // ".../clip/status".
                    String newUrl = url.replace("view", "status");
                    if (!TextUtils.isEmpty(newUrl)) {
                        new generateTDownloadLink().execute(newUrl);
                    }

                } else if (url.contains("https://apis.naver.com/rmcnmv/rmcnmv/vod/play/v2.0")) {

                    if (!TextUtils.isEmpty(url)) {
                        new generateNDownloadLink().execute(url);
                    }

                } else if (url.contains("youtube") && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains("watch?v=")) {

                    // Reports the page URL once per distinct watch page; equalsIgnoreCase makes
                    // case changes count as the same page.
                    if (TextUtils.isEmpty(currYUrl) || !currYUrl.equalsIgnoreCase(view.getUrl())) {

                        currYUrl = view.getUrl();

                        LogUtil.log("HDVD YOUTUBE URL :: " + currYUrl);

                        if (listener != null) {
                            listener.onAccessYoutube(currYUrl);
                        }
                    }
                }
            }

            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

            // currentSite is often empty at this point because onPageStarted cleared it, in which
            // case addFavoriteItem returns without saving.
            addFavoriteItem(currentSite);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (errorResponse.getStatusCode() == -2) {
                LogUtil.log("onReceivedHttpError" + view.getUrl());

                String urltoload;
                if (view.getUrl().indexOf("http://") == 0) {
                    urltoload = view.getUrl().replace("http://", "https://");
                } else if (view.getUrl().indexOf("https://") == 0) {
                    return;
                } else {
                    urltoload = getSearchEngine() + view.getUrl();
                }
                goUrl(urltoload);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures are retried; -2 and -1 are WebViewClient.ERROR_HOST_LOOKUP
            // and ERROR_UNKNOWN, so subresource errors never redirect the page. The rewrite rules
            // match onReceivedHttpError.
            if (request.isForMainFrame() && (error.getErrorCode() == -2 || error.getErrorCode() == -1)) {
                LogUtil.log("onReceivedError" + view.getUrl());
                String urltoload;
                if (view.getUrl().indexOf("http://") == 0) {
                    urltoload = view.getUrl().replace("http://", "https://");
                } else if (view.getUrl().indexOf("https://") == 0) {
                    return;
                } else {
                    urltoload = getSearchEngine() + view.getUrl();
                }
                goUrl(urltoload);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Store links leave the WebView and open in whatever app handles them.
            if (url.matches("market:.*")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            // Ordinary http(s) pages return false so the WebView loads them itself, except store
            // pages, which are sent out.
            if (Common.checkAvailableDownload(url).equals("novideo") && url.matches("http.*")) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                if (scheme.equals("market") || url.contains("https://play.google.com/store/apps/")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            } else if (url.matches("intent.*")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    view.loadUrl(fallbackUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Other candidate URLs are probed off the main thread: video content goes to the
                // listener instead of loading, anything else is loaded through view.post because
                // loadUrl must run on the UI thread.
                if (!checkUrl.equals(url)) {
                    checkUrl = url;
                    new Thread(() -> {
                        try {
                            URL url1 = new URL(url.toString());
                            URLConnection urlConnection = url1.openConnection();
                            String contentType = urlConnection.getHeaderField("Content-Type");

                            if (url.matches("(?i).*instagram.*") || url.matches("(?i).*facebook.*") || url.matches("(?i).*youtube.*")) {

                            } else if (contentType.matches("video.*")) {

                                LogUtil.log("HDVD URL (shouldOverrideUrlLoading) :: " + url);

                                if (listener != null) {
                                    DownItem downItem = new DownItem();
                                    downItem.setDownloadUrl(url);
                                    listener.onAccessDownloadUrl(currentSite, downItem);
                                }
                            } else {
                                view.post(() -> view.loadUrl(url));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                // The navigation is always claimed synchronously; the real decision comes from the
                // probe thread. A repeated URL equal to checkUrl is therefore swallowed without
                // loading.
                return true;
            }
            return true;
        }

    }

    /**
     * Feeds page title, favicon and progress into the fragment; the MediaPlayer callbacks are
     * empty.
     */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            currentTitle = title;
            // Records the original URL, the one before redirects, together with the title so the
            // two stay paired for favorites and bookmarks.
            currentSite = view.getOriginalUrl();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

            currentIcon = icon;
            // Checks Common.SITE rather than this page's URL, which can still hold the previous
            // page until onPageFinished updates it.
            setBookmarkButton(Common.SITE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            loadingProgress.setProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

        }
    }

    /**
     * Reuses one Toast instance so rapid messages replace the text instead of queueing separate
     * toasts.
     */
    private void showToastMessage(String message) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        }

        toast.setText(message);
        toast.show();
    }

    /**
     * Called at the start of each page load and on blank pages; it also tells the host to drop
     * items gathered for the previous page, so stale downloads are not offered on the new one.
     */
    public void clearCurrData(){
        currentIcon = null;
        currentTitle = "";
        currentSite = "";
        addHistoryUrl = "";
        if (downloadLottie != null) {
            downloadLottie.setVisibility(View.GONE);
        }

        if (playLottie != null) {
            playLottie.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.onClearReadyList();
        }
    }

    /**
     * Pauses this WebView; goUrl calls onResume again before the next load.
     */
    public void stopWebViewLoading() {
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }

    private void showAdLayout() {

        ArrayList<AdInfoItem> adInfoItems = app.getAdInfoItems();

        // Does nothing when the app has no ad entries loaded.
        if (adInfoItems != null && adInfoItems.size() > 0) {

            boolean showNormal;
            boolean showBig;
            boolean showBlack;

            // random*10 is in [0, 10), and the remainder mod 3 is in [0, 3), so the cast gives 0,
            // 1 or 2. Example: 0.75 → 7.5 % 3 = 1.5 → 1, the big layout. 0 comes from 0-3, 6-9 and
            // 9-10, so it is picked somewhat more often.
            int type = (int) ((Math.random() * 10) % 3);

            showNormal = type == 0;
            showBig = type == 1;
            showBlack = type == 2;

            // random*size is below size, so the index is always in range.
            AdInfoItem item = adInfoItems.get((int) (Math.random() * adInfoItems.size()));
            if (item == null) return;

            // Exactly one of the three variant layouts is visible; the plain layout is always
            // hidden.
            adLayout.setVisibility(View.GONE);
            normalAdLayout.setVisibility(showNormal ? View.VISIBLE : View.GONE);
            bigAdLayout.setVisibility(showBig ? View.VISIBLE : View.GONE);
            blackAdLayout.setVisibility(showBlack ? View.VISIBLE : View.GONE);

            Glide.with(getActivity())
                    .asBitmap()
                    .load(item.getIcon())
                    .centerCrop()
                    .into(new BitmapImageViewTarget(normalAdAppIconImage){
                        @Override
                        protected void setResource(Bitmap resource) {
                            // One rounded drawable with a 5dp corner radius is shared by all three
                            // icon views, so whichever variant is visible shows the same icon.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(Util.convertDpToPixel(5, getActivity()));
                            normalAdAppIconImage.setImageDrawable(circularBitmapDrawable);
                            bigAdAppIconImage.setImageDrawable(circularBitmapDrawable);
                            blackAdAppIconImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            normalAdText.setTextColor(r.c(getActivity(), R.color.white_a100));
            normalAdText.setText(item.getMessage());
            bigAdText.setText(item.getMessage());
            blackAdText.setText(item.getMessage());

            blackAdTitleText.setText(item.getTitle());
            bigAdTitleText.setText(item.getTitle());

            blackAdPlayButton.setBackgroundResource(R.drawable.ripple_effect_ad_blue);

            normalAdLabelText.setTextColor(r.c(getActivity(), R.color.white_a36));

            // The package name is kept on the panel as its tag; adOnClickListener reads it to
            // launch the app or open its store page.
            adExpand.setTag(item.getPackageName());
            adExpand.expand(true);
        }
    }

    /**
     * Asks the N provider for a download link and an ID, then scrapes og:title, og:description and
     * og:image from a page built from that ID; the finished DownItem goes to the listener on the
     * main thread.
     */
    class generateNDownloadLink extends AsyncTask<String, Void, DownItem> {

        @Override
        protected DownItem doInBackground(String... params) {

            String url = params[0];
            String downloadUrl = "";
            String name = "";
            String description = "";
            String image = "";
            String downId = "";

            // A provider failure is only logged; the item still goes out with an empty download
            // URL and downId stays "", so the page fetched below ends with a bare path.
            try {
                NDownloadLinkProvider nDownloadLinkProvider = new NDownloadLinkProvider(url);
                downloadUrl = nDownloadLinkProvider.generateDownloadLink();
                downId = nDownloadLinkProvider.generateDownloadId();
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }

            DownItem downItem = new DownItem();
            downItem.setDownloadUrl(downloadUrl);

            String videoUrl = "https://m.tv.naver.com/v/" + downId;

            try {
                Document doc = Jsoup.connect(videoUrl).get();
                // first() returns null when the tag is absent, and get(0) throws; either way the
                // catch skips all three setters, because they run only after every tag is found.
                Element meta = doc.select("meta[property=og:title]").first();
                name = meta.attr("content");

                meta = doc.select("meta[property=og:description]").get(0);
                description = meta.attr("content");

                meta = doc.select("meta[property=og:image]").get(0);
                image = meta.attr("content");

                // An empty og:title falls back to the title reported by the chrome client.
                downItem.setVideoName(TextUtils.isEmpty(name) ? currentTitle : name);
                downItem.setVideoDescription(TextUtils.isEmpty(description) ? "" : description);
                downItem.setVideoImageUrl(TextUtils.isEmpty(image) ? "" : image);
                LogUtil.log("METADATA url/title " + videoUrl + " / " + name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return downItem;
        }

        @Override
        protected void onPostExecute(DownItem downItem) {
            super.onPostExecute(downItem);
            if (listener != null) {
                listener.onAccessDownloadUrl(currentSite, downItem);
            }
        }
    }

    /**
     * Same flow as the N task, but the link comes from the V provider and the metadata is scraped
     * from currentSite, the page being viewed.
     */
    class generateVDownloadLink extends AsyncTask<String, Void, DownItem> {

        @Override
        protected DownItem doInBackground(String... params) {

            String url = params[0];
            String downloadUrl = "";
            String name = "";
            String description = "";
            String image = "";

            try {
                VDownloadLinkProvider dailymotionDownloadProvider = new VDownloadLinkProvider(url);

                downloadUrl = dailymotionDownloadProvider.generateDownloadLink();
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }

            DownItem downItem = new DownItem();
            downItem.setDownloadUrl(downloadUrl);

            // Reads currentSite from the worker thread; if the page changed meanwhile, the
            // metadata can come from the new page.
            String videoUrl = currentSite;

            try {
                Document doc = Jsoup.connect(videoUrl).get();
                Element meta = doc.select("meta[property=og:title]").first();
                name = meta.attr("content");

                meta = doc.select("meta[property=og:description]").get(0);
                description = meta.attr("content");

                meta = doc.select("meta[property=og:image]").get(0);
                image = meta.attr("content");

                downItem.setVideoName(TextUtils.isEmpty(name) ? currentTitle : name);
                downItem.setVideoDescription(TextUtils.isEmpty(description) ? "" : description);
                downItem.setVideoImageUrl(TextUtils.isEmpty(image) ? "" : image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downItem;
        }

        @Override
        protected void onPostExecute(DownItem downItem) {
            super.onPostExecute(downItem);

            if (listener != null) {
                listener.onAccessDownloadUrl(currentSite, downItem);
            }
        }
    }


    /**
     * Same flow with the D provider's getVideoLink; metadata again comes from currentSite.
     */
    class generateDDownloadLink extends AsyncTask<String, Void, DownItem> {

        @Override
        protected DownItem doInBackground(String... params) {

            String url = params[0];
            String downloadUrl = "";
            String name = "";
            String description = "";
            String image = "";

            try {
                DDownloadLinkProvider downloadProvider = new DDownloadLinkProvider(url);

                downloadUrl = downloadProvider.getVideoLink();
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }

            DownItem downItem = new DownItem();
            downItem.setDownloadUrl(downloadUrl);

            String videoUrl = currentSite;

            try {
                Document doc = Jsoup.connect(videoUrl).get();
                Element meta = doc.select("meta[property=og:title]").first();
                name = meta.attr("content");

                meta = doc.select("meta[property=og:description]").get(0);
                description = meta.attr("content");

                meta = doc.select("meta[property=og:image]").get(0);
                image = meta.attr("content");

                downItem.setVideoName(TextUtils.isEmpty(name) ? currentTitle : name);
                downItem.setVideoDescription(TextUtils.isEmpty(description) ? "" : description);
                downItem.setVideoImageUrl(TextUtils.isEmpty(image) ? "" : image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downItem;
        }

        @Override
        protected void onPostExecute(DownItem downItem) {
            super.onPostExecute(downItem);

            if (listener != null) {
                listener.onAccessDownloadUrl(currentSite, downItem);
            }
        }
    }

    /**
     * Same flow with the T provider; its input is the status URL built in onLoadResource, while
     * metadata comes from currentSite.
     */
    class generateTDownloadLink extends AsyncTask<String, Void, DownItem> {

        @Override
        protected DownItem doInBackground(String... params) {

            String url = params[0];
            String downloadUrl = "";
            String name = "";
            String description = "";
            String image = "";

            try {
                TDownloadLinkProvider downloadProvider = new TDownloadLinkProvider(url);

                downloadUrl = downloadProvider.getVideoLink();
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }

            DownItem downItem = new DownItem();
            downItem.setDownloadUrl(downloadUrl);

            String videoUrl = currentSite;

            try {
                Document doc = Jsoup.connect(videoUrl).get();
                Element meta = doc.select("meta[property=og:title]").first();
                name = meta.attr("content");

                meta = doc.select("meta[property=og:description]").get(0);
                description = meta.attr("content");

                meta = doc.select("meta[property=og:image]").get(0);
                image = meta.attr("content");

                downItem.setVideoName(TextUtils.isEmpty(name) ? currentTitle : name);
                downItem.setVideoDescription(TextUtils.isEmpty(description) ? "" : description);
                downItem.setVideoImageUrl(TextUtils.isEmpty(image) ? "" : image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downItem;
        }

        @Override
        protected void onPostExecute(DownItem downItem) {
            super.onPostExecute(downItem);

            if (listener != null) {
                listener.onAccessDownloadUrl(currentSite, downItem
                );
            }
        }
    }

    /**
     * Opens the app if a launcher activity for the package is found, otherwise its store page. A
     * null launch intent throws at addFlags, and the catch sends the user to the store as well.
     */
    private void launchApp(String packageName) {
        try {
            if (getPackageList(packageName)) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Scans all launcher activities and uses a prefix match, so "com.a" also matches an installed
     * "com.ab"; any exception during the scan counts as not installed.
     */
    private boolean getPackageList(String packageName) {
        boolean isExist = false;
        PackageManager pkgMgr = getActivity().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> mApps = pkgMgr.queryIntentActivities(mainIntent, 0);
        try {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).activityInfo.packageName.startsWith(packageName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            isExist = false;
        }

        return isExist;
    }

    /**
     * Posted to the view so it can be called from any thread; repeatCount 2 plays the animation
     * three times in total. While visible, the download button confirms the ready download instead
     * of opening the guide.
     */
    public void readyDownload(boolean show) {

        LogUtil.log("readyDownload()");

        if (show) {
            downloadLottie.post(() -> {
                downloadLottie.setVisibility(View.VISIBLE);
                downloadLottie.setRepeatCount(2);
                downloadLottie.playAnimation();
            });
        } else {
            downloadLottie.post(() -> {
                downloadLottie.setVisibility(View.GONE);
            });
        }

    }

    /**
     * Showing the play indicator also forces the download button visible even when notifications
     * are off; hiding restores the preference-based visibility.
     */
    public void readyPlay(boolean show) {


        if (show) {
            playLottie.post(() -> {
                playLottie.setVisibility(View.VISIBLE);
                playLottie.setRepeatCount(2);
                playLottie.playAnimation();
                downloadButton.setVisibility(View.VISIBLE);
            });
        } else {
            playLottie.post(() -> {
                playLottie.setVisibility(View.GONE);
                downloadButton.setVisibility(sp.isUseNotification() ? View.VISIBLE : View.GONE);
            });
        }
    }

    /**
     * Maps the stored index 0, 1 or 2 to a search prefix; any other value keeps the default
     * assigned before the switch.
     */
    private String getSearchEngine() {
        String engine = Common.SEARCH_ENGINE_GOOGLE;
        switch (sp.getSearchEngine()) {
            case 0:
                engine = Common.SEARCH_ENGINE_GOOGLE;
                break;
            case 1:
                engine = Common.SEARCH_ENGINE_NAVER;
                break;
            case 2:
                engine = Common.SEARCH_ENGINE_BING;
                break;
        }

        return engine;
    }
}
