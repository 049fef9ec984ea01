/*
 * Stand-in for a support library's permission check under the obfuscated name the app calls: hands
 * on to androidx ContextCompat.
 */
package b.h.b;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
