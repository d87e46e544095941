package app.sms;

import android.content.Context;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.lecaro.sms.MainActivity;

public final class SharedPrefsProvider extends Lambda<Object> implements Function0<Object> {
    public final int mode;
    public final MainActivity activity;

    public SharedPrefsProvider(MainActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Mode 0 returns the allowed-country preferences; any other mode returns the default
        // preferences of the application context.
        switch (mode) {
            case 0:
                // The file name must stay spelled exactly like this, or existing entries are no
                // longer found.
                return activity.getApplicationContext().getSharedPreferences("allowedCountrieFile", Context.MODE_PRIVATE);
            default:
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return PreferenceManager.getDefaultSharedPreferences(applicationContext);
        }
    }
}
