/*
 * Edits one count for a list position and returns it. The text field, the left and right buttons,
 * the key listener and the text watcher all update kol_monet and recolor the field. OK sends the
 * count back with the unchanged position. It handles no quality or comment, and its count logic
 * matches AddActivity's.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class AddMonetActivity extends Activity implements TextWatcher {
	EditText nmon;
	
	/**
	 * position is only echoed back so the caller knows which row to update; both fields default to
	 * -1 when their extra is missing.
	 */
	private int kol_monet, position;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmonet);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		nmon = findViewById(R.id.kolmonet);
		DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance(); // разрешить вводить только цифры
		nmon.setKeyListener(digitsKeyListener);
		// The watcher is attached before the initial setText, so that call already parses the
		// count and sets the background.
		nmon.addTextChangedListener(this);
		kol_monet = getIntent().getIntExtra("an.osintsev.caesar.kol_monet", -1);

		String nametilt = getIntent().getStringExtra("an.osintsev.caesar.name_monet");
		position = getIntent().getIntExtra("an.osintsev.caesar.position", -1);

		setTitle(nametilt);

		nmon.setText(Integer.toString(kol_monet));

		nmon.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_O) {
					if (!nmon.getText().toString().equals("")) {
						try {
							kol_monet = Integer.parseInt(nmon.getText().toString());
							if (kol_monet > 1)
								nmon.setBackgroundResource(R.drawable.buttonedit1);
							if (kol_monet < 1)
								nmon.setBackgroundResource(R.drawable.buttonedit2);
							if (kol_monet == 1)
								nmon.setBackgroundResource(R.drawable.buttonedit0);
						} catch (Throwable e) {
							// Это очень плохая практика, ловить все исключения
							Toast.makeText(AddMonetActivity.this, getResources().getString(R.string.msg_moneta), Toast.LENGTH_LONG).show();
						}
					}
					// Returning true consumes the key event after the reparse; all other keys go
					// on to the field.
					return true;
				}

				return false;
			}
		});
		ImageView buttonLeft = findViewById(R.id.left);
		ImageView buttonRight = findViewById(R.id.right);
		
		// Background rule: above 1 gives buttonedit1, below 1 gives buttonedit2, exactly 1 gives
		// buttonedit0; a -1 start from a missing extra gets buttonedit2.
		if (kol_monet > 1) nmon.setBackgroundResource(R.drawable.buttonedit1);
				if (kol_monet < 1) nmon.setBackgroundResource(R.drawable.buttonedit2);
				if (kol_monet == 1) nmon.setBackgroundResource(R.drawable.buttonedit0);
				buttonRight.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) {

						kol_monet++;
						nmon.setText(Integer.toString(kol_monet));
						if (kol_monet > 1) nmon.setBackgroundResource(R.drawable.buttonedit1);
						if (kol_monet < 1) nmon.setBackgroundResource(R.drawable.buttonedit2);
						if (kol_monet == 1) nmon.setBackgroundResource(R.drawable.buttonedit0);
					}
						
						});		
						

			
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This button stops at 0, while the right button has no upper bound.
					if (kol_monet > 0) {
						kol_monet--;
						nmon.setText(Integer.toString(kol_monet));
						if (kol_monet > 1)
							nmon.setBackgroundResource(R.drawable.buttonedit1);
						if (kol_monet < 1)
							nmon.setBackgroundResource(R.drawable.buttonedit2);
						if (kol_monet == 1)
							nmon.setBackgroundResource(R.drawable.buttonedit0);
					}
				}
			});

			
	}

	public void button_Click(View view) {
		if (view.getId() == R.id.addm_ok) {
			Intent returnIntent = new Intent();

			// The count goes back under the dotted key an.osintsev.caesar.kol.monet, not the
			// underscore key read in onCreate; Cancel sets no result, so the caller sees
			// RESULT_CANCELED.
			returnIntent.putExtra("an.osintsev.caesar.kol.monet", kol_monet);
			returnIntent.putExtra("an.osintsev.caesar.position", position);
			setResult(RESULT_OK, returnIntent);
			finish();
		} else if (view.getId() == R.id.addm_cancel) {
			finish();
		}
	}

	
	
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text counts as 0; a number beyond the int range, such as 9999999999, makes
		// parseInt throw, so a toast shows and kol_monet keeps its old value.
		if (!nmon.getText().toString().equals("")) {
			try {
				kol_monet = Integer.parseInt(nmon.getText().toString());
				if (kol_monet > 1)
					nmon.setBackgroundResource(R.drawable.buttonedit1);
				if (kol_monet < 1)
					nmon.setBackgroundResource(R.drawable.buttonedit2);
				if (kol_monet == 1)
					nmon.setBackgroundResource(R.drawable.buttonedit0);
			} catch (Throwable e) { // Это очень плохая практика, ловить все исключения
				Toast.makeText(AddMonetActivity.this, getResources().getString(R.string.msg_moneta), Toast.LENGTH_LONG).show();
			}
		} else {
			kol_monet = 0;
			nmon.setBackgroundResource(R.drawable.buttonedit2);
		}

	}

	
}
