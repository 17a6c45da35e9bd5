/*
 * Lets the user view and change a currency value that is stored as a string preference, with
 * R.string.kyrs as the default. The text field shows the saved value when the screen opens.
 * button_Click saves the entry on OK only if it parses as a float, and the screen then closes;
 * Cancel closes it without saving.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class ValueEdit extends Activity {
    private SharedPreferences mSettings;
    TextView t_edite;
    private String text_edite;
    TextView t_info;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priceedite);
        // Keeps the keyboard hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        t_edite = this.findViewById(R.id.e_edite);
        mSettings = getSharedPreferences(this.getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        // Получаем настройки, число или строка
        text_edite = mSettings.getString(this.getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), this.getString(R.string.kyrs));
        // Заголовок экрана
        String title = this.getResources().getString(R.string.valuecurrency);
        t_info = findViewById(R.id.textInfoEdite);
        t_info.setVisibility(View.GONE);
        //Выставляем настройки
        t_edite.setText(text_edite);
        setTitle(title);
        
    }
    @SuppressWarnings("deprecation")
	public void button_Click(View view) {
    	int id = view.getId();
    	if (id == R.id.edite_ok) {
    		try {
    			// Empty text closes the screen without changing the saved value. Non-empty text
    			// that fails Float.parseFloat jumps to the catch, so nothing is saved and the
    			// screen stays open with a toast.
    			if(!t_edite.getText().toString().equals("")) {
    				// проверка, что введено число
    				Float.parseFloat(t_edite.getText().toString());
    				//сохраняем значение
    				SharedPreferences.Editor ed = mSettings.edit(); 						// Запоминаем данные
    				ed.putString(this.getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), t_edite.getText().toString());
    				ed.commit();
    			}
    			finish();
    		}
    		catch(Throwable ex){
    			Toast.makeText(this, this.getResources().getString(R.string.msg_editeprice)+" .", Toast.LENGTH_LONG).show();
    		}
    	} else if (id == R.id.edite_cancel) {
    		finish();
    	}
    }
    
}
