/*
 * Shows the player info dialog, which has a close button and a clickable checkbox row.
 * PlayerInfoClickListener reads and updates this dialog's public fields for both taps. initViews
 * seeds the hidden flag from the stored preference, and onResume narrows the window on phones.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

import app.wrapper.Wrapper;

public class PlayerInfoDialog extends BaseDialogFragment {

    public Wrapper mainHost;
    public boolean playerInfoHidden = false;
    public ImageView arrowIcon;

    public static final int DEFAULT_STATE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_y_player;
    }

    @Override
    public void initViews() {
        // The flag is the inverse of the stored show_youtube_player_info value, which defaults to
        // true (showing).
        playerInfoHidden = !appModule.prefs.getBoolean("show_youtube_player_info", true);
        Button closeButton = (Button) findView(R.id.letsgo_button);

        closeButton.setOnClickListener(new PlayerInfoClickListener(this, 0));
        LinearLayout arrowLayout = (LinearLayout) findView(R.id.arrow_layout);

        arrowLayout.setOnClickListener(new PlayerInfoClickListener(this, 1));
        arrowIcon = (ImageView) findView(R.id.arrow_icon);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && !AppUtils.isTablet(getActivity())) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            display.getMetrics(dm);

            // Returns early with the default width when the dialog or its window is not available
            // yet.
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            // On phones the dialog takes 85% of the screen width, so a 1080 px screen gives 918
            // px.
            params.width = (int) (dm.widthPixels * 0.85f);
            getDialog().getWindow().setAttributes(params);
        }
    }
}
