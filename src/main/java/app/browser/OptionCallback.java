/*
 * Saves a choice made in a SettingsFragment option list. The position of the chosen string in
 * options is stored as an int preference, and the string is shown on the matching label.
 */
package app.browser;

import com.ne.hdv.base.StringCallback;

import java.util.ArrayList;

public final class OptionCallback implements StringCallback {
  public final int index;
  public final SettingsFragment owner;
  public final ArrayList options;

  public OptionCallback(SettingsFragment fragment, ArrayList items, int which) {
    index = which;
    owner = fragment;
    options = items;
  }

  @Override
  public final void onSelected(String value) {
    // index picks the setting: 0 is the search engine, 1 the maximum downloads, and any other
    // value is time filtering, shown on qualityLabel. For options ["A","B","C"] and the value "B",
    // 1 is saved; a value not in the list saves nothing but still updates the label.
    switch (index) {
      case 0:
        int positionA = options.indexOf(value);

        if (positionA > -1) {
          owner.appModule.setIntPreference(positionA, "set_search_engine");
        }

        owner.searchEngineLabel.setText(value);
        break;
      case 1:
        int positionB = options.indexOf(value);

        if (positionB > -1) {
          owner.appModule.setIntPreference(positionB, "set_max_download");
        }

        owner.maxDownloadLabel.setText(value);
        break;
      default:
        int positionC = options.indexOf(value);

        if (positionC > -1) {
          owner.appModule.setIntPreference(positionC, "set_use_time_filtering");
        }

        owner.qualityLabel.setText(value);
        break;
    }
  }
}
