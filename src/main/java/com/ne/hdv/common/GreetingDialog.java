/*
 * Shows a fixed greeting message with one button. The button notifies the base class's positive
 * listener with this dialog's tag and then closes the dialog. onCreateView finds the two views and
 * initializeViews wires them, and onResume widens the window on phones.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

public class GreetingDialog extends BaseDialogFragment {

    public static final String TAG = "GreetingDialog";

    private TextView messageText;
    private Button positiveButton;

    public static GreetingDialog newInstance(String tag) {
        GreetingDialog dialog = new GreetingDialog();
        dialog.createArguments(tag);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        messageText = fv(R.id.text_message);
        positiveButton = fv(R.id.button_positive);
        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can run with no attached activity or no dialog window; these guards return
        // early and skip the sizing.
        if (getActivity() == null) {
            return;
        }

        if (!Util.isTablet(getActivity())) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            // 85% of screen width on phones, e.g. 1080 px gives 918 px.
            int width = (int) (metrics.widthPixels * 0.85f);
            params.width = width;

            getDialog().getWindow().setAttributes(params);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The message text is set here from a string resource, so it does not come from newInstance or
     * the arguments.
     */
    private void initializeViews() {

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed either way.
                if (positiveListener != null) {
                    positiveListener.onDialogPositive(GreetingDialog.this, tag);
                }

                dismiss();
            }
        });

        messageText.setText(r.s(R.string.dlg_first_noti_message));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_greeting;
    }

    // The views are set up in the old hook onCreateView(Bundle), which the base runs after inflation.
    @Override
    public void initViews() {
    }
}
