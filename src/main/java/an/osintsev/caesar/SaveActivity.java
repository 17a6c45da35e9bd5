/*
 * Asks for a file name and returns it to the caller with the folder path; nothing is written here.
 * The folder is the Report directory on external storage, shown in textPath. OK with an empty name
 * shows a toast and stays open. Otherwise the path and the name with ".xls" appended go back with
 * RESULT_OK.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SaveActivity extends Activity {
	TextView textPath;			// путь к файлу сохранения
	EditText file;	            // имя файла для сохранения
	final String DIR_SD = "Report";
	private String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_save);
		//Прячем выдвигающуюся клавиатуру
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        file		=	findViewById(R.id.e_file);
        textPath	=	findViewById(R.id.textPath);
		setTitle(getResources().getString(R.string.saveexcel));
		// Shown to the user and also returned as the path, since button_Click reads it back from
		// textPath.
		path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+DIR_SD;			//полный путь к папке
		textPath.setText(path);		
	}

	/**
	 * Bound as the click handler of both buttons; the view id decides between cancel and OK.
	 */
	public void button_Click(View v){
		if (v.getId() == R.id.cancelsave) finish();                     // Отмена
		if (v.getId()==R.id.oksave) {                                   // OK - стартуем сохранение
            // Only a fully empty name is rejected; a name of spaces passes.
            if (file.getText().toString().equals("")) {                 // проверка на пустые поля
                Toast.makeText(this, getResources().getString(R.string.setfile), Toast.LENGTH_LONG).show();
                return;
            } else {                                                    // заполнение правильное, сохраняем результат
                Intent intent = new Intent();
                intent.putExtra("an.osintsev.caesar.path", textPath.getText().toString());
                // Example: typing "report" returns "report.xls".
                intent.putExtra("an.osintsev.caesar.file", file.getText().toString() + ".xls");
                setResult(RESULT_OK, intent);
                finish();
            }
		}
	}
}
