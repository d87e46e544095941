package app.sms;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Keeps the most recent log lines in shared preferences.
 */
public final class LogStore {
    public static final LogStore INSTANCE = new LogStore();

    /**
     * Synchronized so two appends in this process cannot both read the old value and lose a line.
     */
    public static synchronized void appendLog(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("log_prefs", Context.MODE_PRIVATE);
        String existing = prefs.getString("logs_str", "");
        Intrinsics.checkNotNull(existing);
        List<String> lines = new ArrayList<>();
        for (String element : StringsKt.split(existing, new String[]{"\n"}, false, 0)) {
            if (!StringsKt.isBlank(element)) {
                lines.add(element);
            }
        }

        // keep only last 50 entries
        if (lines.size() >= 50) {
            lines.remove(0);
        }

        // Uses the device's default locale, so digits can differ between devices.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());

        lines.add(timestamp + " : " + message);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logs_str", CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null));
        editor.apply();
    }
}
