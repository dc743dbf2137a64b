package app.callbacks;

import android.os.SystemClock;

import app.ui.AdRateLimiter;

/**
 * Records the stop time and, on the next start, may reset AdRateLimiter.shownCount. Both sides
 * lock on AdRateLimiter.class.
 */
public final class SessionTimeoutObserver implements androidx.lifecycle.f_2 {
    @Override
    public final void a(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void e(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void g(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void onDestroy(androidx.lifecycle.v_2 owner) {
    }

    @Override
    public final void onStart(androidx.lifecycle.v_2 owner) {
        synchronized (AdRateLimiter.class) {
            // Zero means no stop has been recorded yet, so nothing resets.
            long lastShown = AdRateLimiter.lastShownTime;
            // reset the count when the app comes back after 30 minutes or more
            if (lastShown > 0 && SystemClock.elapsedRealtime() - lastShown >= 1800000L) {
                AdRateLimiter.shownCount = 0;
            }
        }
    }

    @Override
    public final void onStop(androidx.lifecycle.v_2 owner) {
        synchronized (AdRateLimiter.class) {
            AdRateLimiter.lastShownTime = SystemClock.elapsedRealtime();
        }
    }
}
