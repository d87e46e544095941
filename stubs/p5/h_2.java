// Stand-in for Kotlin's StringsKt under its short name: hands on to kotlin.text.StringsKt.
package p5;

import java.util.List;
import kotlin.text.StringsKt;

public final class h_2 {
    public static List<String> p0(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean f0(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
