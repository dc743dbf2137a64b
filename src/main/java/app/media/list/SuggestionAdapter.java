/*
 * ListView adapter that recycles rows of the platform simple_list_item_1 layout. It reads names
 * from items, which the caller assigns along with inflater, context and emptyText. Null or empty
 * names show emptyText instead.
 */
package app.media.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Site-name suggestions of the search panel; the typed filter is shown in bold in each row. */
public final class SuggestionAdapter extends BaseAdapter {
    public String emptyText;
    public Context context;
    public ArrayList items;
    public LayoutInflater inflater;
    public String filter;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        String name = (String) items.get(position);
        // The span marks only the first match, and the match is case-sensitive. Filter "Tube" in
        // "YouTube" bolds positions 3 to 7, while "tube" bolds nothing.
        SpannableString text = new SpannableString(TextUtils.isEmpty(name) ? emptyText : name);
        int start = TextUtils.isEmpty(filter) ? -1 : text.toString().indexOf(filter);
        // indexOf gives -1 when there is no match, and an empty filter is forced to -1, so in both
        // cases nothing is bolded.
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
