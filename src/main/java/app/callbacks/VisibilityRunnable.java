/*
 * Shows or hides one of MainActivity's containers as a Runnable, so the change can be posted to
 * run later. Mode 0 acts on the queue container and any other mode on the history container.
 * Hiding uses GONE, so the hidden container also gives up its layout space.
 */
package app.callbacks;

import android.view.View;

import com.ne.hdv.MainActivity;

public final class VisibilityRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean visible;
    public final int mode;

    public VisibilityRunnable(MainActivity activity, boolean visible, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.queueContainer.setVisibility(this.visible ? View.VISIBLE : View.GONE);
                return;
            default:
                this.activity.historyContainer.setVisibility(this.visible ? View.VISIBLE : View.GONE);
                return;
        }
    }
}
