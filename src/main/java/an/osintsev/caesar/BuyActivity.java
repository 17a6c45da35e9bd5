/*
 * Two-step purchase screen: ClickPay opens the payment page in a browser and swaps this screen to
 * the code-entry layout, then ClickCheck sends the typed code to a Parse cloud function and acts
 * on its reply. mSettings is the app's private preferences file, where a confirmed purchase is
 * recorded.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * Покупка полной версии без Google Play: оплата на странице buyhttp2, затем проверка кода оплаты
 * облачной функцией GetCheckPay. Only a confirmed payment stores APP_PREFERENCES_TYPEMOZG.
 */
public class BuyActivity extends Activity {
    private SharedPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
    }

    /**
     * Opens the payment page and switches to the form for the code the payment gives.
     */
    public void ClickPay(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buyhttp2))));
        // The activity stays open behind the browser; only its content is replaced, so Back still
        // closes the whole purchase screen.
        setContentView(R.layout.pay_yandex);
    }

    public void ClickCheck(View view) {
        HashMap<String, Object> params = new HashMap<>();
        // Leading and trailing spaces are dropped from the code before it is sent as the "kod"
        // parameter.
        params.put("kod", ((EditText) findViewById(R.id.e_KOD)).getText().toString().trim());
        ParseCloud.callFunctionInBackground(getString(R.string.GetCheckPay), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {
                // Success needs no error, a result map, and an Integer equal to 1 under "pay"; a
                // Long 1, a missing key or any failure falls through to the warning.
                if (e == null && result != null && Integer.valueOf(1).equals(result.get("pay"))) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean(getString(R.string.APP_PREFERENCES_TYPEMOZG), true);
                    // commit() writes synchronously, so the flag is stored before the activity
                    // finishes.
                    editor.commit();
                    MyCode.SetMozg(true);
                    Toast.makeText(BuyActivity.this, getString(R.string.msg_Thank), Toast.LENGTH_LONG).show();
                    finish();
                } else
                    MyCode.alert(getString(R.string.warningPay), BuyActivity.this);
            }
        });
    }

    public void ClickCancel(View view) {
        finish();
    }
}
