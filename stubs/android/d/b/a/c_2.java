/*
 * Stand-in for an image loader under the obfuscated names the app calls (c_2 = the loader's entry
 * point): hands on to Glide.
 */
package d.b.a;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

public class c_2 {
    public static c_2 c(Context context) {
        return new c_2();
    }

    // The request manager tied to the activity's lifecycle.
    public m a(Activity activity) {
        return new m(Glide.with(activity));
    }
}
