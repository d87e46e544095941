package app.sms;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CountryListLoader extends Lambda<Object> implements Function1<Object, Object> {
    public static final CountryListLoader INSTANCE = new CountryListLoader();
    public CountryListLoader() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // Non-String input fails this cast; the value is otherwise ignored.
        String value = (String) obj;
        return Unit.INSTANCE;
    }
}
