package app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ad load retry gate. A failed load posts its retry with a growing delay (2, 4, ... 64 s), at most
 * `limit` retries waiting at once; release() (after a load, or when the owner goes away) cancels
 * the waiting retries and resets the delay.
 */
public final class LoadLimiter {
    public final int limit;
    public int failures;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private int pending;

    public LoadLimiter(int limit) {
        this.limit = limit;
    }

    public synchronized void handleFailure(Runnable retry) {
        if (pending >= limit) {
            return;
        }
        pending++;
        failures++;
        long delay = 1000L << Math.min(6, failures);
        handler.postAtTime(() -> {
            synchronized (this) {
                pending--;
            }
            retry.run();
        }, token, SystemClock.uptimeMillis() + delay);
    }

    public synchronized void release() {
        handler.removeCallbacksAndMessages(token);
        pending = 0;
        failures = 0;
    }
}
