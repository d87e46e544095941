// Stand-in for AppCompat's ContextThemeWrapper (served only as an AAR): getThemeResId() gives the
// theme it was made with.
package androidx.appcompat.view;

import android.content.Context;

/**
 * AppCompat's class extends ContextWrapper, while this stub extends the platform's
 * ContextThemeWrapper instead.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int themeResId;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    @Override
    public int getThemeResId() {
        return themeResId;
    }
}
