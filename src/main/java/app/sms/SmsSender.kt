/*
 * Validates an SMS request, chooses the SIM to send from and hands the message to the platform,
 * routing every outcome to the ServerNotifier receiver. A single explicit Intent collects extras
 * along the way: the request, app and device details, country settings, the parsed destination,
 * the chosen SIM, a timestamp and the part count. A rejected request, or an exception inside the
 * send path, broadcasts that Intent at once through reportResult with an HTTP-style code. A
 * successful submission instead wraps it in a PendingIntent that the platform fires once the first
 * part is sent.
 */
package app.sms

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import me.lecaro.sms.R
import me.lecaro.sms.ServerNotifier
import services.SubscriptionServices
import sim.SimUtils
import java.util.concurrent.atomic.AtomicInteger

object SmsSender {
    /**
     * Shared by all calls: incrementAndGet yields 1, 2, 3 and so on, giving each send its own
     * PendingIntent identity. It does not produce the 0 used by the placeholder intent below
     * unless the counter wraps around.
     */
    private val requestCodes = AtomicInteger()

    /**
     * Runs synchronously and returns nothing, so the caller learns the outcome only through the
     * broadcast. The first log call and the request extras come before the try block, so only
     * failures from the telephony lookup onward become a 500 report.
     */
    @JvmStatic
    fun sendSms(context: Context, callbackUrl: String, to: String, text: String) {
        LogStore.appendLog(context, context.getString(R.string.log_send_sms, to, text))

        val serverNotifier = Intent(context, ServerNotifier::class.java)
        // One action per callback URL
        serverNotifier.action = "sent$callbackUrl"

        // The request values travel with every report, including early rejections.
        serverNotifier.putExtra("params.callback_url", callbackUrl)
        serverNotifier.putExtra("params.to", to)
        serverNotifier.putExtra("params.text", text)

        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // Get app version
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }

            serverNotifier.putExtra("app.versionName", packageInfo.versionName ?: "unknown")
            serverNotifier.putExtra("phone_manufacturer", Build.MANUFACTURER)
            serverNotifier.putExtra("phone_brand", Build.BRAND)
            serverNotifier.putExtra("phone_model_number", Build.MODEL)
            serverNotifier.putExtra("android_release_number", Build.VERSION.RELEASE)
            serverNotifier.putExtra("android_sdk_version", Build.VERSION.SDK_INT.toString())

            // Get country for SIM (from telephony)
            val networkCountryIso = telephonyManager.networkCountryIso ?: ""
            // Get user allowed countries
            val allowedCountries = SimUtils.allowedCountries(context)
            // The user's saved set wins, and the default list is used when the preference was
            // never written. Entries must be lowercase ISO codes to match, since the destination
            // country is compared in lowercase.
            val storedCountries = context.getSharedPreferences("allowedCountrieFile", Context.MODE_PRIVATE)
                .getStringSet("allowedCountriesSet", allowedCountries) ?: allowedCountries
            
            // Get user's primary country (first in the default allowed list)
            val userCountry = allowedCountries.firstOrNull()
            
            serverNotifier.putExtra("user_country", userCountry ?: "")
            serverNotifier.putExtra("allowed_countries", storedCountries.joinToString(","))

            // Checks run in a fixed order, each ending the call with a broadcast before any SIM or
            // SmsManager work: empty number 400, empty text 400, invalid number 400, non-mobile
            // 403, country not allowed 403.
            if (to.isEmpty()) {
                reportResult(serverNotifier, context, 400, "No 'to' number provided", context.getString(R.string.error_no_to))
                return
            }

            if (text.isEmpty()) {
                reportResult(serverNotifier, context, 400, "No 'text' provided", context.getString(R.string.error_no_text))
                return
            }

            val phoneNumber = PhoneNumberUtil.createInstance(context)
            // The region only matters for numbers written without a leading plus: with no network
            // country, "0612345678" is read as French, giving +33 6 12 34 56 78.
            val regionCode = if (networkCountryIso.isNotEmpty()) networkCountryIso.uppercase() else "FR"
            // Text that cannot be parsed at all, such as "abc", throws here and is reported as 500
            // by the catch block rather than 400.
            val phone = phoneNumber.parse(to, regionCode)
            // Lowercased to match the allowed-country entries; a number with no known region
            // becomes an empty string, which matches no entry.
            val countryCodeIso = phoneNumber.getRegionCodeForNumber(phone)?.lowercase() ?: ""

