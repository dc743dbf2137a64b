/*
 * Displays HTML ad markup taken from the entry's ad code in a WebView centred inside the host
 * BaseAdView. Markup counts as an ad only if it contains "<!DOCTYPE html>"; otherwise the host
 * gets a no-fill. Success is reported as soon as the view is added, while the page stays hidden
 * until the WebViewClient sees it finish. Links open outside the app through ACTION_VIEW.
 */
package com.prilatec.adapter.fnc.adview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;

public class AdViewAdopEx {
	
	private BaseAdView mAdview;
	private AdEntry adEntry				= null;
	private ARPMEntry mLabelEntry		= null;

	private WebView webView;
	
	public View loadAdView(BaseAdView adView, AdEntry adinfo, ARPMEntry label) {
        mAdview         = adView;
        mLabelEntry		= label;
		adEntry			= adinfo;

        try {
        	// A WebView left from an earlier call is destroyed before a new one replaces it, so
        	// repeated loads do not keep the old page alive.
        	if(webView != null){
        		webView.destroy();
			}

            webView = new WebView(adView.getContext());

            String html = adEntry.getAdcode();

            if (html != null && html.contains("<!DOCTYPE html>")) {
                if (Common.isDEBUG()) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

                webView.setNetworkAvailable(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                // The markup is loaded from the string with no base URL, and the view stays GONE
                // until onPageFinished shows it.
                webView.loadDataWithBaseURL(null, html, "text/html;", "UTF-8", null);
                webView.bringToFront();
                webView.setVisibility(View.GONE);
                webView.setWebViewClient(new WebViewClient() {
                // Returning true for every request keeps the WebView from navigating by itself.
                // Only http and https URLs are handed to an external viewer, and other schemes are
                // dropped.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri targetUrl = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        targetUrl = request.getUrl();
                    }
                    if(targetUrl.toString().contains("http://") || targetUrl.toString().contains("https://")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, targetUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mAdview.getCurrentContext().startActivity(intent);

                    }
                    return true;
                }

				@Override
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(View.VISIBLE);
				}
			});

            // Success and the banner label are reported right after adding, without waiting for
            // the page to finish loading.
            mAdview.addView(mAdview.setPlaceCenter(webView, this.adEntry));
            mAdview.loadSuccess(this.adEntry);
            mAdview.mArpmLabel.labelInBanner(mLabelEntry, mAdview, "2d4833cf-330b-11e8-bbc3-02c31b446301");
            } else {
               	FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "no ad");
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), this.adEntry);
            }
        } catch (Exception ex) {
        	// Any exception during setup becomes a TYPE_FAIL, and in every path the host view is
        	// returned.
        	FNCLog.write("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception AdViewAdop loadAdview : " + ex.getMessage());
        	mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), this.adEntry);
        }
		return mAdview;
	}
}
