package app.callbacks;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.HistoryFragment;
import app.database.ObjectHolder;
import app.media.list.FavoriteViewHolder;
import app.ui.YouTubeNoticeDialog;

import com.ne.hdv.HowToUseActivity;
import com.ne.hdv.IntroActivity;
import com.ne.hdv.LearnMoreActivity;
import com.ne.hdv.MainActivity;

/**
 * Kind picks the host type: 0 HowToUseActivity, 1 IntroActivity, 2 LearnMoreActivity, 3
 * FavoriteViewHolder, 4 YouTubeNoticeDialog, 5 HistoryFragment, 6 to 8 material classes. Any other
 * kind uses the toggle at the end. A host of another type throws ClassCastException on click.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int nextValue;
        int currentKind = this.kind;
        Object obj = this.target;
        switch (currentKind) {
            case 0:
                HowToUseActivity howToUseActivity = (HowToUseActivity) obj;
                int initialPage = HowToUseActivity.INITIAL_PAGE;
                howToUseActivity.getClass();
                // Unknown view ids are ignored.
                switch (view.getId()) {
                    case 2131361915:
                        howToUseActivity.onBackPressed();
                        return;
                    case 2131361929:
                        howToUseActivity.finish();
                        return;
                    case 2131361941:
                        // -1 is RESULT_OK, returned before the activity closes.
                        howToUseActivity.setResult(-1, new Intent());
                        howToUseActivity.finish();
                        return;
                    case 2131361942:
                        howToUseActivity.onBackPressed();
                        return;
                    case 2131361965:
                        howToUseActivity.setLanguage(false);
                        return;
                    case 2131361966:
                        howToUseActivity.setLanguage(true);
                        return;
                    default:
                        return;
                }
            case 1:
                int introState = IntroActivity.INITIAL_STATE;
                IntroActivity introActivity = (IntroActivity) obj;
                introActivity.getClass();
                // Main is started before finish, so the intro does not stay on the back stack.
                Intent intent = new Intent(introActivity, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                intent.setFlags(603979776);
                introActivity.startActivity(intent);
                introActivity.finish();
                return;
            case 2:
                int learnMoreState = LearnMoreActivity.INITIAL_STATE;
                ((LearnMoreActivity) obj).finish();
                return;
            case 3:
                FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) obj;
                favoriteViewHolder.actionListener.onItemClick(favoriteViewHolder.getPosition());
                return;
            case 4:
                ((YouTubeNoticeDialog) obj).dismiss();
                return;
            case 5:
                HistoryFragment historyFragment = (HistoryFragment) obj;
                ObjectHolder objectHolder = historyFragment.dragCallback;
                if (objectHolder != null) {
                    // Opens the player with the whole history, starting at index 0. Nothing
                    // happens when dragCallback is null.
                    objectHolder.openPlayer(historyFragment.historyItems, 0);
                    return;
                }
                return;
            case 6:
                com.google.android.material.datepicker.t_2 picker = (com.google.android.material.datepicker.t_2) obj;
                picker.M.setEnabled(picker.i().M());
                picker.K_2.toggle();
                // z flips between 1 and 0; any value other than 1 becomes 1.
                if (picker.z == 1) {
                    nextValue = 0;
                } else {
                    nextValue = 1;
                }
                picker.z = nextValue;
                picker.m(picker.K_2);
                picker.l();
                return;
            case 7:
                com.google.android.material.textfield.c_2 clearDelegate = (com.google.android.material.textfield.c_2) obj;
                EditText editText = clearDelegate.i;
                // Without an EditText, neither the clear nor q runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.q();
                    return;
                }
                return;
            case 8:
                ((com.google.android.material.textfield.h_2) obj).u();
                return;
            default:
                com.google.android.material.textfield.t_2 toggleDelegate = (com.google.android.material.textfield.t_2) obj;
                TextView textView = toggleDelegate.f;
                if (textView != null) {
                    // toggle password visibility and keep the cursor position
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentView = toggleDelegate.f;
                    if (currentView != null && (currentView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        toggleDelegate.f.setTransformationMethod(null);
                    } else {
                        toggleDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd returns -1 when there is no selection, so the cursor is not
                    // restored then.
                    if (selectionEnd >= 0) {
                        toggleDelegate.f.setSelection(selectionEnd);
                    }
                    toggleDelegate.q();
                    return;
                }
                return;
        }
    }
}
