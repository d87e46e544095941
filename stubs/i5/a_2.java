// Stand-in for Kotlin's Function0 under its short name: b() is its invoke.
package i5;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
