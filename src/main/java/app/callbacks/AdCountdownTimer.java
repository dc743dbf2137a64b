/*
 * Runs a 15-second countdown on the ad screen of DictocADActivity, ticking every 10 ms. Each tick
 * writes a progress value that restarts every second and the remaining-time label into the
 * activity's views. When time runs out, the ad container is hidden and the close button is shown.
 */
package app.callbacks;

import android.view.View;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import app.ui.AppUtils;

import com.ne.hdv.DictocADActivity;

import java.util.Date;

public final class AdCountdownTimer extends CountDownTimer {
    public final DictocADActivity activity;

    public AdCountdownTimer(DictocADActivity dictocADActivity) {
        // 15000 ms in total with a tick every 10 ms; nothing ticks until the caller calls start().
        super(15000L, 10L);
        this.activity = dictocADActivity;
    }

    @Override
    public final void onFinish() {
        DictocADActivity dictocADActivity = this.activity;
        dictocADActivity.adContainer.setVisibility(View.GONE);
        dictocADActivity.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        DictocADActivity dictocADActivity = this.activity;
        ProgressBar progressBar = dictocADActivity.progressBar;
        // The int cast loses nothing because the value never exceeds 15000. The remainder is
        // 0..999, so progress runs 1..1000 and starts over each second: with 14350 ms left, the
        // remainder is 350 and progress is 650.
        int remainder = ((int) millisUntilFinished) % 1000;
        progressBar.setProgress(1000 - remainder);
        // The remaining milliseconds are wrapped in a Date and formatted with the shared
        // AppUtils.secondsFormat for the label.
        dictocADActivity.countdownText.setText(AppUtils.secondsFormat.format(new Date(millisUntilFinished)));
    }
}
