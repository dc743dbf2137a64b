/*
 * Drives a two-stage help screen: an intro layout with language buttons, and a detail layout
 * showing two images, a title and a description. Every button shares one ViewClickListener,
 * created with mode 0. setLanguage moves from intro to detail and fills the views with either the
 * English or the Chinese resources, read through settingsStore from BaseActivity. Back returns
 * from detail to intro before it is allowed to leave the screen.
 */
package com.ne.hdv;

import app.callbacks.ViewClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ne.hdv.base.BaseActivity;

public class HowToUseActivity extends BaseActivity {

    public static final int INITIAL_PAGE = 0;

    public LinearLayout introLayout;
    public LinearLayout detailLayout;
    public ImageView leftImage;
    public ImageView rightImage;
    public TextView titleText;
    public TextView descriptionText;

    /**
     * Built when the activity is constructed, so it exists before onCreate attaches it to the
     * buttons.
     */
    public final ViewClickListener clickListener = new ViewClickListener(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        ImageButton backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(clickListener);

        introLayout = findViewById(R.id.layoutIntro);
        detailLayout = findViewById(R.id.layoutDetail);

        Button englishButton = findViewById(R.id.buttonEnglish);
        englishButton.setOnClickListener(clickListener);

        Button japaneseButton = findViewById(R.id.buttonJapanese);
        japaneseButton.setOnClickListener(clickListener);

        Button chineseButton = findViewById(R.id.buttonChinese);
        chineseButton.setOnClickListener(clickListener);

        Button koreanButton = findViewById(R.id.buttonKorean);
        koreanButton.setOnClickListener(clickListener);

        Button spanishButton = findViewById(R.id.buttonSpanish);
        spanishButton.setOnClickListener(clickListener);

        ImageView firstImage = findViewById(R.id.image_first);
        leftImage = findViewById(R.id.imageLeft);
        rightImage = findViewById(R.id.imageRight);
        TextView firstText = findViewById(R.id.text_first);
        titleText = findViewById(R.id.textTitle);
        descriptionText = findViewById(R.id.textDescription);
    }

    /**
     * Relies on onCreate having looked up the layouts and views first. Only two resource sets
     * exist: true selects the _en drawables and strings, and false selects the _zh ones.
     */
    public final void setLanguage(boolean isEnglish) {
        // Hiding intro is what later makes onBackPressed return to it rather than finish.
        introLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        leftImage.setImageResource(isEnglish ? R.drawable.details_left_en : R.drawable.details_left_zh);
        rightImage.setImageResource(isEnglish ? R.drawable.details_right_en : R.drawable.details_right_zh);
        titleText.setText(settingsStore.resources.getString(isEnglish ? R.string.id_need_help_explain_title_en : R.string.id_need_help_explain_title_zh));
        descriptionText.setText(settingsStore.resources.getString(isEnglish ? R.string.id_need_help_explain_text_en : R.string.id_need_help_explain_text_zh));
    }

    @Override
    public final void onBackPressed() {
        // From intro, back leaves normally. From detail, back is consumed and the intro layout is
        // restored.
        if (introLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            introLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }
}