            // These extras are written before the checks, so rejected numbers still report
            // validity, country and type.
            serverNotifier.putExtra("to.valid", phoneNumber.isValidNumber(phone).toString())
            serverNotifier.putExtra("to.country", countryCodeIso)
            serverNotifier.putExtra("to.type", phoneNumber.getNumberType(phone).toString())

            if (!phoneNumber.isValidNumber(phone)) {
                reportResult(serverNotifier, context, 400, "Invalid 'to' number", context.getString(R.string.error_invalid_to))
                return
            }

            // Only the MOBILE type passes, so FIXED_LINE_OR_MOBILE, which the library returns
            // where both share a numbering range, is rejected with 403 as well.
            if (phoneNumber.getNumberType(phone) != PhoneNumberUtil.PhoneNumberType.MOBILE) {
                reportResult(serverNotifier, context, 403, "Not a mobile number: you can only send sms to a mobile number", context.getString(R.string.error_not_mobile))
                return
            }

            if (!storedCountries.contains(countryCodeIso)) {
                reportResult(serverNotifier, context, 403, "Wrong country: you can only send sms to $storedCountries", context.getString(R.string.error_wrong_country, storedCountries.toString()))
                return
            }

            val internationalFormat = phoneNumber.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            serverNotifier.putExtra("to.formatted", internationalFormat)

            val simSubInfoList = SimUtils.subscriptions(context)

            // Dual SIM: determine which SIM to use based on destination country
            var selectedSubId: Int? = null
            // SIM choice runs only with two or more subscriptions; with one, selection falls to
            // the default logic below.
            if (simSubInfoList.size >= 2) {
                // Check if both SIMs have the same country
                val simCountries = simSubInfoList.map { 
                    it.countryIso?.lowercase() ?: ""
                }
                
                // A SIM without a country becomes an empty string, so two SIMs that both lack one
                // count as the same country.
                val allSameCountry = simCountries.toSet().size == 1
                
                if (allSameCountry) {
                    // Both SIMs same country: use last digit parity for deterministic selection
                    val digitsOnly = to.filter { it.isDigit() }
                    // Parity uses the raw input, not the formatted number: "+33 6 12 34 56 77"
                    // ends in 7, which is odd, so the second SIM is used; an even last digit, or
                    // none, picks the first. Only the first two subscriptions can be chosen, even
                    // with more SIMs.
                    val lastDigit = digitsOnly.lastOrNull()?.toString()?.toIntOrNull() ?: 0
                    val useFirstSim = (lastDigit % 2 == 0)
                    selectedSubId = if (useFirstSim) simSubInfoList[0].subscriptionId else simSubInfoList[1].subscriptionId
                    LogStore.appendLog(context, context.getString(R.string.log_dual_sim_same_country,  if (useFirstSim) 1 else 2, lastDigit.toString()))
                } else {
                    // Different countries: match destination to SIM country
                    val matchingSim = simSubInfoList.find { 
                        // The first SIM whose country equals the destination's wins; a SIM with no
                        // country never matches.
                        it.countryIso?.lowercase() == countryCodeIso 
                    }
                    if (matchingSim != null) {
                        selectedSubId = matchingSim.subscriptionId
                        LogStore.appendLog(context, context.getString(R.string.log_dual_sim_different_countries_found, countryCodeIso))
                    } else {
                        // No SIM matches destination country; will fall back to default below
                        LogStore.appendLog(context, context.getString(R.string.log_dual_sim_no_match, countryCodeIso))
                    }
                }
            }

            // If selectedSubId is still null at this point, fall back to the default SMS subscription ID
            if (selectedSubId == null && simSubInfoList.isNotEmpty()) {
                // From Android N, the system default SMS subscription is used, or the first listed
                // one when no default is set. On API 22 and 23 the first listed one is used. Below
                // that, or with no subscriptions at all, the id stays null and an SmsManager not
                // tied to a subscription is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val defaultSubId = SubscriptionManager.getDefaultSmsSubscriptionId()
                    selectedSubId = if (defaultSubId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                        // Use index [0] subscription ID if default is invalid
                        simSubInfoList[0].subscriptionId
                    } else {
                        defaultSubId
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    selectedSubId = simSubInfoList[0].subscriptionId
                }
            }

