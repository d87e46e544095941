/*
 * Runs the app for a person to watch rather than checking it. It starts the Backend server on a
 * free loopback port, points sms.server at it, launches the main screen, idles the main looper
 * until the short code shows or 10 s pass, and prints the text views.
 */
package me.lecaro.sms

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher would, against the backend stand-in, and prints its screen. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = Backend.start()
        // The port is the one the system picked, since the Backend binds port 0.
        System.setProperty("sms.server", "http://127.0.0.1:${backend.address.port}")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
        ).setup().get()
        val shortCode = activity.findViewById<TextView>(R.id.short_code)!!
        val deadline = System.currentTimeMillis() + 10000
        while (shortCode.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        printTexts(activity.findViewById(android.R.id.content)!!)
        backend.stop(0)
    }

    private fun printTexts(view: View) {
        // Each TextView prints as its id's entry name in brackets followed by its text, as in
        // [short_code] and then the code.
        if (view is TextView) println("[${view.resources.getResourceEntryName(view.id)}] ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
