/*
 * Offers three choices, purchase, not now and trial, and each one reports to an optional listener
 * and then dismisses the dialog. The listener is attached through setListener, which returns the
 * dialog so it can be chained after newInstance. onResume narrows the window on phones.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

public class PremiumDialog extends BaseDialogFragment {

    public static final String TAG = "PremiumDialog";

    /* UI Controls */
    Button nowButton;
    Button notNowButton;
    Button trialButton;

    /* Fields */
    Context context;

    /**
     * Null until setListener is called; each button checks it, so a dialog without a listener just
     * closes.
     */
    private PremiumDialogListener listener;

    /**
     * context is kept as a plain field and not in the arguments bundle.
     */
    public static PremiumDialog newInstance(String tag, Context context) {
        PremiumDialog dialog = new PremiumDialog();
        dialog.context = context;
        dialog.createArguments(tag);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_premium;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

        nowButton = fv(R.id.button_now);
        nowButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPurchaseButtonClicked();
            }

            dismiss();
        });

        notNowButton = fv(R.id.button_not_now);
        notNowButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onNotNowButtonClicked();
            }

            dismiss();
        });

        trialButton = fv(R.id.button_trial);
        trialButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTrialButtonClicked();
            }

            dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!Util.isTablet(getActivity())) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            // 80% of screen width on phones, e.g. 720 px gives 576 px; tablets keep the layout
            // width.
            int width = (int) (metrics.widthPixels * 0.80f);

            params.width = width;
            getDialog().getWindow().setAttributes(params);

        }
    }

    public PremiumDialog setListener(PremiumDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * One callback per button, so the caller learns the choice from which method fires.
     */
    public interface PremiumDialogListener {

        void onPurchaseButtonClicked();

        void onNotNowButtonClicked();

        void onTrialButtonClicked();
    }
}
