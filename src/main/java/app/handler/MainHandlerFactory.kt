/*
 * Builds a Handler for a given Looper, preferring the asynchronous kind. On first use of the
 * object, it tries once to wrap a main-looper Handler in a HandlerHolder and discards any failure.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds a holder on the main looper; any failure is swallowed
        runCatching { HandlerHolder(createMainHandler(Looper.getMainLooper())) }.getOrNull()
    }

    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        // From Android P, createAsync is a static method, so it is invoked with a null receiver;
        // reflection errors here propagate to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return method.invoke(null, looper) as Handler
        }
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE
            )
        } catch (e: java.lang.NoSuchMethodException) {
            // Hidden async constructor is missing: fall back to a plain handler.
            return Handler(looper)
        }
        // The true argument requests asynchronous messages; the callback stays null.
        return constructor.newInstance(looper, null, true)
    }
}
