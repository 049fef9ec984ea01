/*
 * Stand-in for an image loader's request builder under the obfuscated names the app calls: F is the
 * model, L whether it was set; a(ImageView) loads it into the view through Glide.
 */
package d.b.a;

import android.widget.ImageView;

public class k {
    public Object F;
    public boolean L;

    private final m manager;

    k(m manager) {
        this.manager = manager;
    }

    public void a(ImageView view) {
        if (!L) {
            throw new IllegalArgumentException("You must set the model before loading into a view");
        }
        manager.requestManager.load(F).into(view);
    }
}
