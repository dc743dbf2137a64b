package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network monitor held by BaseApplication. On each change of the connection it calls
 * onDownloadFailure(7001 Wi-Fi / 7002 mobile data / 7003 none) on the registered listeners: the
 * main screen (activity), the downloading page (listener) and the online player (player).
 */
public final class AppService extends BroadcastReceiver {
    public static int state;
    public DownloadEventListener activity;
    public DownloadEventListener listener;
    public DownloadEventListener player;

    public AppService(Context context) {
        state = networkState(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // System broadcasts still reach a receiver that is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(this, filter);
        }
    }

    public static int networkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 7003;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 7001 : 7002;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = networkState(context);
        if (code == state) {
            return;
        }
        state = code;
        for (DownloadEventListener target : new DownloadEventListener[]{activity, listener, player}) {
            if (target != null) {
                target.onDownloadFailure(code);
            }
        }
    }
}
