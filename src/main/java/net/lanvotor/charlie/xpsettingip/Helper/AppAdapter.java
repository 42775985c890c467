/*
 * Feeds a list of strings to a ListView through the platform's single-line text row layout, with
 * no custom row binding.
 */
package net.lanvotor.charlie.xpsettingip.Helper;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row a string of the list. The adapter keeps the list itself, so rows follow the caller's
 * changes once it calls notifyDataSetChanged.
 */
public class AppAdapter extends ArrayAdapter<String> {
    public AppAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
