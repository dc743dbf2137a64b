/*
 * Shows a dialog for creating a bookmark or editing an existing one, with a title field and a URL
 * field. newInstance stores the context and an optional item, and onCreateView wires each field's
 * text watcher, focus listener and clear button, then fills the fields from the item. Save checks
 * both trimmed fields and marks empty ones through setWarning; otherwise it builds or updates the
 * BookmarkItem and passes it to the listener. Cancel notifies the listener and dismisses. onResume
 * narrows the window on phones and opens the keyboard on the title field.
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
import com.ne.hdv.data.BookmarkItem;

import java.util.UUID;

public class AddBookmarkDialog extends BaseDialogFragment {
    
    public static final String TAG = "AddBookmarkDialog";

    TextView dlgTitleText, tText, uText;
    TextView titleText, urlText;
    ImageView titleImage, urlImage;
    ImageButton titleClearButton, urlClearButton;
    EditText titleEdit, urlEdit;
    View titleLine, urlLine;

    Button cancelButton, saveButton;
    /**
     * Context and item are set straight on the instance as plain fields, and only targetFragment
     * goes through createArguments. A null item means save creates a new bookmark; a null context
     * makes both focus listeners return at once.
     */
    public static AddBookmarkDialog newInstance(String targetFragment, Context context, BookmarkItem item) {
        AddBookmarkDialog Instance = new AddBookmarkDialog();
        Instance.context = context;        
        Instance.item = item;    
        Instance.createArguments(targetFragment);
        return Instance;
    }
    
    Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    BookmarkItem item;
    
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        dlgTitleText = (TextView) fv(R.id.text_dlg_title);
        
        //Title
        tText = (TextView) fv(R.id.text_title_name);

        titleEdit = (EditText) fv(R.id.edit_title);
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Visibility follows whether the field is empty, whatever text is shown at the moment.
            // For example, typing "a" hides the hint and shows the clear button, and deleting it
            // reverses that. A "required" warning from setWarning keeps its text and only shows or
            // hides with the field.
            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                titleText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                titleClearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        // These listeners run only after this method returns, so they can use titleText, titleLine
        // and titleImage even though those fields are assigned further down. Like the URL
        // listener, this one does nothing while context is null.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (context == null) return;
            // Focus colours the label and underline blue. Losing focus greys the label and hides
            // the underline, unless setWarning shows it again.
            tText.setTextColor(r.c(context, hasFocus ? R.color.blue_a100 : R.color.gray4_a100));
            titleLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            titleLine.setBackgroundColor(r.c(context, !hasFocus ? R.color.gray3_a100 : R.color.blue_a100));

            // Every focus change swaps the text back to the hint and hides the warning icon, so
            // moving into or out of a field clears the red state that setWarning set.
            titleText.setText(r.s(R.string.dlg_edit_bookmark_title_hint));
            titleText.setTextColor(r.c(context, R.color.bookmarks_empty_sub));
            titleText.setVisibility(TextUtils.isEmpty(titleEdit.getText().toString()) ? View.VISIBLE : View.GONE);
            titleImage.setVisibility(View.GONE);
            titleClearButton.setVisibility(TextUtils.isEmpty(titleEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        });
        titleText = (TextView) fv(R.id.text_warning_title);
        titleImage = (ImageView) fv(R.id.image_warning_title);

        titleLine = fv(R.id.line_title);
        titleClearButton = (ImageButton) fv(R.id.button_clear_title);
        // Setting empty text fires the watcher above, which shows the hint again and hides this
        // button.
        titleClearButton.setOnClickListener(view -> titleEdit.setText(""));
        
        //URL
        uText = (TextView) fv(R.id.text_url_name);

        urlEdit = (EditText) fv(R.id.edit_url);
        urlEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                urlText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                urlClearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        urlEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (context == null) return;
            uText.setTextColor(r.c(context, hasFocus ? R.color.blue_a100 : R.color.gray4_a100));
            urlLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            urlLine.setBackgroundColor(r.c(context, !hasFocus ? R.color.gray3_a100 : R.color.blue_a100));

            urlText.setText(r.s(R.string.dlg_edit_bookmark_url_hint));
            urlText.setTextColor(r.c(context, R.color.bookmarks_empty_sub));
            urlText.setVisibility(TextUtils.isEmpty(urlEdit.getText().toString()) ? View.VISIBLE : View.GONE);
            urlImage.setVisibility(View.GONE);
            // Unlike the title field, the URL clear button is also hidden whenever the field loses
            // focus, even if it has text.
            urlClearButton.setVisibility(!hasFocus || TextUtils.isEmpty(urlEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        });
        urlText = (TextView) fv(R.id.text_warning_url);
        urlImage = (ImageView) fv(R.id.image_warning_url);

        urlLine = fv(R.id.line_url);
        urlClearButton = (ImageButton) fv(R.id.button_clear_url);
        urlClearButton.setOnClickListener(view -> urlEdit.setText(""));
        
        //Buttons
        cancelButton = (Button) fv(R.id.button_negative);
        // The listener is optional, and the dialog closes whether or not one is set.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelButtonClick();
            }
            Util.hideKeyBoard(urlEdit);
            Util.hideKeyBoard(titleEdit);
            AddBookmarkDialog.this.dismiss();
        });
        
        saveButton = (Button) fv(R.id.button_positive);
        saveButton.setOnClickListener(v -> {
            //check warning
            Util.hideKeyBoard(titleEdit);
            Util.hideKeyBoard(urlEdit);

            // The emptiness check runs on the trimmed text, so a field of only spaces counts
            // as empty.
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) || TextUtils.isEmpty(urlEdit.getText().toString().trim())) {
                setWarning();

                return;
            }

            // With no listener set, no item is built or changed, but the dialog still closes.
            if (listener != null) {
                String url = urlEdit.getText().toString().trim();
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                // A new item gets a 32-character id, made from a random UUID with its hyphens
                // removed and letters uppercased. Its order comes from the database's next id for
                // "bookmarks", cast to int, and its time is now in epoch milliseconds. An existing
                // item keeps its id, order and time and is changed in place.
                if (item == null) {
                    item = new BookmarkItem();
                    item.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    item.setBookmarkShowing(false);
                    item.setBookmarkOrder((int) db.getNextDBId("bookmarks"));
                    item.setBookmarkAt(System.currentTimeMillis());
                }
                item.setBookmarkUrl(url);
                item.setBookmarkName(titleEdit.getText().toString().trim());

                listener.onSaveButtonClick(item);
            }
            AddBookmarkDialog.this.dismiss();
        });
        
        // setText below fires the text watchers, so the hint and the clear button match the
        // prefilled values for an item being edited.
        urlEdit.clearFocus();

        if (item != null) {
            titleEdit.setText(item.getBookmarkName());
            urlEdit.setText(item.getBookmarkUrl());
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.dialog_bookmark_new;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // On phones the dialog is 80% of the display width, e.g. a 1080 px wide screen gives 864
        // px. Tablets keep the default width.
        if (!Util.isTablet(getActivity())) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = (int) (dm.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(layoutParams);
        }

        // post waits until the view is ready before asking for the keyboard. The null check skips
        // this when no view was created.
        if (titleEdit != null) {
            titleEdit.post(() -> Util.showKeyBoard(titleEdit));
        }
    }
    
    private AddBookmarkDialogListener listener;
    public interface AddBookmarkDialogListener {
        void onCancelButtonClick();
        void onSaveButtonClick(BookmarkItem item);
    }
    
    /**
     * Returns the dialog so the call can be chained after newInstance.
     */
    public AddBookmarkDialog setListener(AddBookmarkDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called only from save when a trimmed field is empty. For each empty field it shows the
     * "required" text, a red underline and the warning icon, and clears that field's focus. A
     * later focus change restores the normal hint state.
     */
    private void setWarning() {
        boolean isTitleEmpty = TextUtils.isEmpty(titleEdit.getText().toString().trim());
        boolean isUrlEmpty = TextUtils.isEmpty(urlEdit.getText().toString().trim());

        if (isTitleEmpty) {
            titleText.setText(r.s(R.string.dlg_edit_bookmark_title_required));
            titleText.setTextColor(r.c(context, R.color.bookmark_requred_text));
            titleLine.setBackgroundColor(r.c(context, R.color.bookmark_requred_text));
            titleLine.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.VISIBLE);
            titleEdit.clearFocus();
        }
        if (isUrlEmpty) {
            urlText.setText(r.s(R.string.dlg_edit_bookmark_url_required));
            urlText.setTextColor(r.c(context, R.color.bookmark_requred_text));
            urlLine.setBackgroundColor(r.c(context, R.color.bookmark_requred_text));
            urlLine.setVisibility(View.VISIBLE);
            urlImage.setVisibility(View.VISIBLE);
            urlEdit.clearFocus();
        }
    }
}
