/*
 * Marks the ads SDK as initialized and drains the tasks that MobileAdsHelper.runWhenInitialized
 * queued, posting each one to the main-thread handler. Both steps run under the MobileAdsHelper
 * class lock, which runWhenInitialized also holds, so no task can be added after the drain and
 * then left waiting.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

import app.ads.AdErrorRunnable;

public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        synchronized (MobileAdsHelper.class) {
            MobileAdsHelper.initialized = true;

            // Run every task queued before initialization on the main thread
            ArrayList<Runnable> tasks = new ArrayList<>(MobileAdsHelper.pendingTasks);
            MobileAdsHelper.pendingTasks.clear();
            for (Runnable task : tasks) {
                MobileAdsHelper.mainHandler.post(new AdErrorRunnable(task, 0x07));
            }
        }
    }
}
