/*
 * Counts down on a button, relabeling it each tick with its original text and the seconds left,
 * then calls finish on the outer object's owner when time expires.
 */
package com.ne.hdv;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class Addkxeinow$4$1 extends CountDownTimer {
	final Addkxeinow$4 outer;
	final Button button;
	final CharSequence text;

	Addkxeinow$4$1(Addkxeinow$4 outer, long millisInFuture, long countDownInterval, Button button, CharSequence text) {
		super(millisInFuture, countDownInterval);
		this.outer = outer;
		this.button = button;
		this.text = text;
	}

	// Shows the remaining whole seconds, rounded up, next to the button text
	@Override public void onTick(long millisUntilFinished) {
		// Adding 1 avoids showing 0 while time remains: 1500 ms truncates to 1 second and displays
		// 2.
		button.setText(String.format(Locale.getDefault(), Addkxeinow.¢¢ºµ(1677), text, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L));
	}

	@Override public void onFinish() {
		// Runs once the countdown completes, unless the timer is cancelled first.
		outer.this$0.finish();
	}
}
