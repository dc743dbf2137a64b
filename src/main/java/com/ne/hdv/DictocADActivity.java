/*
 * Shows an ad screen with a looping Lottie animation and a countdown that starts at 15. The close
 * button starts hidden, and back presses are ignored while it stays hidden. The close button and
 * the animation share the OpenDictationAppListener type, with modes 0 and 1. The AdCountdownTimer
 * is given this activity and is cancelled in onDestroy.
 */
package com.ne.hdv;

import app.callbacks.AdCountdownTimer;
import app.callbacks.OpenDictationAppListener;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ne.hdv.base.BaseActivity;

public class DictocADActivity extends BaseActivity {
    public static final int INITIAL_TICKS = 0;
    public ImageButton closeButton;
    public FrameLayout adContainer;
    public ProgressBar progressBar;
    public TextView countdownText;
    public LottieAnimationView animationView;
    public AdCountdownTimer countdownTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictoc_ad);

        closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new OpenDictationAppListener(this, 0));
        // GONE here is what onBackPressed checks, so back stays blocked until something makes the
        // button visible.
        closeButton.setVisibility(View.GONE);

        adContainer = findViewById(R.id.adContainer);
        progressBar = findViewById(R.id.progressBar);
        countdownText = findViewById(R.id.textViewCountdown);
        animationView = findViewById(R.id.animationView);

        animationView.setOnClickListener(new OpenDictationAppListener(this, 1));
        // Sets the animation to repeat 10000 times, so it keeps cycling while the screen is open.
        animationView.setRepeatCount(10000);
        animationView.playAnimation();

        // The countdown text shows 15 before the timer starts.
        countdownText.setText("15");
        countdownTimer = new AdCountdownTimer(this);
        countdownTimer.start();
    }

    @Override
    public final void onBackPressed() {
        // Back is blocked while the close button is still hidden.
        if (closeButton != null && closeButton.getVisibility() == View.GONE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from running after the activity is gone, and nulling it makes
        // a second destroy skip this block.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
