package app.sms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import me.lecaro.sms.MainActivity;
import me.lecaro.sms.R;

public final class LogClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public LogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 shares the log; every other mode runs the permission flow.
        switch (mode) {
            case 0: {
                    // Shares the stored logs, newest first.
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    SharedPreferences prefs = activity.getSharedPreferences("log_prefs", Context.MODE_PRIVATE);
                    String logsStr = prefs.getString("logs_str", "");
                    Intrinsics.checkNotNull(logsStr);
                    Iterable logsList = StringsKt.split(logsStr, new String[]{"\n"}, false, 0);
                    List visibleLogs;
                    boolean isCollection = logsList instanceof Collection;
                    // Zero or one line needs no reversing.
                    if (isCollection && ((Collection) logsList).size() <= 1) {
                        visibleLogs = CollectionsKt.toList(logsList);
                    } else {
                        List mutableLogsList;
                        if (isCollection) {
                            mutableLogsList = new ArrayList((Collection) logsList);
                        } else {
                            mutableLogsList = new ArrayList();
                            CollectionsKt.toCollection(logsList, mutableLogsList);
                        }
                        visibleLogs = mutableLogsList;
                        // Lines are appended oldest first, so reversing puts the newest line at
                        // the top of the shared text.
                        Collections.reverse(visibleLogs);
                    }
                    String logsStrForShare = CollectionsKt.joinToString(visibleLogs, "\n", "", "", -1, "...", null);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, logsStrForShare);
                    intent.setType("text/plain");
                    // A null title lets the system choose the chooser's heading.
                    activity.startActivity(Intent.createChooser(intent, null));
                    break;
                }
            default: {
                    // Asks for the permissions first, then once for ignoring battery optimizations.
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Battery optimization is asked for only after both permissions are granted.
                    if (activity.smsPermissionGranted && activity.phoneStatePermissionGranted) {
                        if (!activity.batteryOptimizationRequested) {
                            // The flag is set and saved before the settings screen opens, so the
                            // request is made at most once.
                            activity.batteryOptimizationRequested = true;
                            activity.saveState();
                            // The package URI names this app, so the dialog targets it.
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                    Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
                            activity.startActivity(intent);
                            activity.addLog(activity.getString(R.string.log_requested_battery_optimization));
                        }
                    } else {
                        activity.addLog(activity.getString(R.string.log_requested_permissions));
                        // 42 is the request code this permission request reports back with.
                        activity.requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 42);
                    }
                    break;
                }
        }
    }
}
