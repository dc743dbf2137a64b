/*
 * Handles touches for the browser fragment. Kind 0 passes events to the fragment's gestureDetector
 * and consumes them only when it does. Any other kind opens the search panel and loads suggestions
 * for the current WebView URL, never consuming the event, so the view still handles the touch.
 */
package app.browser;

import android.view.MotionEvent;
import android.view.View;

public final class WebViewTouchListener implements View.OnTouchListener {
    public final int kind;
    public final BrowserFragment host;

    public WebViewTouchListener(BrowserFragment h, int kind) { this.kind = kind; this.host = h; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BrowserFragment bf = host;
        switch (kind) {
            case 0:
                return bf.gestureDetector.onTouchEvent(event);
            default:
                if (bf.host != null) {
                    String url = bf.webView.getUrl();
                    SearchFragment frag = bf.host.host;
                    frag.setPanelVisible(true);
                    if (frag.suggestionFragment != null) frag.suggestionFragment.loadSuggestions(url);
                }
                return false;
        }
    }
}
