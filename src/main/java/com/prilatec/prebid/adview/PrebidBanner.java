/*
 * Wraps a rendering BannerView in a RelativeLayout so a host can pick one of two fixed sizes,
 * attach a listener and call load to run a Prebid request for the configured id. Each load
 * replaces the previous banner view with a new one at the chosen width and height and relays its
 * ad callbacks to the host listener, and each display sends the winning bid JSON as an impression
 * log.
 */
package com.prilatec.prebid.adview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilatec.prebid.ADS;
import com.prilatec.prebid.ConnectionUtil;
import com.prilatec.prebid.LogUtil;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.BannerView;
import org.prebid.mobile.api.rendering.listeners.BannerViewListener;

public class PrebidBanner extends RelativeLayout {
    
    public final String logTag = "PrebidBanner";

    public Context context;
    public String configId;
    public int width;
    public int height;

    public static final int SIZE_320X50 = 1;
    public static final int SIZE_300X250 = 2;

    public BannerView bannerView = null;

    public boolean isInitialized = false;
    public boolean isLoaded = false;

    /**
     * Keeps the application context rather than the activity, and load builds the banner view with
     * that context.
     */
    public PrebidBanner(Activity activity, String configId) {
        super(activity);
        this.context = activity.getApplicationContext();
        this.configId = configId;
        
    }

    public PrebidBanner(Context context, String configId){
        super(context);
        
        if (context instanceof android.app.Activity) {
            Activity activty = (Activity) context;
        }
        this.context = context;
        
        this.configId = configId;
    }

    /**
     * Maps a size constant to the width and height used for the AdSize in load; for example
     * SIZE_300X250 gives 300 by 250. Any other value leaves both fields unchanged, which is 0 by 0
     * on a new instance, so call this before load.
     */
    public void setSize(int bannerSize){

        switch (bannerSize){
            case SIZE_320X50 :
                width = 320;
                height = 50;
                break;
            case SIZE_300X250 :
                width = 300;
                height = 250;
                break;
        }

    }

    public BaseAdListener listener = null;

    /**
     * The callbacks read this field each time they fire, so a listener set after load still
     * receives later events.
     */
    public void setBannerListener(BaseAdListener listener){
        this.listener = listener;
    }

    public void load(){

        String auctionResponse = null;

        LogUtil.write_Log(logTag, "load auctionResponse : "+auctionResponse + " / configID : "+configId+" / widthXheight : "+width + "X" +height);
        
        PrebidMobile.setStoredAuctionResponse(auctionResponse);

        // Detach and destroy the banner from an earlier load so repeated loads do not stack banner
        // views in this layout.
        if (bannerView != null) {
            ViewGroup container = (ViewGroup) bannerView.getParent();
            container.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }

        bannerView = new BannerView(context, configId, new AdSize(width,height));

        this.addView(bannerView);

        bannerView.setBannerListener(new BannerViewListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                LogUtil.write_Log(logTag, "banner onAdLoaded");

                // Hands the host the banner view held in the field, not the callback argument.
                if (listener != null) listener.onLoaded(PrebidBanner.this.bannerView);
            }

            @Override
            public void onAdDisplayed(BannerView bannerView) {
                LogUtil.write_Log(logTag, "onAdDisplayed bannerView getSeatbids : "+bannerView.getBidResponse().getSeatbids());

                // Reports the impression with the winning bid JSON, the impression log type name
                // and the config id.
                ConnectionUtil.send_Log(bannerView.getBidResponse().getWinningBidJson(), ADS.LOGTYPE.TYPE_IMP.getName(),configId);

                if (listener != null) listener.onDisplay();
            }

            @Override
            public void onAdFailed(BannerView bannerView, AdException e) {
                LogUtil.write_Log(logTag, "onAdFailed AdException : "+e.getMessage());
                if (listener != null) listener.onFailed(e.getMessage());
            }

            @Override
            public void onAdClicked(BannerView bannerView) {
                LogUtil.write_Log(logTag, "onAdClicked");
                if (listener != null) listener.onClicked();
            }

            @Override
            public void onAdClosed(BannerView bannerView) {
                // Closing is only logged; the host listener gets no event for it.
                LogUtil.write_Log(logTag, "onAdClosed");
            }
        });

        bannerView.loadAd();

    }

    /**
     * Does nothing when no banner exists, so it can be called more than once or before any load.
     */
    public void onDestroy() {
        if (bannerView == null) {
            return;
        }
        ViewGroup container = (ViewGroup) bannerView.getParent();
        container.removeView(bannerView);
        bannerView.destroy();
        bannerView = null;
    }
}
