package app.callbacks;

import android.os.SystemClock;

import app.ui.AdRateLimiter;

/**
 * Records the stop time and, on the next start, may reset AdRateLimiter.showCount. Both sides
 * lock on AdRateLimiter.class.
 */
public final class SessionTimeoutObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onPause(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        synchronized (AdRateLimiter.class) {
            // Zero means no stop has been recorded yet, so nothing resets.
            long lastShown = AdRateLimiter.lastShownTime;
            // reset the count when the app comes back after 30 minutes or more
            if (lastShown > 0 && SystemClock.elapsedRealtime() - lastShown >= 1800000L) {
                AdRateLimiter.showCount = 0;
            }
        }
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        synchronized (AdRateLimiter.class) {
            AdRateLimiter.lastShownTime = SystemClock.elapsedRealtime();
        }
    }
}
