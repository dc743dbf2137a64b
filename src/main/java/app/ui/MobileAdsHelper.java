/*
 * Starts the ads SDK once and holds back work until it is ready. initAds applies the request
 * configuration and hands the start to a background single-thread executor. runWhenInitialized
 * posts a task to the main thread at once if initialization is done, or else adds it to
 * pendingTasks, which AdsInitListener drains. initialized and pendingTasks are changed under the
 * MobileAdsHelper class lock, which both classes use.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AdErrorRunnable;
import app.wrapper.ExecutorTask;

public abstract class MobileAdsHelper {
    public static volatile boolean initialized = false;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);

    public static void initAds(Context context, ConsentInformation info) {
        // A call made while consent forbids ad requests returns before the flag is set, so a later
        // call can still start the SDK. compareAndSet lets only the first permitted caller
        // through.
        if (!info.canRequestAds() || !initStarted.compareAndSet(false, true)) return;

        // The application context keeps the background task from holding on to an activity.
        Context appContext = context.getApplicationContext();
        RequestConfiguration requestConfiguration = MobileAds
                .getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // A new executor is created at most once, because the flag above admits a single caller.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new ExecutorTask(appContext, 0x02));
    }

    /**
     * static synchronized locks MobileAdsHelper.class, the same lock AdsInitListener takes while
     * setting initialized and draining the queue.
     */
    public static synchronized void runWhenInitialized(Runnable task) {
        if (initialized) {
            mainHandler.post(new AdErrorRunnable(task, 0x07));
        } else {
            pendingTasks.add(task);
        }
    }
}
