/*
 * Shows a list of sections for one of two coin shops and opens the tapped section's web page.
 * onCreate reads the shop index from the launching Intent into id_general. Every later lookup uses
 * that index as the row of three parallel tables: mName gives the row label, fRazdel the icon
 * asset name, and mNominal the link. myAdapter feeds one ListView row per entry of
 * mName[id_general], and the click listener turns the tapped position into a view Intent for the
 * matching link.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class ShowMarketActivity extends Activity {

    /**
     * Row index into tilt, mName, fRazdel and mNominal, set once in onCreate; it is -1 when the
     * Intent carries no extra.
     */
    private int id_general;
    private ListView listview;
    private myAdapter mAdapter;
    /**
     * Screen titles, one per shop, where index 0 or 1 matches the rows of the tables below.
     */
    String[] tilt = {
            "Нумизматический интернет-магазин Ивана Петрова",
            "Магазин нумизматики CoinShop-Two"
    };
    /**
     * Row labels per shop: row 0 has 24 entries and row 1 has 17. These lengths set the list size,
     * so the fRazdel and mNominal rows must hold at least as many entries, in the same order.
     */
    String[][] mName = {
            {"Николай II (1894 - 1917 гг.)",
            "Александр III (1881 - 1894 гг.)",
            "Александр II (1855 - 1881 гг.)",
            "Николай I (1825-1855 гг.)",
            "Александр I (1801-1825)",
            "Павел I (1796 - 1801 гг.)",
            "Екатерина II (1762 - 1796 гг.)",
            "Петр III (1761 - 1762 гг.)",
            "Елизавета I (1741 - 1761 гг.)",
            "Анна Иоанновна (1730-1740 гг.)",
            "Петр I (1682 - 1725 гг.)",
            "Алексей Михайлович Романов (1645 - 1676 гг.)",
            "Борис Годунов (1598 - 1605 гг.)",
            "Иван Грозный (1535 - 1584 гг.)",
            "Михаил Фёдорович Романов (1613-1645)",
            "Наборы монет Российской Империи",
            "Банкноты Царской России",
            "Жетоны Российской Империи",
            "Альбомы для монет",
            "Листы для монет и бон",
            "Аксессуары",
            "Книги по нумизматике",
            "Wildberries",
            "ВКонтакте"},
            {"НИКОЛАЙ II (1894-1917)",
            "АЛЕКСАНДР III (1881-1894)",
            "АЛЕКСАНДР II (1855-1881)",
            "НИКОЛАЙ I (1825-1855)",
            "КОНСТАНТИН I (1825-1825)",
            "АЛЕКСАНДР I (1801-1825)",
            "ПАВЕЛ I (1796-1801)",
            "ЕКАТЕРИНА II (1762-1796)",
            "ПЁТР III (1761-1762)",
            "ЕЛИЗАВЕТА ПЕТРОВНА (1741-1761)",
            "ИОАНН АНТОНОВИЧ (1740-1741)",
            "АННА ИОАННОВНА (1730-1740)",
            "ПЁТР II (1727-1730)",
            "ЕКАТЕРИНА I (1725-1727)",
            "ПЁТР I (1682-1725)",
            "Сопутствующие товары",
            "Литература"}
    };

    /**
     * Icon asset base names aligned with mName by position; getView turns each one into a path
     * under market/ with a .gif suffix.
     */
    private String[][] fRazdel =
            {
             {"0_n2","0_a3","0_a2","0_n1","0_a1","0_p1","0_e2","0_p3","0_e1","0_anna",
                 "0_petr1","0_0","0_1","0_2","0_mixail","0_nabor","0_bona","0_zheton",
                     "0_9","0_10","0_a","0_b","0_wild","0_11"},
             {"1_0","1_1","1_2","1_3","1_4","1_5","1_6","1_7","1_8","1_9","1_10","1_11",
                     "1_12","1_13","1_14","1_15","1_16"}
            };


    /**
     * Links aligned with mName by position, so a tap on row n opens mNominal[id_general][n].
     */
    String[][] mNominal = {
            {"https://coinshop-one.example/collection/nikolay-ii-1894-1917-gg/?rs=impapp",
            "https://coinshop-one.example/collection/aleksandr-iii-1881-1894-gg/?rs=impapp",
            "https://coinshop-one.example/collection/aleksandr-ii-1855-1881-gg/?rs=impapp",
            "https://coinshop-one.example/collection/nikolay-i-1825-1855-gg/?rs=impapp",
            "https://coinshop-one.example/collection/aleksandr-i-1801-1825/?rs=impapp",
            "https://coinshop-one.example/collection/pavel-i-1796-1801-gg/?rs=impapp",
            "https://coinshop-one.example/collection/ekaterina-ii-1762-1796-gg/?rs=impapp",
            "https://coinshop-one.example/collection/petr-iii-1761-1762-gg/?rs=impapp",
            "https://coinshop-one.example/collection/elizaveta-i-1741-1761-gg/?rs=impapp",
            "https://coinshop-one.example/collection/anna-ioannovna-1730-1740-gg/?rs=impapp",
            "https://coinshop-one.example/collection/petr-i-1682-1725-gg/?rs=impapp",
            "https://coinshop-one.example/collection/aleksey-mihaylovich-romanov-1645-1676-gg/?rs=impapp",
            "https://coinshop-one.example/collection/boris-godunov-1598-1605-gg/?rs=impapp",
            "https://coinshop-one.example/collection/ivan-groznyy-1535-1584-gg/?rs=impapp",
            "https://coinshop-one.example/collection/mihail-fyodorovich-romanov-1613-1645/?rs=impapp",
            "https://coinshop-one.example/collection/nabory/?rs=impapp",
            "https://coinshop-one.example/collection/banknoty-tsarskoy-rossii/?rs=impapp",
            "http://coinshop-one.example/collection/zhetony-rossiyskoy-imperii/?rs=impapp",
            "http://coinshop-one.example/collection/tsarskaya-rossiya/?rs=impapp",
            "http://coinshop-one.example/collection/monetnik/?rs=impapp",
            "https://coinshop-one.example/collection/albomy-i-aksessuary-dlya-monet/?rs=impapp",
            "https://coinshop-one.example/collection/literatura-po-numizmatike/?rs=impapp",
            "https://www.wildberries.ru/brands/coinshop-one",
            "http://vk.com/coinshopone"
            },
            {
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/nicholas-ii-1894-1917/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/alexander-iii-1881-1894/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/alexander-ii-1855-1881/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/nicholas-i-1825-1855/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/constantine-i-1825-1825/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/alexander-i-1801-1825/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/paul-i-1796-1801/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/catherine-ii-1762-1796/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/peter-iii-1761-1762/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/elizaveta-petrovna-1741-1761/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/ioann-antonovich-1740-1741/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/anna-ioannovna-1730-1740/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/peter-ii-1727-1730/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/catherine-i-1725-1727/",
            "https://coinshop-two.example/shop/coins-of-russia-1700-1917/peter-i-1682-1725/",
            "https://coinshop-two.example/shop/related-products/",
            "https://coinshop-two.example/shop/literature/"
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nominal_main);
        // The shop index is read before the adapter is built, because getCount and getView read
        // id_general on the first layout.
        id_general=getIntent().getIntExtra("an.osintsev.caesar.id_general",-1);
        // Only the title is set conditionally. The adapter and click handler index the tables with
        // id_general directly, so they depend on the caller passing 0 or 1.
        if(id_general>=0) {
            setTitle(tilt[id_general]);
        }
        listview = findViewById(R.id.gvMainN);
        mAdapter=new myAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(listviewOnItemClickListener);
    }

    /**
     * Adapter over the current shop's row; it holds no data of its own and reads the activity's
     * tables through id_general on each call.
     */
    public class myAdapter extends BaseAdapter{

        private LayoutInflater mLayoutInflater;

        public int getCountRazdel() {
            return mName[id_general].length;
        }

        public myAdapter(Context context){
            mLayoutInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return getCountRazdel();
        }

        /**
         * Returns the boxed position itself; the label for that position comes from getString.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        public String getString(int position) {
            return mName[id_general][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when the ListView supplies one and inflates a new row only
            // when convertView is null.
            View v=convertView;
            ImageView picture;
            TextView name;
            TextView nn;
            if (v == null) {
                v = mLayoutInflater.inflate(R.layout.nominal_colection, null);
            }

            picture = v.findViewById(R.id.iconwebN);
            name = v.findViewById(R.id.namewebN);
            nn = v.findViewById(R.id.nnmonN);
            // The third text view is hidden on every bind, including recycled rows, so each row
            // shows only the icon and the label.
            nn.setVisibility(View.GONE);
            name.setText(mName[id_general][position]);
            // d stays null if loading fails, so setImageDrawable below clears any icon left over
            // from a recycled row.
            Drawable d = null;
            try {
                // For example, id_general 1 and position 3 give the asset path market/1_3.gif. The
                // asset is opened and decoded again on every bind, with no caching.
                InputStream ims = getAssets().open("market/"+fRazdel[id_general][position]+".gif");
                d = Drawable.createFromStream(ims, null);
                ims.close();
            } catch (Throwable ex) {
                Toast.makeText(ShowMarketActivity.this, "Error img: "+ex.toString(), Toast.LENGTH_LONG).show();
            }
            picture.setImageDrawable(d);
            return v;
        }
    }

    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // ACTION_VIEW with a web URI lets the system pick an app that handles the link.
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse(mNominal[id_general][position]));
               startActivity(intent);
        }
    };

}
