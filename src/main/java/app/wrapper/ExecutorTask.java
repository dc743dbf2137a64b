package app.wrapper;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import app.ui.AdsInitListener;

/** Background start of the ads SDK (kind 2); AdsInitListener flushes the queued ad tasks. */
public final class ExecutorTask implements Runnable {
    public final Context context;
    public final int kind;

    public ExecutorTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            MobileAds.initialize(context, new AdsInitListener());
        }
    }
}
