/*
 * A dialog for editing the name of a DownItem's file without its extension. initViews splits the
 * stored file name at its last dot, fills the edit field with the base part and selects it. It
 * also wires the field, the clear button and the two action buttons to listener classes by mode
 * number. resetInput puts the dialog into its warning state, and onResume sizes the window and
 * then queues work on the edit field.
 */
package app.ui;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.ResourceLoaderFactory;
import app.actions.ItemCallback;
import posted.PostedRunnable;

import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.R;

public class RenameDialog extends BaseDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public View rootView2;
    public String extension;
    public String fileName;
    public String originalName;
    public ItemCallback helper;
    public FragmentActivity activity;
    public DownItem downItem;
    public EditText nameEditText;
    public TextView titleText;
    public ImageView clearIcon;
    public ImageButton clearButton;

    // Empties the name field and switches the title and underline to the highlight colour.
    public static void resetInput(RenameDialog renameDialog) {
        // The current text is saved to originalName before the field is emptied, so the entered
        // name survives the reset.
        renameDialog.originalName = renameDialog.nameEditText.getText().toString();
        renameDialog.nameEditText.clearFocus();
        renameDialog.nameEditText.setText("");
        renameDialog.nameEditText.setHint("");
        renameDialog.titleText.setText(renameDialog.appRepository.context.getString(R.string.dlg_edit_download_title_duplicated));
        TextView textView = renameDialog.titleText;
        ResourceLoaderFactory resourceLoaderFactory = renameDialog.appRepository;
        FragmentActivity activity = renameDialog.activity;
        resourceLoaderFactory.getClass();
        // The warning title and the underline view use the same colour resource.
        textView.setTextColor(ResourceLoaderFactory.getColorSafe(activity, R.color.bookmark_requred_text));
        View view = renameDialog.rootView2;
        view.setBackgroundColor(ResourceLoaderFactory.getColorSafe(activity, R.color.bookmark_requred_text));
        renameDialog.clearIcon.setVisibility(View.VISIBLE);
    }

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final int getLayoutId() {
        return R.layout.dialog_edit_title;
    }

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final void initViews() {
        TextView headerView = (TextView) findView(R.id.text_dlg_title);
        EditText editText = (EditText) findView(R.id.edit_title);
        this.nameEditText = editText;
        editText.addTextChangedListener(new SearchTextWatcher(this, 0));
        this.nameEditText.setOnFocusChangeListener(new FocusChangeListener(this, 0));
        this.titleText = (TextView) findView(R.id.text_warning_title);
        this.clearIcon = (ImageView) findView(R.id.image_warning_title);
        this.rootView2 = findView(R.id.line_title);
        ImageButton imageButton = (ImageButton) findView(R.id.button_clear_title);
        this.clearButton = imageButton;
        // Modes 0, 1 and 2 of ClickListener serve the clear, negative and positive buttons.
        imageButton.setOnClickListener(new ClickListener(this, 0));
        ((Button) findView(R.id.button_negative)).setOnClickListener(new ClickListener(this, 1));
        ((Button) findView(R.id.button_positive)).setOnClickListener(new ClickListener(this, 2));
        // With no DownItem, the field starts empty and extension, fileName and originalName stay
        // unset.
        if (this.downItem != null) {
            String downloadFileName = this.downItem.getDownloadFileName();
            // The extension is the text after the last dot. With no dot the start index is -1 + 1
            // = 0, so "clip" yields "clip" while "clip.mp4" yields "mp4".
            this.extension = downloadFileName.substring(downloadFileName.lastIndexOf(".") + 1, downloadFileName.length());
            this.fileName = this.downItem.getDownloadFileName();
            int lastIndexOf = this.downItem.getDownloadFileName().lastIndexOf(".");
            // Only a dot after the first character splits the name, so ".mp4" is shown whole and
            // "clip.mp4" shows as "clip".
            this.nameEditText.setText(lastIndexOf > 0 ? this.downItem.getDownloadFileName().substring(0, lastIndexOf) : this.downItem.getDownloadFileName());
            this.originalName = this.nameEditText.getText().toString();
            // Selecting the whole base name lets the first keystroke replace it.
            this.nameEditText.setSelection(0, this.nameEditText.getText().length());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Phones get 80% of the screen width; tablets keep the layout's width.
        if (!AppUtils.isTablet(getActivity())) {
            Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.width = (int) (displayMetrics.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(attributes);
        }
        View view = this.nameEditText;
        if (view != null) {
            // Posting defers the runnable until after onResume returns, running it on the view's
            // UI thread.
            view.post(new PostedRunnable(this, 5));
        }
    }
}
