/*
 * Adapts two parallel arrays to a list: row i shows names[i] with icons[i], and the row count
 * comes from names alone, so icons must be at least as long. Both getItem and getItemId return the
 * position itself, which lets a click listener use the position directly as the chosen code.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The rows of a chooser screen: one text and one icon each (layout quality_item), position = choice. */
class ChoiceAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final String[] names;
    private final int[] icons;

    ChoiceAdapter(Context context, String[] names, int[] icons) {
        mLayoutInflater = LayoutInflater.from(context);
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled: a passed-in view is refilled, and only a missing one is inflated from
        // quality_item.
        if (view == null)
            view = mLayoutInflater.inflate(R.layout.quality_item, parent, false);
        ((TextView) view.findViewById(R.id.qtext)).setText(names[position]);
        ((ImageView) view.findViewById(R.id.qicon)).setImageResource(icons[position]);
        return view;
    }
}
