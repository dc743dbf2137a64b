/*
 * Serves two callbacks, and the mode passed to the constructor picks the behavior. As a
 * window-insets listener, it pads the view's bottom by the system-bar inset and keeps the other
 * three paddings. It then queues a DispatchRunnable on the view with the activity. As a paid-event
 * listener, it logs the ad value as a banner impression: mode 1 uses the top ad view's response
 * info, and any other mode uses the bottom ad view's.
 */
package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.task.DispatchRunnable;
import app.ui.AdImpressionLogger;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.ne.hdv.MainActivity;

public final class AdPaddingListener implements OnApplyWindowInsetsListener, OnPaidEventListener {
    /**
     * Picks the paid-event branch: 1 means the top banner, any other value the bottom banner. The
     * insets callback does not read it.
     */
    public final int mode;
    public final MainActivity activity;

    public AdPaddingListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Bottom inset of the system bars, applied as bottom padding
        int i2 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i2);
        // Posted, not run here, so it runs from the main thread's message queue after this
        // callback has returned.
        view.post(new DispatchRunnable(1, this.activity, view));
        // Returns the insets as received, not consumed.
        return windowInsets;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        switch (this.mode) {
            case 1:
                MainActivity mainActivity = this.activity;
                AdImpressionLogger.logAdImpression(mainActivity, adValue, "banner", "banner_ready_download", mainActivity.topAdView.getResponseInfo());
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                AdImpressionLogger.logAdImpression(mainActivity2, adValue, "banner", "banner_exit", mainActivity2.bottomAdView.getResponseInfo());
                return;
        }
    }
}
