/*
 * Opens the asset named by the extra and shows it in imgfull; any failure, including a missing
 * extra or asset, becomes a toast with errorimg followed by the exception text.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Shows one variant image: the extra an.osintsev.caesar.img is its path in assets
 * (imagerazn + name + ".jpg").
 */
public class ImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimg);
        String img = getIntent().getStringExtra("an.osintsev.caesar.img");    // картинка
        try {
            InputStream isImg = getAssets().open(img);
            ((ImageView) findViewById(R.id.imgfull)).setImageDrawable(Drawable.createFromStream(isImg, null));
            isImg.close();
        }
        catch (Throwable fail) {
            Toast.makeText(this, getResources().getString(R.string.errorimg) + fail.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
