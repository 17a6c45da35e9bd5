/*
 * Shows the incoming price text for editing, with the window title taken from the coin name extra.
 * OK trims the text, rejects anything Float cannot parse with a toast and stays open, and
 * otherwise returns the text; Cancel and Back close without result data.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Edits a coin's own purchase price. It returns result code 15 with the text (a number, or "" for
 * the catalogue price again; never null) and the position the caller sent.
 */
public class EditePrice extends Activity {
    TextView t_edite;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priceedite);
        // The keyboard stays hidden until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        t_edite = findViewById(R.id.e_edite);
        ((TextView) findViewById(R.id.textInfoEdite)).setText(R.string.expricestr);
        t_edite.setText(getIntent().getStringExtra("an.osintsev.caesar.edite"));
        position = getIntent().getIntExtra("an.osintsev.caesar.position", -1);
        setTitle(getIntent().getStringExtra("an.osintsev.caesar.name_monet"));
    }

    public void button_Click(View view) {
        if (view.getId() == R.id.edite_ok) {
            // The text is trimmed before it is checked and returned, so " 12 " is stored as "12".
            String text = t_edite.getText().toString().trim();
            try {
                // the collection's total reads the price back as a number
                if (!text.equals(""))
                    Float.parseFloat(text);
            } catch (NumberFormatException e) {
                // e.g. "12,5" fails Float.parseFloat and lands here, while "12.5" and "1e3" pass.
                Toast.makeText(this, getResources().getString(R.string.msg_editeprice), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("an.osintsev.caesar.edite", text);
            intent.putExtra("an.osintsev.caesar.position", position);
            // Result code 15, not RESULT_OK, marks a saved price.
            setResult(15, intent);
            finish();
        } else if (view.getId() == R.id.edite_cancel) {
            finish();
        }
    }
}
