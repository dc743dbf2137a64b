/*
 * Presents a single-choice list of up to six text options, or up to three options with icons when
 * showImage is set, and returns the chosen option's text. newInstance stores the title, options,
 * starting index and mode in fields, and onSaveInstanceState and onCreate carry them across
 * recreation. onCreateView finds the views, then setContents fills and checks the buttons.
 * getIdByIndex and getIndexById translate between list positions and radio ids.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.os.Bundle;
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

public class SettingsDialog extends BaseDialogFragment {

    public static final String TAG = "SettingsDialog";

    TextView titleText;
    RadioGroup radioGroup;

    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    RadioButton radioButton5;
    RadioButton radioButton6;

    RadioButton imageRadioButton1;
    RadioButton imageRadioButton2;
    RadioButton imageRadioButton3;

    Button okButton;

    Button cancelButton;

    String title;

    boolean showImage = false;

    ArrayList<String> list;

    /**
     * Index of the option checked at start; a value past the end of list falls back to 0.
     */
    int curr;

    public static SettingsDialog newInstance(String tag, String title, ArrayList<String> list, int curr, boolean showImage) {
        SettingsDialog dialog = new SettingsDialog();
        dialog.createArguments(tag);
        dialog.title = title;
        dialog.list = list;
        dialog.curr = curr;
        dialog.showImage = showImage;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields set by newInstance are not in the arguments, so a recreated fragment reads them
        // back from the bundle that onSaveInstanceState writes under the same keys.
        if (null != savedInstanceState) {
            title = savedInstanceState.getString("settings_title");
            list = savedInstanceState.getStringArrayList("settings_list");
            curr = savedInstanceState.getInt("settings_curr");
            showImage = savedInstanceState.getBoolean("settings_show_image");
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

        titleText = fv(R.id.text_dlg_title);
        setTitle();

        cancelButton = fv(R.id.btn_negative);
        okButton = fv(R.id.btn_positive);

        radioGroup = fv(R.id.radio_group);
        radioButton1 = fv(R.id.radio_1);
        radioButton2 = fv(R.id.radio_2);
        radioButton3 = fv(R.id.radio_3);
        radioButton4 = fv(R.id.radio_4);
        radioButton5 = fv(R.id.radio_5);
        radioButton6 = fv(R.id.radio_6);
        imageRadioButton1 = fv(R.id.radio_icon_1);
        imageRadioButton2 = fv(R.id.radio_icon_2);
        imageRadioButton3 = fv(R.id.radio_icon_3);

        // Must follow the view lookups above, since it reads the radio buttons and radioGroup.
        setContents();

        okButton.setOnClickListener(view -> {
            if (null != positiveListener) {
                // The second argument is the chosen option's text, not the tag; e.g. checking
                // radio_3 gives index 2 and sends list.get(2).
                positiveListener.onDialogPositive(SettingsDialog.this, list.get(getIndexById(radioGroup.getCheckedRadioButtonId())));
            }
            dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            if (null != negativeListener) {
                negativeListener.onDialogNegative(SettingsDialog.this, tag);
            }
            dismiss();
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Phones get 80% of screen width; tablets keep the layout width.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("settings_title", title);
        outState.putStringArrayList("settings_list", list);
        outState.putInt("settings_curr", curr);
        outState.putBoolean("settings_show_image", showImage);
    }

    /**
     * Does nothing until titleText has been found in onCreateView.
     */
    public void setTitle() {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setContents() {
        if (null == list) {
            return;
        }
        // Only the first list.size() buttons of the active set are made visible and labeled;
        // options past that set's size, three with icons or six as text, get no button.
        if (showImage) {
            if (list.size() >= 1 && null != imageRadioButton1) {
                imageRadioButton1.setVisibility(View.VISIBLE);
                imageRadioButton1.setText(list.get(0));
            }
            if (list.size() >= 2 && null != imageRadioButton2) {
                imageRadioButton2.setVisibility(View.VISIBLE);
                imageRadioButton2.setText(list.get(1));
            }
            if (list.size() >= 3 && null != imageRadioButton3) {
                imageRadioButton3.setVisibility(View.VISIBLE);
                imageRadioButton3.setText(list.get(2));
            }
        } else {
            if (list.size() >= 1 && null != radioButton1) {
                radioButton1.setVisibility(View.VISIBLE);
                radioButton1.setText(list.get(0));
            }
            if (list.size() >= 2 && null != radioButton2) {
                radioButton2.setVisibility(View.VISIBLE);
                radioButton2.setText(list.get(1));
            }
            if (list.size() >= 3 && null != radioButton3) {
                radioButton3.setVisibility(View.VISIBLE);
                radioButton3.setText(list.get(2));
            }
            if (list.size() >= 4 && null != radioButton4) {
                radioButton4.setVisibility(View.VISIBLE);
                radioButton4.setText(list.get(3));
            }
            if (list.size() >= 5 && null != radioButton5) {
                radioButton5.setVisibility(View.VISIBLE);
                radioButton5.setText(list.get(4));
            }
            if (list.size() >= 6 && null != radioButton6) {
                radioButton6.setVisibility(View.VISIBLE);
                radioButton6.setText(list.get(5));
            }
        }

        // Example: with three options and curr 5, the test 3 > 5 fails, so index 0 is used and
        // radio_1 or radio_icon_1 is checked.
        radioGroup.check(getIdByIndex(list.size() > curr ? curr : 0));
    }

    /**
     * Indexes 1 and 2 depend on showImage. Index 0 and any index not listed map to the first
     * button of the active set, and 3 to 5 map to text buttons in both modes.
     */
    private int getIdByIndex(int index) {
        switch (index) {
            case 1:
                if (showImage) {
                    return R.id.radio_icon_2;
                } else {
                    return R.id.radio_2;
                }
            case 2:
                if (showImage) {
                    return R.id.radio_icon_3;
                } else {
                    return R.id.radio_3;
                }
            case 3:
                return R.id.radio_4;
            case 4:
                return R.id.radio_5;
            case 5:
                return R.id.radio_6;
            default:
                if (showImage) {
                    return R.id.radio_icon_1;
                }
                return R.id.radio_1;
        }
    }

    /**
     * Reverse of getIdByIndex: both sets share indexes 0 to 2, and any id not listed, the first
     * buttons included, yields 0.
     */
    private int getIndexById(int id) {
        switch (id) {
            case R.id.radio_icon_2:
            case R.id.radio_2:
                return 1;
            case R.id.radio_icon_3:
            case R.id.radio_3:
                return 2;
            case R.id.radio_4:
                return 3;
            case R.id.radio_5:
                return 4;
            case R.id.radio_6:
                return 5;
            default:
                return 0;
        }
    }
}
