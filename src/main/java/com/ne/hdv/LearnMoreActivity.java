package com.ne.hdv;

import android.os.Bundle;

import com.ne.hdv.base.BaseActivity;

import app.callbacks.ViewClickListener;

/** Terms and privacy notes, opened from the settings tab; the close button finishes it. */
public class LearnMoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);
        findViewById(R.id.learn_more_close).setOnClickListener(new ViewClickListener(this, 2));
    }
}
