/*
 * Lets the user rename a download's file while keeping its extension. The item given to
 * newInstance fills the edit box with its name up to the last dot. On save, the trimmed text plus
 * the stored extension is checked against the original name, the download database and the files
 * in the item's folder. Only then is the item's file name updated and handed to the listener.
 * Warnings are shown by clearing the box and recoloring the message and underline, and the focus
 * listener undoes them on the next focus change.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ne.hdv.data.DownItem;

import java.io.File;

public class EditDownloadDialog extends BaseDialogFragment {

    /**
     * Reports the outcome: onSaveButtonClick gets the same item with its new file name already
     * set, and onCancelButtonClick is also called when the saved name matches the current one.
     */
    public interface EditDownloadDialogListener {

        void onCancelButtonClick();

        void onSaveButtonClick(DownItem item);
    }

    public static final String TAG = "EditDownloadDialog";

    /* UI Controls */
    TextView dlgTitleText;

    EditText titleEdit;
    ImageButton titleClearButton;
    ImageView titleImage;
    TextView titleText;
    View titleLine;

    Button cancelButton;
    Button saveButton;

    /* Fields */
    Context context;

    /**
     * The download being renamed; its current name fills the box, and on save its file name is
     * replaced on this same object.
     */
    DownItem item;

    private EditDownloadDialogListener listener;

    /**
     * oTitle holds the full current name with extension, used to spot an unchanged name; hint is
     * restored as the edit hint on focus changes, first the starting base name and later the
     * rejected name; extension is appended to whatever is typed.
     */
    String oTitle;
    String hint;
    String extension;

    /**
     * context and item are set as plain fields, not as arguments, so only the instance built here
     * has them.
     */
    public static EditDownloadDialog newInstance(String tag, Context context, DownItem item) {
        EditDownloadDialog dialog = new EditDownloadDialog();
        dialog.context = context;
        dialog.item = item;
        dialog.createArguments(tag);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

        dlgTitleText = fv(R.id.text_dlg_title);

        titleEdit = fv(R.id.edit_title);
        // Switches between the message line and the clear button: with an empty box the message
        // shows and the clear button hides, otherwise the reverse.
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = TextUtils.isEmpty(s.toString());

                titleText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                titleClearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });

        // Any focus change ends a warning: it restores the hint, blanks and recolors the message,
        // hides the warning icon and re-derives the message and clear-button visibility from the
        // current text; the underline takes the accent color while focused.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                titleLine.setBackgroundColor(r.c(context, hasFocus ? R.color.url_keyword : R.color.bookmarks_empty_sub));

                titleEdit.setHint(hint);

                titleText.setText("");
                titleText.setTextColor(r.c(context, R.color.bookmarks_empty_sub));
                titleText.setVisibility(TextUtils.isEmpty(titleEdit.getText().toString()) ? View.VISIBLE : View.GONE);

                titleImage.setVisibility(View.GONE);
                titleClearButton.setVisibility(TextUtils.isEmpty(titleEdit.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });

        titleText = fv(R.id.text_warning_title);
        titleImage = fv(R.id.image_warning_title);
        titleLine = fv(R.id.line_title);

        titleClearButton = fv(R.id.button_clear_title);
        titleClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEdit.setText("");
            }
        });

        cancelButton = fv(R.id.button_negative);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelButtonClick();
                }

                Util.hideKeyBoard(titleEdit);
                dismiss();
            }
        });

        saveButton = fv(R.id.button_positive);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Util.hideKeyBoard(titleEdit);

                // Emptiness is tested on the trimmed text, before the name is built.
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    // Whitespace-only input such as "  " is wiped, so setWarning, which checks the
                    // raw text, sees it empty and shows the required message.
                    titleEdit.setText("");
                    setWarning();
                } else {

                    // Example: typing " clip " with extension "mp4" gives "clip.mp4".
                    String name = titleEdit.getText().toString().trim() + "." + extension;

                    // A name equal to the original apart from case, e.g. "Clip.MP4" against
                    // "clip.mp4", takes the cancel path, so no rename is reported.
                    if (name.equalsIgnoreCase(oTitle)) {
                        if (listener != null) {
                            listener.onCancelButtonClick();
                        }

                        Util.hideKeyBoard(titleEdit);
                        dismiss();
                        return;
                    }

                    // Three checks, in order, reject a name already in use: the database, a file
                    // of that name in the same folder, and that name with ".download" added; each
                    // shows the duplicate warning and keeps the dialog open.
                    if (db.isDownloadFileName(name)) {
                        // 중복
                        setDuplicatedWarning();
                        return;
                    }

                    String filePath = item.getDownloadFilePath();
                    File f = new File(filePath);
                    String oPath = f.getParent();
                    File f1 = new File(oPath, name);
                    if (f1.exists()) {
                        // 중복
                        setDuplicatedWarning();
                        return;
                    } else {
                        f1 = new File(oPath, name + ".download");
                        if (f1.exists()) {
                            // 중복
                            setDuplicatedWarning();
                            return;
                        }
                    }

                    // The item changes only after every check passes, and the listener receives
                    // this same object.
                    item.setDownloadFileName(name);

                    if (listener != null)
                        listener.onSaveButtonClick(item);

                    Util.hideKeyBoard(titleEdit);
                    dismiss();
                }
            }
        });

        // This runs last because setText fires the text watcher above, which needs titleText and
        // titleClearButton to be found already.
        if (null != item) {
            // extension and oTitle both come from the full current name. The edit box gets
            // everything before the last dot, so "a.b.mp4" shows as "a.b", or the whole name if
            // there is no dot.
            extension = FileUtil.getFileExtention(item.getDownloadFileName());
            oTitle = item.getDownloadFileName();
            int dot = item.getDownloadFileName().lastIndexOf(".");
            titleEdit.setText(dot < 0 ? item.getDownloadFileName() : item.getDownloadFileName().substring(0, dot));
            hint = titleEdit.getText().toString();
            // Selecting the whole base name lets the first keystroke replace it.
            titleEdit.setSelection(0, titleEdit.getText().length());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // On phones the window is set to 80% of the screen width, e.g. 1080 px gives 864 px;
        // tablets keep the layout's width.
        if (!Util.isTablet(getActivity())) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            int width = (int) (metrics.widthPixels * 0.80f);

            params.width = width;
            getDialog().getWindow().setAttributes(params);

        }

        if (null != titleEdit) {
            // Posting runs the keyboard call on a later pass of the main thread rather than inside
            // onResume itself.
            titleEdit.post(new Runnable() {

                @Override
                public void run() {
                    Util.showKeyBoard(titleEdit);
                }
            });
        }
    }

    public EditDownloadDialog setListener(EditDownloadDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the required-name state only when the box is empty: blank hint, red message and
     * underline, and the warning icon. Focus is cleared so the next focus change restores the
     * normal look.
     */
    private void setWarning() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            titleEdit.setHint("");
            titleText.setText(r.s(R.string.dlg_edit_download_title_required));
            titleText.setTextColor(r.c(context, R.color.bookmark_requred_text));
            titleLine.setBackgroundColor(r.c(context, R.color.bookmark_requred_text));

            titleImage.setVisibility(View.VISIBLE);
            titleEdit.clearFocus();
        }
    }

    /**
     * Moves the rejected text into hint before clearing the box, so the focus listener later shows
     * that name as the hint; clearing the text also brings up the message line through the text
     * watcher.
     */
    private void setDuplicatedWarning() {
        hint = titleEdit.getText().toString();
        titleEdit.setText("");
        titleEdit.setHint("");
        titleText.setText(r.s(R.string.dlg_edit_download_title_duplicated));
        titleText.setTextColor(r.c(context, R.color.bookmark_requred_text));
        titleLine.setBackgroundColor(r.c(context, R.color.bookmark_requred_text));

        titleImage.setVisibility(View.VISIBLE);
        titleEdit.clearFocus();
    }
}
