/*
 * The country list page: each row of the string array is split into fields, the list shows name
 * and code, and a tap builds a Country from the tapped row and returns it with RESULT_OK through
 * backView. Nothing is cached; the list is inflated and parsed on each onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * Picks a phone country; the pick goes back to the asking page as a Country under "data".
 * The list: name|code|number pattern, from the string array qihoo_accounts_countries.
 */
public class CountrySelectFragment extends ViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View root = inflater.inflate(R.layout.view_fragment_country_select, container, false);
        new TitleBar(this, root, args).updateTitle(R.string.qihoo_accounts_select_country);
        // Final so the click listener can read the rows again when a row is tapped.
        final String[] rows = mActivity.getResources().getStringArray(R.array.qihoo_accounts_countries);
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // split takes a regex, so the pipe is escaped; unescaped it would split between every
            // character. "A|B|C" gives A, B, C and the row shows "A  B".
            String[] f = rows[i].split("\\|");
            names[i] = f[0] + "  " + f[1];
        }
        ListView list = (ListView) root.findViewById(R.id.qihoo_accounts_country_list);
        // Items are plain strings in the platform's one-line layout, in array order, so a position
        // maps straight back to its row.
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is parsed again here; it needs at least three fields for f[2].
                String[] f = rows[position].split("\\|");
                // The fourth value is the name's first character, so a name must not be empty.
                Intent data = new Intent().putExtra("data", new Country(f[0], f[1], f[2], f[0].substring(0, 1)));
                mActivity.backView(Activity.RESULT_OK, data);
            }
        });
        return root;
    }
}
