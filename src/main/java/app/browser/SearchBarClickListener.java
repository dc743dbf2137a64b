/*
 * Handles clicks on a SuggestionFragment's search bar controls; each instance serves one control,
 * chosen by mode.
 */
package app.browser;

import app.ui.AppUtils;

import android.view.View;

public final class SearchBarClickListener implements View.OnClickListener {
   public final int mode;
   public final SuggestionFragment owner;

   public SearchBarClickListener(SuggestionFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   // Handles the search bar buttons, picked by mode
   @Override
   public final void onClick(View view) {
      // The modes match the views in SuggestionFragment: 0 back container, 1 image button, 2 clear
      // button, 3 clear container.
      switch(this.mode) {
      case 0:
         // Mode 0 only hides the keyboard; the text and the callback are left untouched.
         AppUtils.hideKeyboard(this.owner.queryField);
         return;
      case 1:
         SuggestionFragment fragment = this.owner;
         AppUtils.hideKeyboard(fragment.queryField);
         // Mode 1 hides the keyboard and, if a SearchCallback is set, reports the search as
         // cleared without changing the text.
         if (fragment.suggestionListener != null) {
            fragment.suggestionListener.onCleared();
         }
         return;
      case 2:
         this.owner.queryField.setText("");
         return;
      default:
         SuggestionFragment target = this.owner;
         AppUtils.hideKeyboard(target.queryField);
         if (target.suggestionListener != null) {
            // Submits the trimmed text of emptyLabel, not of the query field; for example, a label
            // reading " abc " is sent as "abc".
            target.suggestionListener.onQuerySubmitted(target.emptyLabel.getText().toString().trim());
         }
      }
   }
}
