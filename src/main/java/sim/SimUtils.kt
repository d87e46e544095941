/*
 * Reads the device's SIM country codes, which become the default allowed countries.
 */
package sim

import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

object SimUtils {
    /** The SIMs' country codes, lowercase, the default SIM's first, then each active subscription's. */
    @JvmStatic
    fun allowedCountries(context: Context): Set<String> {
        val telephonyManager = context.getSystemService(TelephonyManager::class.java)
        // Nulls and blanks are dropped, and toSet keeps first occurrences in order, so default SIM
        // FR with subscriptions fr and be gives fr, be.
        return (listOf(telephonyManager?.simCountryIso) + subscriptions(context).map { it.countryIso })
            .mapNotNull { it?.lowercase() }
            .filter { it.isNotBlank() }
            .toSet()
    }

    /** The active subscriptions; empty when there is none, or while READ_PHONE_STATE is not granted. */
    @JvmStatic
    fun subscriptions(context: Context): List<SubscriptionInfo> = try {
        context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList ?: emptyList()
    } catch (e: SecurityException) {
        emptyList()
    }
}
