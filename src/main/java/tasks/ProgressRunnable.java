package tasks;

import app.ui.AppUtils;

import com.ne.hdv.YPlayerActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

/**
 * Kind 3: shows YPlayerActivity's position and duration (the seek bar in ms), and runs again in
 * 500 ms while the video plays. The seek bar is left alone while the user drags it (adShown).
 */
public final class ProgressRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ProgressRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                YPlayerActivity activity = (YPlayerActivity) target;
                long position = (long) (activity.playerTracker.getCurrentSecond() * 1000);
                long duration = (long) (activity.playerTracker.getVideoDuration() * 1000);
                if (!activity.adShown) {
                    activity.progressSeekBar.setMax((int) duration);
                    activity.progressSeekBar.setProgress((int) position);
                    activity.elapsedTimeView.setText(AppUtils.formatDuration(position));
                    activity.durationView.setText(AppUtils.formatDuration(duration));
                }
                if (activity.playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    activity.mainHandler.postDelayed(this, 500);
                }
                return;
        }
    }
}
