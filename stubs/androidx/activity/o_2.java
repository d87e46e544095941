// Stand-in for the PackageInfoFlags helper under its short name.
package androidx.activity;

import android.content.pm.PackageManager;

public final class o_2 {
    public static PackageManager.PackageInfoFlags b() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
