/*
 * Serves the confirm and cancel buttons of RadioChoiceDialog. Confirm maps the checked radio
 * button back to a position in the dialog's choices and passes that string to the string callback.
 * Cancel notifies the action listener. Both dismiss the dialog, and each callback may be null.
 */
package app.ui;

import android.view.View;

import com.ne.hdv.R;
import com.ne.hdv.base.DialogActionListener;
import com.ne.hdv.base.StringCallback;

import java.util.ArrayList;

public final class DialogButtonClickListener implements View.OnClickListener {

    private final int action;
    private final RadioChoiceDialog dialog;

    public DialogButtonClickListener(RadioChoiceDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                StringCallback stringCallback = dialog.stringListener;
                if (stringCallback != null) {
                    ArrayList<String> options = dialog.choices;
                    // The index stays 0 for option0, option0_PT or no match, so those all select
                    // the first choice.
                    int nameIndex = 0;

                    // The premium _PT buttons map to the same positions as the plain ones,
                    // matching RadioChoiceDialog.getCheckedId: option2_PT gives index 2.
                    switch (dialog.optionGroup.getCheckedRadioButtonId()) {
                        case R.id.option1:
                        case R.id.option1_PT:
                            nameIndex = 1;
                            break;
                        case R.id.option2:
                        case R.id.option2_PT:
                            nameIndex = 2;
                            break;
                        case R.id.option3:
                            nameIndex = 3;
                            break;
                        case R.id.option4:
                            nameIndex = 4;
                            break;
                        case R.id.option5:
                            nameIndex = 5;
                    }

                    // The list must hold an entry at this index; initViews reveals only the
                    // buttons that have a matching choice.
                    stringCallback.onSelected(options.get(nameIndex));
                }
                dialog.dismiss();
                break;
            default:
                DialogActionListener actionListener = dialog.actionListener;
                if (actionListener != null) {
                    actionListener.onComplete();
                }
                dialog.dismiss();
                break;
        }
    }
}
