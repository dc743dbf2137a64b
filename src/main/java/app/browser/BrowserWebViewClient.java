/*
 * Drives the browser fragment from WebView navigation events. Page start shows progress and resets
 * per-page state. Page finish updates the buttons, records the URL in StorageUtil.currentUrl and
 * the tab title, refreshes the bookmark check and may show an ad panel. Each history update counts
 * a visit as a FavoriteItem, saved through the fragment's executor. Loaded resources are screened
 * for video URLs, Naver play API calls and YouTube watch pages, each dispatched to a worker, and
 * intercepted links either open externally or go to a BrowserAsyncTask thread, with the fragment's
 * pendingUrl suppressing repeats.
 */
package app.browser;

import android.view.View;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.data.AdInfoItem;
import com.ne.hdv.data.FavoriteItem;

import java.util.ArrayList;

import app.callbacks.ResourceLoaderFactory;
import app.callbacks.ThumbnailTarget;
import app.task.BrowserAsyncTask;
import app.task.DispatchRunnable;
import app.util.StorageUtil;
import database.LocalDataStore;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserFragment host;
    /**
     * Set at the start of every onPageFinished, before it is compared with StorageUtil.currentUrl.
     */
    public String lastUrl = "";

    public BrowserWebViewClient(BrowserFragment h) { super(); this.host = h; }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        BrowserFragment bf = host;
        // Uses the URL cached when the title arrived. A new page has none yet (onPageStarted
        // cleared it before this call), so then the visited url itself is counted.
        String raw = TextUtils.isEmpty(bf.pageUrl) ? url : bf.pageUrl;
        if (!TextUtils.isEmpty(raw)) {
            String url1 = raw.replace("http://", "").replace("https://", "");
            FavoriteItem item = null;
            // Only the lookup runs under the dataStore lock; saveFavorite below is called outside
            // it.
            synchronized (bf.dataStore) { item = FavoriteItem.getFavoriteItem(LocalDataStore.database, url1); }
            // An existing favorite has its count bumped and saved at once, while a new one keeps
            // the default count. Both are then refilled and handed with the icon to a
            // BrowserAsyncTask of kind 2.
            if (item != null) {
                item.setFavoriteCount(item.getFavoriteCount() + 1);
                bf.dataStore.saveFavorite(item);
            } else {
                item = new FavoriteItem();
            }
            item.setFavoriteUrl(url1);
            item.setFavoriteSite(raw);
            if (TextUtils.isEmpty(bf.pageTitle)) item.setFavoriteTitle(Uri.parse(raw).getHost());
            else item.setFavoriteTitle(bf.pageTitle);
            item.setFavoriteAt(System.currentTimeMillis());
            Bitmap icon = bf.pageIcon;
            bf.executor.execute(new BrowserAsyncTask(bf, item, icon, 2));
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        BrowserFragment bf = host;
        // Any class other than "novideo" counts as a media URL. It is dispatched once on a new
        // thread, and pendingUrl filters only an immediate repeat, so the sequence A, B, A
        // dispatches A twice.
        if (!StorageUtil.classifyUrl(url).equals("novideo")) {
            if (!bf.pendingUrl.equals(url)) {
                bf.pendingUrl = url;
                new Thread(new DispatchRunnable(8, this, url)).start();
            }
        } else if (url.contains("apis.naver.com/rmcnmv/rmcnmv/vod/play/")) {
            if (!TextUtils.isEmpty(url)) {
                String pu = bf.pageUrl;
                String pt = bf.pageTitle;
                // The page URL and title are captured now, because a later page may overwrite the
                // fragment's fields before the executor runs the task.
                bf.executor.execute(new BrowserTaskRunnable(bf, url, pt, pu, 0));
            }
        } else if (url.contains("youtube") && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains("watch?v=")) {
            // pendingTitle holds the last watch-page URL handled here, compared
            // case-insensitively, so each watch page is dispatched once.
            if (TextUtils.isEmpty(bf.pendingTitle) || !bf.pendingTitle.equalsIgnoreCase(view.getUrl())) {
                String watchUrl = bf.pendingTitle = view.getUrl();
                // The URL is recorded even when no main activity is reachable, so that page is not
                // retried on later resources.
                if (bf.host != null && bf.host.host.mainActivity != null) {
                    MainActivity main = (MainActivity) bf.host.host.mainActivity;
                    main.executor.execute(new DispatchRunnable(2, main, watchUrl));
                }
            }
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // A blank page hides the back button and clears the title and state.
        if (url.equals("about:blank")) {
            BrowserFragment bf = host;
            bf.backButton.setVisibility(View.GONE);
            bf.tabTitleView.setText(""); bf.clearState();
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Storing lastUrl first makes the check below compare StorageUtil.currentUrl with this
        // page's own URL.
        lastUrl = url;
        BrowserFragment bf = host;
        bf.progressBar.setVisibility(View.INVISIBLE);
        bf.forwardButton.setVisibility(View.VISIBLE);
        bf.backButton.setVisibility(bf.webView.canGoBack() ? View.VISIBLE : View.GONE);
        // A blank page, or a finish for the URL already recorded, skips every update below,
        // including the call to super.onPageFinished.
        boolean cleanPage = url.equals("about:blank") || StorageUtil.currentUrl.equals(lastUrl);
        if (!cleanPage) {
            StorageUtil.currentUrl = url;
            bf.tabTitleView.setText(url);
            bf.pageUrl = url;
            bf.topExpand.setExpanded(false);
            bf.bottomExpand.setExpanded(false);
            BrowserFragment.refreshBookmarkState(bf, url);
            // "delay_show_ad" holds a timestamp, with -1 meaning it was never set. 172800000 ms is
            // 48 hours, and the abs makes a timestamp more than 48 hours away in either direction
            // pass.
            long saved = bf.appModule.prefs.getLong("delay_show_ad", -1L);
            long now = System.currentTimeMillis();
            boolean canShow = (saved == -1L || Math.abs(now - saved) > 172800000L) && !bf.appModule.isAdFree();
            if (canShow) {
                ArrayList list = bf.app.adInfoItems;
                if (list != null && list.size() > 0) {
                    // Math.random() * 10 truncates to 0..9, and mod 3 gives 0 for 0, 3, 6 and 9,
                    // and 1 or 2 for three values each. The bottom panel is therefore chosen 4
                    // times in 10, and left or right 3 times each.
                    int mod = (int)(Math.random() * 10) % 3;
                    boolean showBottom = mod == 0;
                    boolean showLeft = mod == 1;
                    boolean showRight = mod == 2;
                    // Any ad in the list can be picked, since the truncated index falls in
                    // 0..size-1.
                    AdInfoItem ad = (AdInfoItem) list.get((int)(Math.random() * list.size()));
                    if (ad != null) {
                        bf.topLayout.setVisibility(View.GONE);
                        bf.bottomLayout.setVisibility(showBottom ? View.VISIBLE : View.GONE);
                        bf.leftLayout.setVisibility(showLeft ? View.VISIBLE : View.GONE);
                        bf.rightLayout.setVisibility(showRight ? View.VISIBLE : View.GONE);
                        FragmentActivity act = bf.getActivity();
                        // Glide needs an attached activity; this throws if the fragment is
                        // detached when the page finishes.
                        Preconditions.checkNotNull(act,
                            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        Glide.with(act).asBitmap().load(ad.getIcon()).centerCrop()
                            .into(new ThumbnailTarget(bf, bf.thumbnailView, 2));
                        bf.titleView.setTextColor(ResourceLoaderFactory.getColorSafe(bf.getActivity(), R.color.browserReportTextColor));
                        bf.titleView.setText(ad.getMessage());
                        bf.urlView.setText(ad.getMessage());
                        bf.shareView.setText(ad.getMessage());
                        bf.dateView.setText(ad.getTitle());
                        bf.sizeView.setText(ad.getTitle());
                        bf.clearButton.setBackgroundResource(R.drawable.ic_action_close_blue);
                        bf.countView.setTextColor(ResourceLoaderFactory.getColorSafe(bf.getActivity(), R.color.downloadingColor));
                        // The ad's package name is stored as the bottomExpand tag just before the
                        // panel is shown.
                        bf.bottomExpand.setTag(ad.getPackageName());
                        bf.bottomExpand.show();
                    }
                }
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserFragment bf = host;
        bf.progressBar.setVisibility(View.VISIBLE);
        bf.forwardButton.setVisibility(View.GONE);
        bf.topExpand.setExpanded(false);
        bf.bottomExpand.setExpanded(false);
        // Per-page fields are reset here, before the new page's title, icon and history callbacks
        // fill them in again.
        bf.clearState();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        int code = error.getErrorCode();
        // -2 is ERROR_HOST_LOOKUP and -1 is ERROR_UNKNOWN; only these, on the main frame, trigger a retry.
        if ((code == -2 || code == -1) && request.isForMainFrame()) {
            view.getUrl();
            // A failing http page is retried as https, and a failing https page is left as it is.
            // Anything without a scheme, such as typed text, is sent as a search query.
            if (view.getUrl().indexOf("http://") == 0) {
                String replaced = view.getUrl().replace("http://", "https://");
                host.loadUrl(replaced);
            } else if (view.getUrl().indexOf("https://") == 0) {
                // skip
            } else {
                StringBuilder sb = new StringBuilder();
                BrowserFragment bf = host;
                int engine = bf.appModule.prefs.getInt("set_search_engine", 0);
                String coreUrl = engine == 0 ? "http://www.google.com/m?q="
                    : engine == 1 ? "http://m.search.naver.com/search.naver?query="
                    : engine == 2 ? "http://www.bing.com/search?q="
                    : "http://www.google.com/m?q=";
                sb.append(coreUrl);
                sb.append(view.getUrl());
                bf.loadUrl(sb.toString());
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        // Uses the same fallback as onReceivedError, but it is keyed on a status code of -2 and
        // not limited to the main frame.
        if (response.getStatusCode() == -2) {
            view.getUrl();
            if (view.getUrl().indexOf("http://") == 0) {
                String replaced = view.getUrl().replace("http://", "https://");
                host.loadUrl(replaced);
            } else if (view.getUrl().indexOf("https://") == 0) {
                // skip
            } else {
                StringBuilder sb = new StringBuilder();
                BrowserFragment bf = host;
                int engine = bf.appModule.prefs.getInt("set_search_engine", 0);
                String coreUrl = engine == 0 ? "http://www.google.com/m?q="
                    : engine == 1 ? "http://m.search.naver.com/search.naver?query="
                    : engine == 2 ? "http://www.bing.com/search?q="
                    : "http://www.google.com/m?q=";
                sb.append(coreUrl);
                sb.append(view.getUrl());
                bf.loadUrl(sb.toString());
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String type = StorageUtil.classifyUrl(url);
        BrowserFragment bf = host;
        // Ordinary http(s) pages load in the WebView (false), except Play Store and market: links,
        // which open in an external activity.
        if ((type.equals("novideo") && url.matches("http.*")) || url.matches("market:.*")) {
            Uri uri = Uri.parse(url);
            // Both market: links and Play Store app pages are opened with ACTION_VIEW and
            // consumed. Other plain http pages return false and load normally.
            if (uri.getScheme().equals("market") || url.contains("https://play.google.com/store/apps/")) {
                bf.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            }
            return false;
        }
        // intent: URLs never load themselves; only an http or https fallback is loaded, and parse
        // failures are consumed too.
        if (url.matches("intent.*")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                String fallback = intent.getStringExtra("browser_fallback_url");
                String fallbackScheme = fallback != null ? Uri.parse(fallback).getScheme() : null;
                if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                    view.loadUrl(fallback);
                }
                return true;
            } catch (Exception e) { e.printStackTrace(); return true; }
        }
        // All other URLs, including ones classified as video, go once to a BrowserAsyncTask thread
        // of kind 4 with the WebView. They are always consumed, and a repeat of pendingUrl, which
        // onLoadResource also sets, does nothing.
        if (!bf.pendingUrl.equals(url)) {
            bf.pendingUrl = url;
            new Thread(new BrowserAsyncTask(this, url, view, 4)).start();
        }
        return true;
    }
}
