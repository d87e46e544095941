// Stand-in for kotlin.Unit under its short name.
package y4;

import kotlin.Unit;

public final class i_2 {
    public static final Unit a = Unit.INSTANCE;
}
