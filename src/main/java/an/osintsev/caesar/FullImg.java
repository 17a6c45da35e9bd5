/*
 * Full-size viewer: the image reference passed in the intent goes straight to Glide, which loads
 * it into imgfull.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the image named by the extra "an.osintsev.caesar.img" (a file path, a file:// or content
 * URI, or a URL) at full size.
 */
public class FullImg extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimg);
        ImageView imgfull = findViewById(R.id.imgfull);
        // Glide.with(this) binds the request to this activity, so it is cleared when the activity
        // is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("an.osintsev.caesar.img")).into(imgfull);
    }
}
