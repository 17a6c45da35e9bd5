/*
 * Menu screen in which one button starts SaveLoadActivity, another starts SaveDrive, and a third
 * closes this screen. The started screens open on top of this one, so leaving them returns here.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ViewSaveLoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewsaveload);
    }
    public void ClickClose(View v){
        finish();
    }

    public void sd_Click(View view) {
        startActivity(new Intent(ViewSaveLoadActivity.this,
                SaveLoadActivity.class));
    }
    public void cloud_Click(View view) {
        startActivity(new Intent(ViewSaveLoadActivity.this, SaveDrive.class));
    }
}
