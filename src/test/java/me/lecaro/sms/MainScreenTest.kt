/*
 * Robolectric tests of the main screen against a MockWebServer. Each test points system property
 * sms.server at the mock server so the app's HTTP calls land there, and launch starts the activity
 * as the launcher would, then waits for the short code. The tests cover the push token's short
 * code, sharing the log, the permission then battery-optimization flow, editing the allowed
 * countries, and each way TokenShortener.shortenToken fails; log checks read log_prefs directly.
 */
package me.lecaro.sms

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.EditText
import android.widget.TextView
import app.sms.LogStore
import app.sms.TokenShortener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.start()
        System.setProperty("sms.server", server.url("").toString().trimEnd('/'))
    }

    @After
    fun stopServer() {
        server.shutdown()
        // Cleared so the address does not leak into later tests in the same JVM.
        System.clearProperty("sms.server")
    }

    private fun log() = app.getSharedPreferences("log_prefs", Context.MODE_PRIVATE).getString("logs_str", "")!!

    /** Launches the main screen as the launcher would and waits for the short code to show. */
    private fun launch(code: String = "ABC123"): MainActivity {
        // Queued before launch, since onCreate asks for the short code at once and the server
        // answers in queue order.
        server.enqueue(MockResponse().setBody("{\"code\": \"$code\"}"))
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
        ).setup().get()
        val shortCode = activity.findViewById<TextView>(R.id.short_code)!!
        val deadline = System.currentTimeMillis() + 5000
        // The reply is posted to the main looper, which Robolectric runs only when idled, so the
        // loop idles every 10 ms until text shows or 5 s pass.
        while (shortCode.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun startShowsTheShortCodeOfThePushToken() {
        val activity = launch()
        val request = server.takeRequest()
        assertEquals("/shortenToken", request.path)
        // The push token travels as form field longtoken.
        assertTrue(request.body.readUtf8().startsWith("longtoken="))
        assertEquals("ABC123", activity.findViewById<TextView>(R.id.short_code)!!.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.log)!!.text.contains("ABC123"))
    }

    @Test
    fun shareButtonSharesTheLogNewestFirst() {
        val activity = launch()
        activity.addLog("newest")
        activity.findViewById<TextView>(R.id.share_log)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The log is stored oldest first and shared newest first.
        assertEquals(log().split("\n").reversed(), shared.split("\n"))
        assertTrue(shared.lines().first().endsWith(" : newest"))
    }

    @Test
    fun permissionsButtonAsksPermissionsThenBatteryOptimizationOnce() {
        val activity = launch()
        val permissions = activity.findViewById<TextView>(R.id.permissions)!!
        permissions.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(42, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE), request.requestedPermissions)
        assertTrue(log().contains(app.getString(R.string.log_requested_permissions)))
        // Cleared so that the next started activity checked is the battery-settings one.
        shadowOf(activity).clearNextStartedActivities()

        // Granted in the shadow too, so that checkSelfPermission agrees with the result delivered
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE)
        activity.onRequestPermissionsResult(42, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        permissions.performClick()
        val battery = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals("package:me.lecaro.sms", battery.dataString)
        // A third click starts nothing, because battery settings are requested only once.
        permissions.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        // A fresh activity loads the stored flag, so its first click starts nothing either.
        val relaunched = launch()
        relaunched.findViewById<TextView>(R.id.permissions)!!.performClick()
        assertTrue(relaunched.batteryOptimizationRequested)
        assertNull(shadowOf(relaunched).nextStartedActivity)
    }

    @Test
    fun allowedCountriesShowTheSimsUntilSavedLowercase() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("FR")
        val activity = launch()
        val countries = activity.findViewById<EditText>(R.id.allowed_countries)!!
        assertEquals("fr", countries.text.toString())
        // Trimmed, lowercased and with the empty piece dropped, this input stores be, fr, de.
        countries.setText(" BE, fr ,, De")
        activity.findViewById<TextView>(R.id.save_countries)!!.performClick()
        val stored = app.getSharedPreferences("allowedCountrieFile", Context.MODE_PRIVATE).getStringSet("allowedCountriesSet", null)
        assertEquals(setOf("be", "fr", "de"), stored)
        // Compared as sets, since the order shown is the stored set's iteration order.
        assertEquals(stored, launch().findViewById<EditText>(R.id.allowed_countries)!!.text.split(",").toSet())
    }

    @Test
    fun shortenTokenGivesNullOnEveryFailure() {
        val results = LinkedBlockingQueue<Any>()
        fun shorten(token: String): Any {
            // LinkedBlockingQueue refuses null, so a null result is queued as the string "null".
            TokenShortener.shortenToken(app, token) { results.put(it ?: "null"); null }
            return results.poll(5, TimeUnit.SECONDS)!!
        }
        server.enqueue(MockResponse().setBody("{}"))
        assertEquals("null", shorten("token-without-code"))
        assertTrue(log().contains(app.getString(R.string.no_short_code_returned_by_server)))
        server.enqueue(MockResponse().setBody("not json"))
        assertEquals("null", shorten("token-not-json"))
        assertTrue(log().contains("Error reading the short code"))
        // An empty token sends no request, so the count stays at the two above.
        assertEquals("null", shorten(""))
        assertEquals(2, server.requestCount)
        // With the server down, the next request fails to connect and reaches the request-error
        // path.
        server.shutdown()
        assertEquals("null", shorten("token-no-server"))
        assertTrue(log().contains("Error requesting a short code"))
    }
}
