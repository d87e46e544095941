// Stand-in for a ContextThemeWrapper under its short name; a is the theme it was made with.
package g;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class f_2 extends ContextThemeWrapper {
    public final int a;

    public f_2(Context base, int theme) {
        super(base, theme);
        a = theme;
    }
}
