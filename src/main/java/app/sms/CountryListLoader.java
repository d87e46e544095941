package app.sms;

import i5.l_2;

import j5.g_2;

import y4.i_2;

public final class CountryListLoader extends g_2 implements l_2 {
    public static final CountryListLoader INSTANCE = new CountryListLoader();
    public CountryListLoader() {
        super(1);
    }

    @Override
    public final Object h(Object obj) {
        // Non-String input fails this cast; the value is otherwise ignored.
        String value = (String) obj;
        return i_2.a;
    }
}
