/*
 * Dialog for editing a bookmark's name and URL. initViews binds two parallel groups of views, each
 * with a text watcher, a focus listener and a clear button, and wires them to shared listener
 * classes whose int argument picks the target: 0 the name field, 1 the URL field, 2 cancel, 3 OK.
 * A bookmark set before the views are built prefills both fields. onResume narrows the window on
 * phones and posts a follow-up task on the name field.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.data.BookmarkItem;

import app.ads.AdErrorRunnable;
import app.database.ObjectHolder;

public class BookmarkEditDialog extends BaseDialogFragment {

    /**
     * Name-group and URL-group views, each assigned once in initViews; they stay null until the
     * layout is bound.
     */
    public ImageButton nameClearButton;
    public ImageButton urlClearButton;
    public ImageView nameClearIcon;
    public ImageView urlClearIcon;
    public TextView nameLabel;
    public TextView urlLabel;
    public EditText nameEdit;
    public EditText urlEdit;
    public View nameUnderline;
    public View urlUnderline;
    public TextView nameError;
    public TextView urlError;

    /* 북마크 할 아이템 정보 전달 */
    public BookmarkItem bookmark;
    public ObjectHolder saveListener;
    public androidx.fragment.app.FragmentActivity activity;

    /**
     * Base code for the listeners; adding 0 to 3 picks the name field, URL field, cancel button or
     * OK button.
     */
    public static final int defaultMode = 0x00;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_bookmark_edit;
    }

    @Override
    public final void initViews() {
        TextView title = (TextView) findView(R.id.title_text);

        nameError = (TextView) findView(R.id.tv_bookmark_name_error);
        nameEdit = (EditText) findView(R.id.dlg_input_name);
        nameEdit.addTextChangedListener(new ClearButtonTextWatcher(this, defaultMode));
        nameEdit.setOnFocusChangeListener(new SearchFocusListener(this, defaultMode));
        nameLabel = (TextView) findView(R.id.name_label);
        nameClearIcon = (ImageView) findView(R.id.clear_icon);

        nameUnderline = findView(R.id.vw_bookmark_name_underline);
        nameClearButton = (ImageButton) findView(R.id.clear_button);
        nameClearButton.setOnClickListener(new BookmarkClickListener(this, defaultMode));

        urlError = (TextView) findView(R.id.tv_bookmark_url_error);
        urlEdit = (EditText)findView(R.id.dlg_input_url);
        urlEdit.addTextChangedListener(new ClearButtonTextWatcher(this, defaultMode + 1));
        urlEdit.setOnFocusChangeListener(new SearchFocusListener(this, defaultMode + 1));
        urlLabel = (TextView) findView(R.id.url_label);
        urlClearIcon = (ImageView) findView(R.id.url_clear_icon);

        urlUnderline = findView(R.id.vw_bookmark_url_underline);
        urlClearButton = (ImageButton) findView(R.id.url_clear_button);
        urlClearButton.setOnClickListener(new BookmarkClickListener(this, defaultMode+1));

        Button button = (Button) findView(R.id.btn_bookmark_cancel);
        button.setOnClickListener(new BookmarkClickListener(this, defaultMode+2));
        button = (Button) findView(R.id.btn_bookmark_ok);
        button.setOnClickListener(new BookmarkClickListener(this, defaultMode+3));

        urlEdit.clearFocus();

        // With no bookmark both fields stay empty and show their layout hints.
        if (bookmark != null) {
            nameEdit.setText(bookmark.getBookmarkName());
            urlEdit.setText(bookmark.getBookmarkUrl());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // On phones the dialog takes 80% of the display width, so 1080 px gives (int)(1080 × 0.8)
        // = 864 px. Tablets keep the width from the layout.
        if (AppUtils.isTablet(getActivity()) == false) {
            Display deviceDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            deviceDisplay.getMetrics(metrics);
            WindowManager.LayoutParams windowsParam = getDialog().getWindow().getAttributes();
            windowsParam.width = (int) ((float) metrics.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(windowsParam);
        }

        // The null check skips the task when initViews has not bound the field. post runs it on
        // the UI thread after the field's pending work.
        if (nameEdit != null) {
            nameEdit.post(new AdErrorRunnable(this, 0x06));
        }

    }
}
