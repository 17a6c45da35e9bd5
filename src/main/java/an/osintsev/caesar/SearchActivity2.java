/*
 * Takes the trimmed text from the input field and, if it is not empty, opens SearchActivity with a
 * WHERE clause and its two LIKE arguments as extras.
 */
package an.osintsev.caesar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The quick search: coins whose name or year contains the typed text, listed by SearchActivity.
 * An empty field gets msg_dosearch and no search.
 */
public class SearchActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_seach);
    }

    public void onClick(View view) {
        String text = ((EditText) findViewById(R.id.input)).getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.msg_dosearch), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("an.osintsev.caesar.sql_query", " where (monets.name like ? or monets.year like ?) order by monets.year");
        // The arguments fill the two ? placeholders in order, name then year; wrapping the text in
        // % lets LIKE match it anywhere, e.g. 18 matches the years 1818 and 1880.
        intent.putExtra("an.osintsev.caesar.sql_args", new String[]{"%" + text + "%", "%" + text + "%"});
        startActivity(intent);
    }
}
