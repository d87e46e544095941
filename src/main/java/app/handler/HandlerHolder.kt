package app.handler

import android.os.Handler

/** Holds the handler it is given. */
class HandlerHolder(val handler: Handler)
