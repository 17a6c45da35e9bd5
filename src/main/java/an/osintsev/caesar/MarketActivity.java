/*
 * Shows a grid of image tiles, one for each enabled section, and opens a destination when a tile
 * is tapped. onCreate sets the enable flags in mBool and then attaches the adapter. Each getCount
 * call rebuilds listRazdel, the list of enabled section indexes, which getView and the click
 * listener use to turn a grid position into a section index for mThumbIds, mName and mId. Sections
 * 0 and 1 open ShowMarketActivity, sections 2 to 5 view a URI read from string resources, and
 * section 6 opens AboutFull2.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class MarketActivity extends Activity
{

    private GridView gridview;

    private myAdapter mAdapter;
    /**
     * Enabled section indexes in grid order, rebuilt on each getCount call; the tile at grid
     * position p shows section listRazdel.get(p).
     */
    private ArrayList<Integer> listRazdel;

    // references to our images
    private Integer[] mThumbIds = { R.drawable.sergey, R.drawable.ural, R.drawable.mysixin, R.drawable.digger, R.drawable.anumis, R.drawable.meshok, R.drawable.reklama };

    String[] mName =
            {"Иван", "Ural", "В Поисках золота", "Седой Копатель - Hoary digger", "Анумис", "Мешок", "Реклама"};

    int[] mId =
            {0,1,2,3,4,5,6,7,8,9,10,11};


    /**
     * Per-section enable flags, indexed like mThumbIds and mName; only entries set to true become
     * tiles.
     */
    final boolean[] mBool = new boolean[7];

    public class myAdapter extends BaseAdapter
    {
        private LayoutInflater mLayoutInflater;

        @SuppressWarnings({ })
        public int getCountRazdel()
        {
            // Walks all 7 names and records each index whose flag is true; with the flags set in
            // onCreate (all but index 1), this returns 6 and listRazdel becomes [0, 2, 3, 4, 5,
            // 6].
            int count = 0;
            // A new list on every call, so a changed flag shows up the next time the grid asks for
            // its count.
            listRazdel = new ArrayList<Integer>();

            for(int i = 0; i< mName.length; i++)
            {
                if(mBool[i])
                {
                    count++;

                    listRazdel.add(i);
                }
            }
            return count;
        }

        public myAdapter(Context context)
        {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Rebuilding listRazdel here is a side effect that getView and the click listener depend
         * on to translate positions.
         */
        public int getCount()
        {
            return getCountRazdel();
        }

        public Object getItem(int position)
        {
            return Integer.valueOf(position);
        }

        public String getString(int position)
        {
            // A visible position, not a section index.
            return mName[listRazdel.get(position)];
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled view is reused, and only a missing one is inflated.
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(R.layout.general_colection,null);
            }

            // Background and icon are set on every call because a recycled view may still show
            // another tile's image.
            convertView.setBackgroundResource(R.drawable.grid2);

            ((ImageView) convertView.findViewById(R.id.icon)).setImageResource( mThumbIds[ listRazdel.get(position) ] );

            return convertView;
        }


    }

    float dpi = 1f;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market_main);

        gridview = findViewById(R.id.gvMain);

        mBool[0] = true;
        mBool[1] = false;
        mBool[2] = true;
        mBool[3] = true;
        mBool[4] = true;
        mBool[5] = true;
        mBool[6] = true;

        setTitle(getResources().getString(R.string.name_razdel18));

        // Divisor for the column width in adjustGridView; a resource value that is not a number
        // makes parseFloat throw NumberFormatException here.
        dpi = Float.parseFloat(getResources().getString(R.string.dpi));

        mAdapter = new myAdapter(this);

        gridview.setAdapter(mAdapter);

        adjustGridView();

        gridview.setOnItemClickListener(gridviewOnItemClickListener);

    }

    private void adjustGridView()
    {
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setNumColumns(GridView.AUTO_FIT);
        // 170 is divided by dpi and the result truncated, so dpi 2 gives 85 pixel columns;
        // AUTO_FIT fits as many columns as the width allows and stretches the spare space into
        // them.
        gridview.setColumnWidth((int) (170 / dpi) );
        gridview.setVerticalSpacing(10);
        gridview.setHorizontalSpacing(10);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of passing the event to the superclass.
        finish();
    }

    /**
     * Maps the tapped position through listRazdel to a section index and launches that section's
     * destination; each if block tests a different value, so at most one of them runs.
     */
    private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


            //переход на источники

            if (listRazdel.get(position) <= 1)
            {
                Intent intent = new Intent(MarketActivity.this, ShowMarketActivity.class);

                // For sections 0 and 1, mId at the section index equals the index itself, so the
                // extra is 0 or 1.
                intent.putExtra("an.osintsev.caesar.id_general", mId[listRazdel.get(position) ] );
                startActivity(intent);
            }

            if (listRazdel.get(position) == 2)
            {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.mysixin)));
                MarketActivity.this.startActivity(browserIntent);
            }

            if (listRazdel.get(position) == 3)
            {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.digger)));
                MarketActivity.this.startActivity(browserIntent);
            }

            if (listRazdel.get(position) == 4)
            {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.anumis)));
                MarketActivity.this.startActivity(browserIntent);
            }

            if (listRazdel.get(position) == 5)
            {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buyhttp2)));
                MarketActivity.this.startActivity(browserIntent);
            }

            if (listRazdel.get(position) == 6)
            {


                Intent intent = new Intent(MarketActivity.this, AboutFull2.class);
                MarketActivity.this.startActivity(intent);
            }

        }
    };
}
