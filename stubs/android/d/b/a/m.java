/*
 * Stand-in for an image loader's request manager under the obfuscated name the app calls: hands on
 * to Glide's RequestManager.
 */
package d.b.a;

import com.bumptech.glide.RequestManager;

public class m {
    final RequestManager requestManager;

    m(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    // A new request whose model the caller sets in k.F.
    public k b() {
        return new k(this);
    }
}
