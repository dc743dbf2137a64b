/*
 * Builds a notice dialog from string resources. showYouTubeNotice, set before the views are built,
 * picks the title and decides whether a colored, partly bold notice comes before the description.
 * The message is written as HTML markup in a SpannableStringBuilder and turned into styled text by
 * Html.fromHtml. The OK button goes to ViewClickListener with mode 4.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

import app.callbacks.ViewClickListener;

public class YouTubeNoticeDialog extends BaseDialogFragment {

    public static final int defaultMode = 0x00;

    public TextView messageView;
    /**
     * Read only in initViews, so it must be set before the views are built; false gives the plain
     * title and the description alone.
     */
    public boolean showYouTubeNotice = false;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_youtube_notice;
    }

    @Override
    public final void initViews() {
        TextView title = (TextView) findView(R.id.title_text);
        title.setText(showYouTubeNotice ? appRepository.context.getString(R.string.msg_need_update) : appRepository.context.getString(R.string.msg_yotube_update));

        messageView = (TextView) findView(R.id.tv_dialog_message);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (showYouTubeNotice) {
            stringBuilder.append(" <font color='#cc1b1d'>");
            String message = appRepository.context.getString(R.string.msg_youtube_restricted);
            stringBuilder.append(message);
            message = appRepository.context.getString(R.string.msg_youtube_update_title);
            stringBuilder.append(message);
            stringBuilder.append("</font>");
            stringBuilder.append("<br/>");
            // The bold tags wrap the first "YouTube"; 7 is its length. The closing tag goes in
            // first because inserting "<b>" first would shift the word end by 3. Example: index 10
            // puts "</b>" at 17, then "<b>" at 10.
            int index = stringBuilder.toString().indexOf("YouTube");
            stringBuilder.insert(index + 7, "</b>");
            stringBuilder.insert(index, "<b>");
        }
        // The description is added in both modes, after the notice when one is shown.
        String message = appRepository.context.getString(R.string.msg_yotube_update_desc);
        stringBuilder.append(message);

        messageView.setText(Html.fromHtml(stringBuilder.toString()));
        Button button = (Button) findView(R.id.btn_dialog_ok);
        button.setOnClickListener(new ViewClickListener(this, defaultMode + 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The activity, dialog and window are checked for null before sizing, since the dialog may
        // resume without them.
        if(getActivity() != null) {
            if (AppUtils.isTablet(getActivity()) == false) {
                Display deviceDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                deviceDisplay.getMetrics(metrics);

                if(getDialog() != null && getDialog().getWindow() != null) {
                    WindowManager.LayoutParams windowsParam = getDialog().getWindow().getAttributes();
                    // On phones the width becomes 85% of the display, so 1080 px gives (int)(1080
                    // × 0.85) = 918 px.
                    windowsParam.width = (int) ((float) metrics.widthPixels * 0.85f);
                    getDialog().getWindow().setAttributes(windowsParam);
                }
            }
        }

    }
}
