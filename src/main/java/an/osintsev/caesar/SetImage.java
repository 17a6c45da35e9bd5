package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Chooses where the coin card's own photo comes from (R.array.ListSetImage): returns result code
 * 12000 with "an.osintsev.caesar.setimage" = 0 gallery, 1 document, 2 clear. Back returns nothing.
 */
public class SetImage extends Activity {
    private static final int[] icons = {R.drawable.foto, R.drawable.folder, R.drawable.clean};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setimage);
        setTitle(getResources().getString(R.string.choseimg));
        ListView listView = (ListView) findViewById(R.id.gvMain);
        listView.setAdapter(new myAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("an.osintsev.caesar.setimage", position);
                setResult(12000, intent);
                finish();
            }
        });
    }

    private class myAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;
        private final String[] names = getResources().getStringArray(R.array.ListSetImage);

        myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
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
            if (view == null)
                view = mLayoutInflater.inflate(R.layout.quality_item, parent, false);
            ((TextView) view.findViewById(R.id.qtext)).setText(names[position]);
            ((ImageView) view.findViewById(R.id.qicon)).setImageResource(icons[position]);
            return view;
        }
    }
}
