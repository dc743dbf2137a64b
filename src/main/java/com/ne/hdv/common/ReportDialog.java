/*
 * Asks the user to confirm reporting a URL and offers three ways out. Send calls
 * `positiveListener` with this dialog and its tag, then dismisses. The negative button only
 * dismisses. "Do not show" turns off reporting through `sp` and dismisses without notifying
 * anyone. The URL passes through a field and the saved-state bundle the same way as in the
 * completion dialog. On non-tablet devices, the width is set to 85% of the screen in `onResume`.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

import java.util.regex.Pattern;

public class ReportDialog extends BaseDialogFragment {


    public static final String TAG = "ReportDialog";
    private static final String KEY_URL = "report_url";
    private TextView messageText;
    private Button negativeButton;
    private LinearLayout sendButton;

    private String url;
    private TextView learnMoreText;
    private Button doNotShowButton;

    public static ReportDialog newInstance(String tag, String url) {
        ReportDialog dialog = new ReportDialog();
        dialog.url = url;
        dialog.createArguments(tag);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key check keeps the `newInstance` value when a restored bundle lacks the URL.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_URL))
            url = savedInstanceState.getString(KEY_URL);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() == null)
            return ;

        if(!Util.isTablet(getActivity())) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            if (getDialog() != null && getDialog().getWindow() != null) {
                WindowManager.LayoutParams lpParams = getDialog().getWindow().getAttributes();
                // For example, 1080 px of screen width becomes 918 px.
                lpParams.width = (int) (metrics.widthPixels * 0.85f);
                getDialog().getWindow().setAttributes(lpParams);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_URL, url);
    }

    private void initializeViews() {

        messageText = fv(R.id.text_report_url);
        messageText.setText(url);

        negativeButton = fv(R.id.button_negative);
        sendButton = fv(R.id.button_send);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before `dismiss`, so it still sees this dialog and its tag.
                // With no listener, the tap only closes the dialog.
                if (positiveListener != null)
                    positiveListener.onDialogPositive(ReportDialog.this, tag);

                dismiss();
            }
        });

        learnMoreText = fv(R.id.text_message);

        // The learn-more phrase is appended after two spaces so the pattern below can find it
        // inside the description.
        learnMoreText.setText(r.s(R.string.dlg_report_description) + "  " + r.s(R.string.dlg_trend_button_learn_more));
        // The phrase itself is compiled as the pattern, so each occurrence in the message becomes
        // a link into the learn-more-activity URI for reports.
        Pattern ptMore = Pattern.compile(r.s(R.string.dlg_trend_button_learn_more));
        Linkify.addLinks(learnMoreText, ptMore, "learn-more-activity://trend?what=report");

        doNotShowButton = fv(R.id.button_do_not_show);
        // OR-ing the underline flag keeps the button's existing paint flags.
        doNotShowButton.setPaintFlags(doNotShowButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        doNotShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button changes the report setting, and it never reaches
                // `positiveListener`.
                sp.setUseReport(false);
                dismiss();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_report;
    }

    // The views are set up in the old hook onCreateView(Bundle), which the base runs after inflation.
    @Override
    public void initViews() {
    }
}
