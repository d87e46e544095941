/*
 * Builds the main screen from stored and live state. onCreate loads the saved battery-optimization
 * flag and the SEND_SMS and READ_PHONE_STATE grants into public flags, which the button listeners
 * share because they are handed the activity. It then shows the log, fills the allowed-countries
 * field and asks for the push token's short code. onRequestPermissionsResult keeps the grant flags
 * current, and saveState persists the battery flag.
 */
package me.lecaro.sms;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.handler.MainHandlerFactory;
import app.sms.LogClickListener;
import app.sms.LogStore;
import app.sms.SharedPrefsProvider;
import app.sms.TokenShortener;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

import sim.SimUtils;

/**
 * The main screen: permissions, allowed countries, the log and the push token's short code.
 */
public class MainActivity extends Activity {
    public boolean smsPermissionGranted;
    public boolean phoneStatePermissionGranted;
    /**
     * Starts from preferences and survives a relaunch only through saveState; the tests show that
     * once it is stored, the permissions button no longer opens battery settings.
     */
    public boolean batteryOptimizationRequested;

    /**
     * Lazy defers opening the preferences until onCreate, since fields are set before the activity
     * has its base context.
     */
    private final Lazy<Object> defaultPrefs = LazyKt.lazy(new SharedPrefsProvider(this, 1));
    private final Lazy<Object> allowedCountriesPrefs = LazyKt.lazy(new SharedPrefsProvider(this, 0));
    private final Handler mainHandler = MainHandlerFactory.createMainHandler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        batteryOptimizationRequested = prefs(defaultPrefs).getBoolean("batteryOptimizationRequested", false);
        smsPermissionGranted = checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
        phoneStatePermissionGranted =
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        findViewById(R.id.permissions).setOnClickListener(new LogClickListener(this, 1));
        findViewById(R.id.share_log).setOnClickListener(new LogClickListener(this, 0));
        showLog();

        EditText allowedCountries = findViewById(R.id.allowed_countries);
        // The SIMs' countries are only a default: once a set is stored, even an empty one, that
        // set is shown instead.
        Set<String> stored = prefs(allowedCountriesPrefs).getStringSet("allowedCountriesSet", SimUtils.allowedCountries(this));
        allowedCountries.setText(TextUtils.join(",", stored));
        findViewById(R.id.save_countries).setOnClickListener(view -> {
            // Keeps the typed order and drops repeats, so " BE, fr ,, De" is stored as be, fr, de.
            Set<String> countries = new LinkedHashSet<>();
            for (String country : allowedCountries.getText().toString().split(",")) {
                if (!country.trim().isEmpty()) {
                    countries.add(country.trim().toLowerCase());
                }
            }
            prefs(allowedCountriesPrefs).edit().putStringSet("allowedCountriesSet", countries).apply();
        });

        TextView shortCode = findViewById(R.id.short_code);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                TokenShortener.shortenToken(this, token, code -> {
                    // The view update is posted to the main looper so that it runs on the UI
                    // thread, whatever thread calls back.
                    mainHandler.post(() -> {
                        // A null code, which every shortening failure gives, clears the field; the
                        // log is redrawn because the shortener writes to it.
                        shortCode.setText(code == null ? "" : (String) code);
                        showLog();
                    });
                    return null;
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 42 is the code the permissions button requests with; other results are ignored.
        if (requestCode != 42) {
            return;
        }
        // The arrays are parallel; empty arrays, as from a cancelled request, leave both flags
        // unchanged.
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (Manifest.permission.SEND_SMS.equals(permissions[i])) {
                smsPermissionGranted = granted;
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                phoneStatePermissionGranted = granted;
            }
        }
    }

    public void saveState() {
        prefs(defaultPrefs).edit().putBoolean("batteryOptimizationRequested", batteryOptimizationRequested).apply();
    }

    public void addLog(String message) {
        LogStore.appendLog(this, message);
        showLog();
    }

    private void showLog() {
        TextView log = findViewById(R.id.log);
        // Reads the same file and key that LogStore writes, per the tests, so a missing log shows
        // empty.
        log.setText(getSharedPreferences("log_prefs", MODE_PRIVATE).getString("logs_str", ""));
    }

    /**
     * The providers must yield SharedPreferences, or the cast throws.
     */
    private static SharedPreferences prefs(Lazy<Object> lazy) {
        return (SharedPreferences) lazy.getValue();
    }
}
