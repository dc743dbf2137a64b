/*
 * Runs the follow-up step once a dialog completes. Mode 0 resets the tab state of a MainActivity.
 * Any other mode closes a YPlayerActivity with a result.
 */
package app.callbacks;

import android.content.Intent;

import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.base.BaseActivity;
import com.ne.hdv.base.DialogActionListener;

public final class ActivityActionListener implements DialogActionListener {
    public final int mode;
    public final BaseActivity target;

    public ActivityActionListener(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.target = baseActivity;
    }

    @Override
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.resetTabState();
                return;
            default:
                // Any nonzero mode needs a YPlayerActivity target. The -1 passed to setResult is
                // Activity.RESULT_OK, so the caller sees success with open_wifi_menu set to true
                // before finish closes the screen.
                Intent intent = new Intent();
                intent.putExtra("open_wifi_menu", true);
                ((YPlayerActivity) this.target).setResult(-1, intent);
                ((YPlayerActivity) this.target).finish();
                return;
        }
    }
}
