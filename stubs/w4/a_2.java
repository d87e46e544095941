// Stand-in for Kotlin's Intrinsics under its short name: hands on to kotlin.jvm.internal.Intrinsics.
package w4;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {
    public static void y(Object parameter, String name) {
        Intrinsics.checkNotNullParameter(parameter, name);
    }

    public static void x(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void t(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
