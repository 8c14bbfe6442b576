// Stand-in for the support library's ActivityOptionsCompat (API-level variants): holds the ActivityOptions it is given; not the real library.
package a.b.a.a;

import android.app.ActivityOptions;

public class d_2 {
    public final ActivityOptions a;

    d_2(ActivityOptions options) {
        this.a = options;
    }

    public static class a_2 extends d_2 {
        public a_2(ActivityOptions options) {
            super(options);
        }
    }

    public static class b_2 extends d_2 {
        public b_2(ActivityOptions options) {
            super(options);
        }
    }

    public static class c_2 extends d_2 {
        public c_2(ActivityOptions options) {
            super(options);
        }
    }
}
