/*
 * Edits one coin entry's count, quality and comment, then hands them back to the caller as an
 * activity result. onCreate reads the starting values from intent extras. The text field, the left
 * and right buttons, the key listener and the text watcher all write the shared kol_monet field
 * and recolor the field by the same rule. Tapping the quality icon opens AddQualityActivity under
 * request code 11009, and onActivityResult stores its answer in quality. button_Click packs the
 * count, quality, comment and id_2 into the result and, while MyCode.needsave is false, also saves
 * a change flag and a timestamp.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AddActivity extends Activity implements TextWatcher {
	TextView t_name;
  
	EditText nmon; 
	ImageView iquality;
	TextView t_comment, t_q;
	/**
	 * mSettings is the app's named private preferences file, which receives the change flag and
	 * time; sp is the default preferences, read only for the quality switch.
	 */
	private SharedPreferences mSettings;
	private SharedPreferences sp;
	
	/**
	 * id_2 comes from the id_monet extra and is echoed back on OK, while id_monet comes from the
	 * id extra and only goes to the info screen.
	 */
	private int kol_monet, id_monet, id_2, quality;
	private String text_comment, nametilt;
	boolean b_quality = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// скрыть
																									// клавиатуру
		nmon = findViewById(R.id.kolmonet);
		iquality = findViewById(R.id.iconQuality);
		t_comment = findViewById(R.id.e_comment);
		t_name = findViewById(R.id.textName);
		t_q = findViewById(R.id.textQ);
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
		b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY), true);
		
		// Each missing int extra defaults to -1, so a missing count shows as "-1" with the
		// below-one background.
		kol_monet = getIntent().getIntExtra("an.osintsev.caesar.kol_monet", -1);
		id_2 = getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);
		id_monet = getIntent().getIntExtra("an.osintsev.caesar.id", -1);
		quality = getIntent().getIntExtra("an.osintsev.caesar.quality", -1);
		text_comment = getIntent().getStringExtra("an.osintsev.caesar.comment");
		
		nametilt = getIntent().getStringExtra("an.osintsev.caesar.name_monet");
		t_name.setText(nametilt);
		
