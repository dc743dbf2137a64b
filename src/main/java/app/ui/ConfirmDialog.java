/*
 * A reusable message dialog with a title, a message, an optional progress bar, an optional note
 * and up to three buttons (positive, delete and negative). Each setter stores its value in a field
 * and updates the views only once initViews has bound them, so callers may configure the dialog
 * before it is shown; initViews then replays the stored values. The same fields are written to the
 * saved-state Bundle and read back from it. Each button click goes through a DialogButtonListener,
 * which reports to the base class's listeners and dismisses the dialog.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.R;

public class ConfirmDialog extends BaseDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    public LinearLayout buttonBar;
    public Button deleteButton;

    public String deleteLabel;
    public View footerView;
    public String messageText;
    public TextView messageView;
    public String negativeLabel;
    public Button negativeButton;
    public String notiText;
    public TextView notiView;
    public String positiveLabel;
    public Button positiveButton;
    public ProgressBar progressBar;
    public boolean showProgress;
    public TextView titleView;
    public String titleText;

    /**
     * The tag is what DialogButtonListener passes to the string listener when the positive or
     * delete button is pressed.
     */
    public static ConfirmDialog newInstance(String str) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setDialogTag(str);
        return confirmDialog;
    }

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override // com.ne.hdv.base.BaseDialogFragment
    public final void initViews() {
        this.titleView = (TextView) findView(R.id.text_dlg_title);
        this.buttonBar = (LinearLayout) findView(R.id.layout_dlg_title);
        this.messageView = (TextView) findView(R.id.text_message);
        this.progressBar = (ProgressBar) findView(R.id.progress_dialog);
        this.footerView = findView(R.id.layout_bottom);
        this.positiveButton = (Button) findView(R.id.button_positive);
        this.negativeButton = (Button) findView(R.id.button_negative);
        this.deleteButton = (Button) findView(R.id.button_delete);
        this.notiView = (TextView) findView(R.id.text_noti);
        // Modes 0, 1 and 2 select the positive, delete and negative handling in
        // DialogButtonListener.
        this.positiveButton.setOnClickListener(new DialogButtonListener(this, 0));
        this.deleteButton.setOnClickListener(new DialogButtonListener(this, 1));
        this.negativeButton.setOnClickListener(new DialogButtonListener(this, 2));
        // These setters must run after every findView above, because each checks hasViews and
        // would otherwise only store the value. A null label hides its button.
        setTitle(this.titleText);
        setMessage(this.messageText);
        setPositiveLabel(this.positiveLabel);
        setNegativeLabel(this.negativeLabel);
        setDeleteLabel(this.deleteLabel);
        boolean z = this.showProgress;
        this.showProgress = z;
        // The progress flag and the note have no setters in this class, so their stored state is
        // applied directly. A null note hides the note view.
        if (hasViews()) {
            this.progressBar.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        String str = this.notiText;
        this.notiText = str;
        if (hasViews()) {
            if (str != null) {
                this.notiView.setText(str);
            }
            this.notiView.setVisibility(str != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-null negative button marks that initViews has run. Before that, the view fields are
     * null and setters only record values.
     */
    public final boolean hasViews() {
        return this.negativeButton != null;
    }

    /**
     * The footer hides only when all three labels are null. For example, a dialog whose only label
     * is a negative "Cancel" keeps the footer visible.
     */
    public final void updateFooterVisibility() {
        boolean z;
        if (this.positiveLabel == null && this.negativeLabel == null && this.deleteLabel == null) {
            z = false;
        } else {
            z = true;
        }
        this.footerView.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored Bundle overrides any values set before recreation. On a fresh start a null
        // title becomes an empty string, which leaves the title view visible but blank while
        // setTitle hides the title container.
        if (bundle != null) {
            this.titleText = bundle.getString("title");
            this.messageText = bundle.getString("message");
            this.positiveLabel = bundle.getString("positive_label");
            this.negativeLabel = bundle.getString("negative_label");
            this.showProgress = bundle.getBoolean("show_progress");
            this.deleteLabel = bundle.getString("delete_label");
            this.notiText = bundle.getString("noti");
        } else {
            if (this.titleText == null) {
                this.titleText = "";
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On non-tablets the dialog is widened to 80% of the screen width, so a 1080 px screen
        // gives 864 px. On tablets the window keeps its layout width.
        if (!AppUtils.isTablet(getActivity())) {
            Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.width = (int) (displayMetrics.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(attributes);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in onCreate, or the value is lost on recreation.
        bundle.putString("title", this.titleText);
        bundle.putString("message", this.messageText);
        bundle.putString("positive_label", this.positiveLabel);
        bundle.putString("negative_label", this.negativeLabel);
        bundle.putBoolean("show_progress", this.showProgress);
        bundle.putString("delete_label", this.deleteLabel);
        bundle.putString("noti", this.notiText);
    }

    public final void setDeleteLabel(String str) {
        this.deleteLabel = str;
        if (hasViews()) {
            String str2 = this.deleteLabel;
            if (str2 != null) {
                this.deleteButton.setText(str2);
            }
            this.deleteButton.setVisibility(this.deleteLabel != null ? View.VISIBLE : View.GONE);
            updateFooterVisibility();
        }
    }

    /**
     * Unlike the other texts, a null message does not hide its view; it is shown as empty text.
     */
    public final void setMessage(String str) {
        this.messageText = str;
        if (hasViews()) {
            if (str == null) {
                str = "";
            }
            this.messageView.setText(str);
        }
    }

    public final void setNegativeLabel(String str) {
        this.negativeLabel = str;
        if (hasViews()) {
            if (str != null) {
                this.negativeButton.setText(str);
            }
            this.negativeButton.setVisibility(str != null ? View.VISIBLE : View.GONE);
            updateFooterVisibility();
        }
    }

    public final void setPositiveLabel(String str) {
        this.positiveLabel = str;
        if (hasViews()) {
            if (str != null) {
                this.positiveButton.setText(str);
            }
            this.positiveButton.setVisibility(str != null ? View.VISIBLE : View.GONE);
            updateFooterVisibility();
        }
    }

    public final void setTitle(String str) {
        this.titleText = str;
        if (hasViews()) {
            if (str != null) {
                this.titleView.setText(str);
            }
            this.titleView.setVisibility(str != null ? View.VISIBLE : View.GONE);
            // The layout_dlg_title container follows emptiness rather than nullness. An empty
            // title keeps titleView visible but hides the container, while a null title hides
            // both.
            this.buttonBar.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        }
    }
}
