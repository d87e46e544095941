// Stand-in for Kotlin's CollectionsKt under its short name: hands on to kotlin.collections.CollectionsKt.
package z4;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class o_2 {
    public static List O1(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static Collection N1(Iterable iterable, Collection destination) {
        return CollectionsKt.toCollection(iterable, destination);
    }

    /** joinToString; a null prefix, postfix or transform takes the default. */
    public static String L1(Iterable iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }
}
