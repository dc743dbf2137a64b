/*
 * Shows the player guide dialog, which has a do-not-show-again toggle and a select-video button.
 * The toggle starts as the inverse of isShowYPlayerInfo and changes only in memory. It is written
 * to the preferences only when the select-video button is pressed, which also notifies the
 * optional listener and dismisses the dialog. On non-tablets onResume widens the dialog relative
 * to the screen width.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

public class YPlayerHelpDialog extends BaseDialogFragment {
    public static final String TAG = YPlayerHelpDialog.class.getSimpleName();
    Button selVideoButton;
    LinearLayout noMoreLayout;
    ImageView noMoreImage;

    boolean noMore = false;
    YPlayerHelpDialogListener listener;

    public static YPlayerHelpDialog newInstance(String videoPlayerInfo) {
        YPlayerHelpDialog dialog = new YPlayerHelpDialog();
        dialog.createArguments(videoPlayerInfo);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The flag is the stored preference inverted; a stored false starts noMore as true.
        noMore = !sp.isShowYPlayerInfo();
        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null && !Util.isTablet(getActivity())) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if(getDialog() != null && getDialog().getWindow() != null) {
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                // 85% of the display width; on a screen 1080 pixels wide this gives 918.
                params.width = (int)(metrics.widthPixels * 0.85f);
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this so setListener can be chained onto newInstance; with no listener set, the click
     * simply skips the callback.
     */
    public YPlayerHelpDialog setListener(YPlayerHelpDialogListener listener) {
        this.listener = listener;
        return this;
    }

    private void initializeViews() {
        selVideoButton = (Button) fv(R.id.button_select_video);
        selVideoButton.setOnClickListener(view -> {
            // Within this class the preference is written only here, so closing the dialog any
            // other way leaves it unchanged.
            sp.setShowYPlayerInfo(!noMore);
            if(listener != null) {
                listener.onSelVideoButtonClick();
            }
            dismiss();
        });
        noMoreLayout = (LinearLayout) fv(R.id.layout_check_no_more);
        noMoreLayout.setOnClickListener(view -> {
            noMore = !noMore;
            noMoreImage.setImageResource(noMore ? R.drawable.ic_checkbox_on_blue_24 : R.drawable.ic_checkbox_off_gray_24);
        });
        // Looked up after the click listener is attached; the listener uses it only when clicked,
        // and by then it is assigned.
        noMoreImage = (ImageView) fv(R.id.image_check_no_more);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_y_player;
    }

    public interface YPlayerHelpDialogListener {
        void onSelVideoButtonClick();
    }
}