            // Add SIM slot info
            val selectedSimInfo: SubscriptionInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The system default id may be absent from the list, in which case no SIM extras
                // are added.
                simSubInfoList.find { it.subscriptionId == selectedSubId }
            } else {
                null
            }
            
            if (selectedSimInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                serverNotifier.putExtra("sim.slot_index", (selectedSimInfo.simSlotIndex).toString())
                serverNotifier.putExtra("sim.subscription_id", selectedSimInfo.subscriptionId.toString())
                serverNotifier.putExtra("sim.number", selectedSimInfo.number ?: "")
                serverNotifier.putExtra("sim.carrier_name", selectedSimInfo.carrierName?.toString() ?: "")
                serverNotifier.putExtra("sim.country_iso", selectedSimInfo.countryIso ?: "")
            }

            // Add send timestamp
            serverNotifier.putExtra("sent_at", System.currentTimeMillis())

            // Get SmsManager
            val phoneSmsManager: SmsManager = when {
                // Uses a manager bound to the chosen subscription when there is one: from Android
                // S it is derived from the system SmsManager service, and before that it comes
                // from the deprecated static lookup.
                selectedSubId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        (SubscriptionServices.smsManagerService(context) as SmsManager).createForSubscriptionId(selectedSubId!!)
                    } else {
                        @Suppress("DEPRECATION")
                        SmsManager.getSmsManagerForSubscriptionId(selectedSubId!!)
                    }
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    SubscriptionServices.smsManagerService(context) as SmsManager
                }
                else -> {
                    @Suppress("DEPRECATION")
                    SmsManager.getDefault()
                }
            }

            // Split message if necessary
            val messageParts = phoneSmsManager.divideMessage(text)

            // Add message parts count
            serverNotifier.putExtra("sms_parts_count", messageParts.size.toString())

            // Send SMS to carrier
            val sentIntent = PendingIntent.getBroadcast(
                context,
                requestCodes.incrementAndGet(),
                serverNotifier,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

            // Build pending intents for send confirmation
            // The first part reports back; the other parts get a placeholder intent
            val sentIntents = ArrayList<PendingIntent>()
            // Each send has its own request code, so FLAG_UPDATE_CURRENT never replaces the extras
            // of another send to the same callback URL that still waits for its result.
            sentIntents.add(sentIntent)
            
            // sendMultipartTextMessage takes one sent intent per part, so the list is padded to
            // the part count.
            if (messageParts.size > 1) {
                // Built once and reused for all later parts; it has no action or extras, so it
                // never matches the per-send intents and carries no request data.
                val nullIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, ServerNotifier::class.java),
                    PendingIntent.FLAG_MUTABLE
                )
                // The range 2..size adds size - 1 placeholders: three parts give the real intent
                // plus two placeholders.
                for (i in 2..messageParts.size) {
                    sentIntents.add(nullIntent)
                }
            }

            // Send message
            phoneSmsManager.sendMultipartTextMessage(
                internationalFormat,
                null,
                messageParts,
                sentIntents,
                null
            )

            // Log after send is submitted
            LogStore.appendLog(context, context.getString(R.string.log_message_sent_parts, messageParts.size))
        } catch (e: Exception) {
            // Parse errors, a missing system service, a denied permission and any other exception
            // end here. The Intent keeps whatever extras were added before the failure, and the
            // exception message serves as both the result and the log text.
            reportResult(serverNotifier, context, 500, e.message ?: "Unknown error", e.message ?: "Unknown error")
        }
    }

    /**
     * Sends the report right away as a direct broadcast to ServerNotifier, unlike the success
     * path. It adds the result text and code as extras, then logs the message through the
     * log_did_not_try_send string.
     */
    @JvmStatic
    fun reportResult(serverNotifier: Intent, context: Context, code: Int, resultParam: String, logMessage: String) {
        serverNotifier.putExtra("result", resultParam)
        serverNotifier.putExtra("http_response_code", code)
        context.sendBroadcast(serverNotifier)
        LogStore.appendLog(context, context.getString(R.string.log_did_not_try_send, logMessage))
    }
}
