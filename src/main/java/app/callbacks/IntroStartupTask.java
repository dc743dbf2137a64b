/*
 * Startup work for IntroActivity, split by mode. Mode 0 reads the display width in pixels, saves
 * it under "width", then starts a new thread running mode 1. Mode 1 makes sure the download
 * directory exists, creating missing parent folders, and ends quietly on any exception. Any other
 * mode loads a banner ad into the activity's adView when banner ads are enabled.
 */
package app.callbacks;

import android.util.DisplayMetrics;

import app.util.StorageUtil;
import app.ui.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.ne.hdv.IntroActivity;

import java.io.File;

public final class IntroStartupTask implements Runnable {
    public final int mode;
    public final IntroActivity activity;

    public IntroStartupTask(IntroActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DisplayMetrics display = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(display);
                this.activity.preferences.setIntPreference(display.widthPixels, "width");
                // Directory creation runs on its own thread, so mode 0 returns without waiting on
                // file system work.
                new Thread(new IntroStartupTask(this.activity, 1)).start();
                return;
            case 1:
                IntroActivity introActivity = this.activity;
                try {
                    File dir = new File(StorageUtil.getDownloadDir(introActivity));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                if (AdConfig.isBannerAdsEnabled()) {
                    try {
                        AdRequest request = new AdRequest.Builder().build();
                        this.activity.adView.loadAd(request);
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return;
                } else {
                    return;
                }
        }
    }
}
