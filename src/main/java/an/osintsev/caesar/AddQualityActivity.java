/*
 * Shows the quality names as an icon list and, on a tap, hands the tapped position back as the
 * quality code, then closes. The caller's position extra is echoed unchanged (-1 when absent) so
 * the caller can match the answer to its row; Back gives no result data.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Chooses a coin's quality from R.array.ListQuality (position = quality code 0..7) and returns it
 * with result code 10, together with the position the caller sent.
 */
public class AddQualityActivity extends Activity {
    /**
     * One icon per quality code, indexed by list position, so R.array.ListQuality must have no
     * more than these eight entries or ChoiceAdapter indexes past the end.
     */
    private static final int[] icons = {R.drawable.q_zero, R.drawable.q_g, R.drawable.q_vg, R.drawable.q_f, R.drawable.q_vf, R.drawable.q_xf, R.drawable.q_unc, R.drawable.q_copy};
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addquality);
        setTitle(getIntent().getStringExtra("an.osintsev.caesar.name_monet"));
        position = getIntent().getIntExtra("an.osintsev.caesar.position", -1);
        ListView listView = findViewById(R.id.gvMain);
        listView.setAdapter(new ChoiceAdapter(this, getResources().getStringArray(R.array.ListQuality), icons));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int quality, long id) {
                Intent intent = new Intent();
                intent.putExtra("an.osintsev.caesar.quality", quality);
                intent.putExtra("an.osintsev.caesar.position", position);
                // The result code is 10 rather than RESULT_OK, so a caller checking only RESULT_OK
                // would not see the choice.
                setResult(10, intent);
                finish();
            }
        });
    }
}
