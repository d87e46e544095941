// Stand-in for Kotlin's Function1 under its short name: h(Object) is its invoke.
package i5;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1<Object, Object> {
    Object h(Object value);

    @Override
    default Object invoke(Object value) {
        return h(value);
    }
}
