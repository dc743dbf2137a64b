/*
 * A dialog with three buttons whose clicks go to RewardDialogListener as modes 0, 1 and 2.
 * rewardManager, set by the caller, is how that listener reaches the main activity.
 */
package app.ui;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import app.browser.BookmarkListener;

import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.R;

public class RewardDialog extends BaseDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * May stay null; the listener then only dismisses the dialog.
     */
    public BookmarkListener rewardManager;

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final int getLayoutId() {
        return R.layout.dialog_premium;
    }

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final void initViews() {
        ((Button) findView(R.id.button_now)).setOnClickListener(new RewardDialogListener(this, 0));
        ((Button) findView(R.id.button_not_now)).setOnClickListener(new RewardDialogListener(this, 1));
        ((Button) findView(R.id.button_trial)).setOnClickListener(new RewardDialogListener(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On non-tablets the window width is set to 80% of the screen width, so a 720 px screen
        // gives 576 px.
        if (!AppUtils.isTablet(getActivity())) {
            Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.width = (int) (displayMetrics.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(attributes);
        }
    }
}
