/*
 * Runs one UI action on the fragment for a URL: kind 0 shows it as the tab title, and any other
 * kind resumes the WebView and loads the URL.
 */
package app.browser;

public final class BrowserUiRunnable implements Runnable {
    public final int kind;
    public final BrowserFragment host;
    public final String url;

    public BrowserUiRunnable(BrowserFragment h, String url, int kind) {
        this.kind = kind; this.host = h; this.url = url;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: host.tabTitleView.setText(url); break;
            default: host.webView.onResume(); host.webView.loadUrl(url); break;
        }
    }
}
