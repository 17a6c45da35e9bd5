/*
 * Adapts the app's rating bar to the Yandex native ads Rating interface, so an ad can set and read
 * its rating. Each constructor and both overrides pass straight through to AppCompatRatingBar.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.yandex.mobile.ads.nativeads.Rating;

public class MyRatingView extends AppCompatRatingBar implements Rating {


    public MyRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MyRatingView(Context context) {
        super(context);
    }

    /**
     * Both overrides satisfy Rating by using the bar's own stored value.
     */
    @Override
    public void setRating(float rating) {
        super.setRating(rating);
    }

    @Override
    public float getRating() {
        return super.getRating();
    }
}
