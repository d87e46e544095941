// Stand-in for the permission request helper under its short name: hands on to Activity.
package w;

import android.app.Activity;

public final class e_2 {
    public static void e(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