// Stored comments mark line breaks with (%*); they become real breaks for editing and are turned
// back on OK, so "a(%*)b" shows as two lines.
t_comment.setText(text_comment.replace("(%*)", "\n"));
if (b_quality) {
	// Codes 1 to 7 each pick their own icon, and any other value, including -1, shows q_zero;
	// onActivityResult repeats this mapping, so both switches must change together.
	switch (quality) {
	case 1:
		iquality.setImageResource(R.drawable.q_g);
		break;
	case 2:
		iquality.setImageResource(R.drawable.q_vg);
		break;
	case 3:
		iquality.setImageResource(R.drawable.q_f);
		break;
	case 4:
		iquality.setImageResource(R.drawable.q_vf);
		break;
	case 5:
		iquality.setImageResource(R.drawable.q_xf);
		break;
	case 6:
		iquality.setImageResource(R.drawable.q_unc);
		break;
	case 7:
		iquality.setImageResource(R.drawable.q_copy);
		break;
	default:
		iquality.setImageResource(R.drawable.q_zero);
		break;		
		
	}
	iquality.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(AddActivity.this, AddQualityActivity.class);
			intent.putExtra("an.osintsev.caesar.quality", quality);// качество
			intent.putExtra("an.osintsev.caesar.name_monet", nametilt);
			startActivityForResult(intent, 11009);	
		}
	});					
} else
{	
	// With the quality option off, the icon and its label are hidden and no click listener is
	// attached, so quality is returned unchanged.
	iquality.setVisibility(View.GONE);
	t_q.setVisibility(View.GONE);
}

		DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance(); // разрешить вводить только цифры
		nmon.setKeyListener(digitsKeyListener);
		// The watcher is attached before the initial setText, so that call already runs
		// afterTextChanged, which parses the count and sets the background.
		nmon.addTextChangedListener(this);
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
							Toast.makeText(AddActivity.this, getResources().getString(R.string.msg_moneta), Toast.LENGTH_LONG).show();
						}
					}
					return true;
				}

				return false;
			}
		});
		ImageView buttonLeft = findViewById(R.id.left);
		ImageView buttonRight = findViewById(R.id.right);
		
		// Background rule used throughout: above 1 gives buttonedit1, below 1 gives buttonedit2,
		// exactly 1 gives buttonedit0; for example 0 gives buttonedit2 and 3 gives buttonedit1.
		if (kol_monet > 1) nmon.setBackgroundResource(R.drawable.buttonedit1);
				if (kol_monet < 1) nmon.setBackgroundResource(R.drawable.buttonedit2);
				if (kol_monet == 1) nmon.setBackgroundResource(R.drawable.buttonedit0);
				buttonRight.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) {

						// There is no upper bound, and setText below also fires afterTextChanged,
						// which reparses the same value.
						kol_monet++;
						nmon.setText(Integer.toString(kol_monet));
						if (kol_monet > 1) nmon.setBackgroundResource(R.drawable.buttonedit1);
						if (kol_monet < 1) nmon.setBackgroundResource(R.drawable.buttonedit2);
						if (kol_monet == 1) nmon.setBackgroundResource(R.drawable.buttonedit0);
					}
						
						});		
						

			buttonLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The count is lowered only while above 0, so this button never takes it below
					// 0; a -1 start stays -1 until raised.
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

	/**
	 * OK returns RESULT_OK with the count under the dotted key an.osintsev.caesar.kol.monet, not
	 * the underscore key read in onCreate; Cancel sets no result, so the caller gets
	 * RESULT_CANCELED.
	 */
	public void button_Click(View view) {
		if (view.getId() == R.id.ok) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("an.osintsev.caesar.id_monet", id_2);
			returnIntent.putExtra("an.osintsev.caesar.kol.monet", kol_monet);
			returnIntent.putExtra("an.osintsev.caesar.quality", quality);
			returnIntent.putExtra("an.osintsev.caesar.comment", t_comment.getText().toString().replace("\n","(%*)"));
			setResult(RESULT_OK, returnIntent);
			
			
			
			// The flag and time are written only while MyCode.needsave is false; setting needsave
			// makes later confirmations skip these writes.
			if(!MyCode.needsave){
				SharedPreferences.Editor editor = mSettings.edit();// изменения настроек
				editor.putBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), true);
				editor.commit();
				MyCode.needsave=true;
				// The time is milliseconds since the epoch, and each editor uses commit, so both
				// values are written synchronously before finish.
				long time= System.currentTimeMillis();
				SharedPreferences.Editor editorTime = mSettings.edit();// изменения настроек
				editorTime.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), time);
				editorTime.commit();
			}
			
			
			
			finish();
		} else if (view.getId() == R.id.cancel) {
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
		// Empty text counts as 0 with the below-one background; a number beyond the int range,
		// such as 9999999999, makes parseInt throw, so a toast shows and kol_monet keeps its old
		// value.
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
				Toast.makeText(AddActivity.this, getResources().getString(R.string.msg_moneta), Toast.LENGTH_LONG).show();
			}
		} else {
			kol_monet = 0;
			nmon.setBackgroundResource(R.drawable.buttonedit2);
		}

	}

	/*************************/
	
	 public void info_Click(View view) {
		 // The info screen gets the id extra under the id_monet key, not the id_2 value that OK
		 // returns.
		 Intent intent = new Intent(this, OldFullMonetActivity.class);
		 intent.putExtra("an.osintsev.caesar.id_monet", id_monet);
		 startActivity(intent);
		 }

	/********************/
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if ( requestCode == 11009 ) {
			// Make sure the request was successful
			if (resultCode==10 && data != null) {
				// Only result code 10 with data is handled; any other answer leaves quality and
				// the icon unchanged.
				int qual=-1;
				qual=data.getIntExtra("an.osintsev.caesar.quality", -1);
				// quality is set before the check, so a missing extra makes OK return -1 while the
				// icon keeps its last image.
				quality=qual;

				if (qual!=-1){
					switch (qual){
					
					case 1:
						iquality.setImageResource(R.drawable.q_g);
						break;
					case 2:
						iquality.setImageResource(R.drawable.q_vg);
						break;
					case 3:
						iquality.setImageResource(R.drawable.q_f);
						break;
					case 4:
						iquality.setImageResource(R.drawable.q_vf);
						break;
					case 5:
						iquality.setImageResource(R.drawable.q_xf);
						break;
					case 6:
						iquality.setImageResource(R.drawable.q_unc);
						break;
					case 7:
						iquality.setImageResource(R.drawable.q_copy);
						break;
					default:
						iquality.setImageResource(R.drawable.q_zero);
						break;	
					}
				}
			}
		}
	}

}
