// Stand-in for the obfuscated support-v4 ViewCompat (a_2) and its IMPL field (a): answers from
// the view itself; not the real library.
package a.b.a.e;

import android.view.View;

public class a_2 {
    public static final a_2 a = new a_2();

    public boolean a(View view) {
        return view.isAttachedToWindow();
    }
}
