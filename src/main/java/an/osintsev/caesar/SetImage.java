/*
 * Lists the ListSetImage entries with matching icons through ChoiceAdapter; a tap returns the
 * tapped position to the caller and closes the screen.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Chooses where the coin card's own photo comes from (R.array.ListSetImage): returns result code
 * 12000 with "an.osintsev.caesar.setimage" = 0 gallery, 1 document, 2 clear. Back returns nothing.
 */
public class SetImage extends Activity {
    /**
     * Ordered to match R.array.ListSetImage: gallery, document, clear.
     */
    private static final int[] icons = {R.drawable.foto, R.drawable.folder, R.drawable.clean};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setimage);
        setTitle(getResources().getString(R.string.choseimg));
        ListView listView = findViewById(R.id.gvMain);
        listView.setAdapter(new ChoiceAdapter(this, getResources().getStringArray(R.array.ListSetImage), icons));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                // The position itself is the result, so reordering the array or the icons changes
                // what callers receive.
                intent.putExtra("an.osintsev.caesar.setimage", position);
                // 12000 is a custom result code, not RESULT_OK, so the caller has to test for it.
                setResult(12000, intent);
                finish();
            }
        });
    }
}
