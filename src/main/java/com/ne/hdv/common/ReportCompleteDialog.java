/*
 * Shows a confirmation with the reported URL and a single button that closes it. `newInstance`
 * puts the URL in a plain field. The URL survives recreation only because `onSaveInstanceState`
 * writes it under "report_url" and `onCreate` reads it back before `onCreateView(Bundle)` shows
 * it. On devices that are not tablets, `onResume` widens the window to 85% of the screen width.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

public class ReportCompleteDialog extends BaseDialogFragment {

    public static final String TAG = "ReportCompleteDialog";
    private Button okButton;

    private String url;
    private TextView urlText;

    public static ReportCompleteDialog newInstance(String tag, String url) {
        ReportCompleteDialog dialog = new ReportCompleteDialog();
        // Kept in a field rather than in the arguments, so the saved-state bundle is its only
        // route through recreation.
        dialog.url = url;
        dialog.createArguments(tag);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the value from `newInstance` stays.
        if (savedInstanceState != null)
            url = savedInstanceState.getString("report_url");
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
                // For example, a 1080 px wide screen gives a 918 px dialog. Tablets keep the
                // layout's own width.
                lpParams.width = (int) (metrics.widthPixels * 0.85f);
                getDialog().getWindow().setAttributes(lpParams);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("report_url", url);
    }

    private void initializeViews() {

        urlText = fv(R.id.text_report_url);
        urlText.setText(url);

        okButton = fv(R.id.button_thx);
        okButton.setOnClickListener(v -> dismiss());

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_report_complete;
    }

    // The views are set up in the old hook onCreateView(Bundle), which the base runs after inflation.
    @Override
    public void initViews() {
    }
}
