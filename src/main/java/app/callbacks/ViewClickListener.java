/*
 * A single click listener is shared across several screens. The host object and kind are fixed at
 * construction, and onClick casts the host and runs that screen's action. The actions are closing
 * or navigating activities, switching the how-to language, forwarding a favorite's position,
 * dismissing a dialog, and opening the player on the history list.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.browser.HistoryFragment;
import app.database.ObjectHolder;
import app.media.list.FavoriteViewHolder;
import app.ui.YouTubeNoticeDialog;

import com.ne.hdv.HowToUseActivity;
import com.ne.hdv.IntroActivity;
import com.ne.hdv.LearnMoreActivity;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;

/**
 * Kind picks the host type: 0 HowToUseActivity, 1 IntroActivity, 2 LearnMoreActivity, 3
 * FavoriteViewHolder, 4 YouTubeNoticeDialog, 5 HistoryFragment; other kinds do nothing. A host
 * of another type throws ClassCastException on click.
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
        int currentKind = this.kind;
        Object obj = this.target;
        switch (currentKind) {
            case 0:
                HowToUseActivity howToUseActivity = (HowToUseActivity) obj;
                howToUseActivity.getClass();
                // One listener serves several buttons, so the clicked view's id picks the action;
                // unknown ids do nothing.
                switch (view.getId()) {
                    case R.id.buttonBack:
                        howToUseActivity.onBackPressed();
                        return;
                    case R.id.button_close:
                        howToUseActivity.finish();
                        return;
                    case R.id.button_done:
                        // -1 is Activity.RESULT_OK, returned with an empty Intent before the
                        // screen closes.
                        howToUseActivity.setResult(-1, new Intent());
                        howToUseActivity.finish();
                        return;
                    case R.id.button_go_back:
                        howToUseActivity.onBackPressed();
                        return;
                    // The Chinese button passes false; the other four language buttons pass true.
                    case R.id.buttonChinese:
                        howToUseActivity.setLanguage(false);
                        return;
                    case R.id.buttonEnglish:
                    case R.id.buttonJapanese:
                    case R.id.buttonKorean:
                    case R.id.buttonSpanish:
                        howToUseActivity.setLanguage(true);
                        return;
                    default:
                        return;
                }
            case 1:
                IntroActivity introActivity = (IntroActivity) obj;
                introActivity.getClass();
                // Brings an existing MainActivity to the front, clearing activities above it
                // rather than stacking a new one, and then closes the intro.
                Intent intent = new Intent(introActivity, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                intent.setFlags(603979776);
                introActivity.startActivity(intent);
                introActivity.finish();
                return;
            case 2:
                ((LearnMoreActivity) obj).finish();
                return;
            case 3:
                FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) obj;
                // getPosition gives the holder's position at click time, which is forwarded to the
                // item listener.
                favoriteViewHolder.actionListener.onItemClick(favoriteViewHolder.getPosition());
                return;
            case 4:
                ((YouTubeNoticeDialog) obj).dismiss();
                return;
            case 5:
                HistoryFragment historyFragment = (HistoryFragment) obj;
                ObjectHolder objectHolder = historyFragment.dragCallback;
                // When no dragCallback is set, the click is ignored.
                if (objectHolder != null) {
                    // Passes the whole history list with start position 0.
                    objectHolder.openPlayer(historyFragment.historyItems, 0);
                    return;
                }
                return;
        }
    }
}
