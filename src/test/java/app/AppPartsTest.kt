/*
 * Robolectric tests that pin down small app helpers: the main-thread handler factory, the
 * theme-overlay wrapper, three enums' numbers and the log store's line cap.
 */
package app

import android.content.Context
import android.os.Looper
import android.os.Message
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import app.handler.MainHandlerFactory
import app.messaging.EventType
import app.messaging.MessageType
import app.messaging.OsType
import app.sms.LogStore
import app.theme.ThemeOverlayWrapper
import me.lecaro.sms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPartsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun mainHandlerSendsAsynchronousMessagesOnItsLooper() {
        val handler = MainHandlerFactory.createMainHandler(Looper.getMainLooper())
        val message = Message.obtain()
        handler.sendMessage(message)
        assertSame(Looper.getMainLooper(), handler.looper)
        // This is checked after sending, so it is the handler that marks what it sends as
        // asynchronous.
        assertTrue(message.isAsynchronous)
    }

    @Test
    fun themeOverlayWrapsOnlyWhenNeeded() {
        val overlay = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.materialThemeOverlay, "@android:style/Theme.Material").build()
        // The cast holds only if the wrapper is AppCompat's ContextThemeWrapper, whose
        // getThemeResId gives the overlay's style.
        val wrapped = ThemeOverlayWrapper.wrapWithThemeOverlay(context, overlay, 0, 0) as ContextThemeWrapper
        assertEquals(android.R.style.Theme_Material, wrapped.themeResId)
        // Wrapping an already wrapped context returns it as is, so overlays do not stack.
        assertSame(wrapped, ThemeOverlayWrapper.wrapWithThemeOverlay(wrapped, overlay, 0, 0))
        val none = Robolectric.buildAttributeSet().build()
        // Without materialThemeOverlay, the context itself comes back.
        assertSame(context, ThemeOverlayWrapper.wrapWithThemeOverlay(context, none, 0, 0))
    }

    @Test
    fun enumsGiveTheirDeclaredNumbers() {
        // Each number equals the constant's declaration position, starting at 0.
        assertEquals(listOf(0, 1, 2), EventType.values().map { it.number })
        assertEquals(listOf(0, 1, 2, 3), MessageType.values().map { it.number })
        assertEquals(listOf(0, 1, 2, 3), OsType.values().map { it.number })
    }

    @Test
    fun logKeepsTheLastFiftyLinesInOrder() {
        for (i in 1..51) LogStore.appendLog(context, "line $i")
        val lines = context.getSharedPreferences("log_prefs", Context.MODE_PRIVATE).getString("logs_str", "")!!.split("\n")
        assertEquals(50, lines.size)
        assertTrue(lines.first().endsWith(" : line 2"))
        assertTrue(lines.last().endsWith(" : line 51"))
    }
}
