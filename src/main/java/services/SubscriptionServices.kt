/*
 * Gets the SmsManager system service as an untyped value, which may be null.
 */
package services

import android.content.Context
import android.telephony.SmsManager

object SubscriptionServices {
    /** The SmsManager system service. */
    @JvmStatic
    fun smsManagerService(context: Context): Any? = context.getSystemService(SmsManager::class.java)
}
