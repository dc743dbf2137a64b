package app.ui;

import android.os.SystemClock;

/**
 * Interstitial pacing shared by the app: showCount and lastShownAt (elapsed time of the last
 * interstitial); lastShownTime is when the app last went to the background.
 */
public final class AdRateLimiter {
    public static int showCount;
    public static long lastShownAt = -90000L;
    public static long lastShownTime;

    public static synchronized void recordShown() {
        showCount++;
        lastShownAt = SystemClock.elapsedRealtime();
    }
}
