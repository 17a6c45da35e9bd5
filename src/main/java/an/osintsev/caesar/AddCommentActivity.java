/*
 * Edits the free-text comment for one list position. onCreate loads the comment and the title from
 * the intent, and OK returns the edited text together with the unchanged position under result
 * code 13.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AddCommentActivity extends Activity {

	TextView t_comment;

	private int id_position;
	private String text_comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// скрыть
																									// клавиатуру
		t_comment = findViewById(R.id.e_comment);

		text_comment = getIntent().getStringExtra("an.osintsev.caesar.comment");
		
		String nametilt = getIntent().getStringExtra("an.osintsev.caesar.name_monet");
		
		id_position=getIntent().getIntExtra("an.osintsev.caesar.position",-1);

// The (%*) marker in stored comments becomes a line break for editing and is restored on OK, so
// "a(%*)b" shows as two lines.
t_comment.setText(text_comment.replace("(%*)", "\n"));
	
setTitle(nametilt);	
	}


	public void button_Click(View view) {
		if (view.getId() == R.id.com_ok) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("an.osintsev.caesar.comment", t_comment.getText().toString().replace("\n","(%*)"));
			returnIntent.putExtra("an.osintsev.caesar.position", id_position);
			
			// The result code is 13 rather than RESULT_OK, so the caller must test for 13; Cancel
			// sets no result, which gives RESULT_CANCELED.
			setResult(13, returnIntent);
			
			finish();
		} else if (view.getId() == R.id.com_cancel) {
			finish();
		}
	}

	
}
