/*
 * A settings dialog that shows up to six string choices as radio buttons and reports the one that
 * is confirmed. newInstance stores the title, choices, selected position and premium flag.
 * initViews uses these to reveal and label either the three premium buttons or the six plain ones,
 * and to check the current choice. DialogButtonClickListener reads the radio group and the list
 * back when a button is tapped.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

import java.util.ArrayList;

public class RadioChoiceDialog extends BaseDialogFragment {

    public String title;
    /**
     * This is a raw list whose elements are cast to CharSequence for the labels and read back as
     * Strings on confirm, so it must hold strings.
     */
    public ArrayList choices;

    public static final int DEFAULT_CHOICE = 0;

    /**
     * The position checked when the dialog opens; positions past the end of the list fall back to
     * DEFAULT_CHOICE.
     */
    public int selectedIndex;
    /**
     * When true, only the three _PT buttons are filled, so at most three choices appear.
     */
    public boolean premium = false;

    public RadioButton premiumOption0;
    public RadioButton premiumOption1;
    public RadioButton premiumOption2;
    public RadioButton option0;
    public RadioButton option1;
    public RadioButton option2;
    public RadioButton option3;
    public RadioButton option4;
    public RadioButton option5;

    public Button cancelButton;
    public Button confirmButton;
    public RadioGroup optionGroup;


    public static RadioChoiceDialog newInstance(String title, ArrayList choices, int selectedIndex, boolean premium) {
        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.setDialogTag("D");

        dialog.title = title;
        dialog.choices = choices;
        dialog.selectedIndex = selectedIndex;
        dialog.premium = premium;

        return dialog;
    }

    /**
     * Maps a choice position to its radio button id, using the _PT variants for positions 0 to 2
     * in premium mode. Index 1 gives option1_PT with premium and option1 without. Any position
     * outside 0 to 5 keeps option0, whether premium is set or not.
     */
    private int getCheckedId(int index) {
        int checkedId;
        checkedId = R.id.option0;

        if (index != 0) {
            if (index == 1) {
                if (premium) {
                    checkedId = R.id.option1_PT;

                } else {
                    checkedId = R.id.option1;
                }

            } else if (index == 2) {
                if (premium) {
                    checkedId = R.id.option2_PT;

                } else {
                    checkedId = R.id.option2;
                }

            } else if (index == 3) {
                checkedId = R.id.option3;

            } else if (index == 4) {
                checkedId = R.id.option4;

            } else if (index == 5) {
                checkedId = R.id.option5;
            }

        } else if (premium) {
            checkedId = R.id.option0_PT;
        }

        return checkedId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_settings;
    }

    @Override
    public void initViews() {
        TextView dialogTitle = (TextView) findView(R.id.dialog_title);

        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }

        cancelButton = (Button) findView(R.id.cancel_button);
        confirmButton = (Button) findView(R.id.confirm_button);
        optionGroup = (RadioGroup) findView(R.id.option_group);
        option0 = (RadioButton) findView(R.id.option0);
        option1 = (RadioButton) findView(R.id.option1);
        option2 = (RadioButton) findView(R.id.option2);
        option3 = (RadioButton) findView(R.id.option3);
        option4 = (RadioButton) findView(R.id.option4);
        option5 = (RadioButton) findView(R.id.option5);
        premiumOption0 = (RadioButton) findView(R.id.option0_PT);
        premiumOption1 = (RadioButton) findView(R.id.option1_PT);
        premiumOption2 = (RadioButton) findView(R.id.option2_PT);
        ArrayList choices = this.choices;

        // With a null list, no button is revealed or checked, but both buttons still get their
        // listeners.
        if (choices != null) {
            if (premium) {
                // Each button is revealed only if the list reaches its position and the layout
                // contains the button; buttons past the end of the list stay as the layout defines
                // them.
                if (choices.size() >= 1 && premiumOption0 != null) {
                    premiumOption0.setVisibility(View.VISIBLE);
                    premiumOption0.setText((CharSequence) this.choices.get(0));
                }

                if (this.choices.size() >= 2 && premiumOption1 != null) {
                    premiumOption1.setVisibility(View.VISIBLE);
                    premiumOption1.setText((CharSequence) this.choices.get(1));
                }

                if (this.choices.size() >= 3 && premiumOption2 != null) {
                    premiumOption2.setVisibility(View.VISIBLE);
                    premiumOption2.setText((CharSequence) this.choices.get(2));
                }

            } else {
                // The plain buttons follow the same rule, covering up to six positions.
                if (this.choices.size() >= 1 && option0 != null) {
                    option0.setVisibility(View.VISIBLE);
                    option0.setText((CharSequence) this.choices.get(0));
                }

                if (this.choices.size() >= 2 && option1 != null) {
                    option1.setVisibility(View.VISIBLE);
                    option1.setText((CharSequence) this.choices.get(1));
                }

                if (this.choices.size() >= 3 && option2 != null) {
                    option2.setVisibility(View.VISIBLE);
                    option2.setText((CharSequence) this.choices.get(2));
                }

                if (this.choices.size() >= 4 && option3 != null) {
                    option3.setVisibility(View.VISIBLE);
                    option3.setText((CharSequence) this.choices.get(3));
                }

                if (this.choices.size() >= 5 && option4 != null) {
                    option4.setVisibility(View.VISIBLE);
                    option4.setText((CharSequence) this.choices.get(4));
                }

                if (this.choices.size() >= 6 && option5 != null) {
                    option5.setVisibility(View.VISIBLE);
                    option5.setText((CharSequence) this.choices.get(5));
                }
            }

            // Falls back to position 0 when selectedIndex is past the end, so 3 choices with
            // selectedIndex 4 check the first button.
            optionGroup.check(getCheckedId(this.choices.size() > this.selectedIndex ? this.selectedIndex : DEFAULT_CHOICE));
        }

        // Confirm is action 0 and cancel is action 1 in DialogButtonClickListener.
        confirmButton.setOnClickListener(new DialogButtonClickListener(this, 0));
        cancelButton.setOnClickListener(new DialogButtonClickListener(this, 1));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!AppUtils.isTablet(getActivity())) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Phones get 80% of the screen width, for example 720 px on a 900 px screen; tablets
            // keep the layout width.
            params.width = (int) (dm.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }
}
