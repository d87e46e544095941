/*
 * Robolectric tests of sending SMS. setUp gives a French network and one French SIM with
 * subscription id 1, and sent reads what a subscription's shadow SmsManager last sent. Firing a
 * message's sent intent by hand delivers a radio result, and the report then reaches the callback
 * URL on the MockWebServer.
 */
package me.lecaro.sms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.sms.SmsSender
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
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
import org.robolectric.shadows.ShadowSmsManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SendSmsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("sms.server", server.url("").toString().trimEnd('/'))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("fr")
        sims("fr")
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("sms.server")
    }

    /** Active SIMs with ids 1, 2, ... of these countries. */
    private fun sims(vararg countries: String) {
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            *countries.mapIndexed { slot, country ->
                SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot).setCountryIso(country).buildSubscriptionInfo()
            }.toTypedArray()
        )
    }

    private fun sent(subscriptionId: Int): ShadowSmsManager.TextMultipartParams? =
        shadowOf(app.getSystemService(SmsManager::class.java)!!.createForSubscriptionId(subscriptionId)).lastSentMultipartTextMessageParams

    private fun log() = app.getSharedPreferences("log_prefs", Context.MODE_PRIVATE).getString("logs_str", "")!!

    /** The next request the server gets, once the main looper has delivered what is pending. */
    private fun nextRequest(): RecordedRequest? {
        // Idling delivers the broadcasts from sent intents, so the report is on its way before the
        // wait starts.
        shadowOf(Looper.getMainLooper()).idle()
        return server.takeRequest(5, TimeUnit.SECONDS)
    }

    @Test
    fun pushMessageIsSentReportedAndFollowedUp() {
        val push = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("callback_url", server.url("/result").toString())
            .putExtra("to", "+33612345678")
            .putExtra("text", "hello")
        Robolectric.buildService(MessagingService::class.java, push).create().startCommand(0, 1)
        val params = sent(1)!!
        // The number is sent in international format with spaces.
        assertEquals("+33 6 12 34 56 78", params.destinationAddress)
        assertEquals(listOf("hello"), params.parts)
        assertTrue(log().contains(app.getString(R.string.log_message_sent_parts, 1)))

        // The callback's reply holds another message, which the app then sends on the same SIM.
        server.enqueue(MockResponse().setBody(
            "{\"callback_url\": \"${server.url("/next")}\", \"to\": \"+33698765432\", \"text\": \"next\"}"))
        params.sentIntents[0].send(app, Activity.RESULT_OK, null)
        val report = nextRequest()!!
        assertEquals("/result", report.path)
        val fields = report.body.readUtf8().split("&")
        // The report carries the send's parameters prefixed params., the SIM's subscription id and
        // the result.
        assertTrue(fields.containsAll(listOf("http_response_code=200", "result=sent", "params.text=hello", "sim.subscription_id=1")))

        val deadline = System.currentTimeMillis() + 5000
        // The follow-up is sent only after the HTTP reply arrives, so the test polls for it for up
        // to 5 s.
        while (sent(1)!!.destinationAddress != "+33 6 98 76 54 32" && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals("next", sent(1)!!.parts.single())
    }

    @Test
    fun eachSendToOneCallbackReportsItsOwnMessage() {
        SmsSender.sendSms(app, server.url("/same").toString(), "+33612345678", "first")
        val first = sent(1)!!
        SmsSender.sendSms(app, server.url("/same").toString(), "+33698765432", "second")
        // Only the first message's intent is fired, and it must still carry "first" even though
        // both sends share one callback URL.
        first.sentIntents[0].send(app, Activity.RESULT_OK, null)
        assertTrue(nextRequest()!!.body.readUtf8().split("&").contains("params.text=first"))
    }

    @Test
    fun newTokenIsShortened() {
        val newToken = Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token-123")
        Robolectric.buildService(MessagingService::class.java, newToken).create().startCommand(0, 1)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/shortenToken", request.path)
        assertEquals("longtoken=new-token-123", request.body.readUtf8())
    }

    @Test
    fun rejectedMessagesReachTheCallbackUnsent() {
        // 400 for an empty number, an empty text (case 1) and the too short +3361; 403 for
        // +33123456789, a Paris landline, and for a German mobile while only French SIMs are
        // present.
        val cases = listOf(
            "" to "400", "+33612345678" to "400", "+3361" to "400", "+33123456789" to "403", "+4915123456789" to "403")
        for ((index, case) in cases.withIndex()) {
            SmsSender.sendSms(app, server.url("/r$index").toString(), case.first, if (index == 1) "" else "hi")
            val report = nextRequest()!!
            assertEquals("/r$index", report.path)
            assertTrue(report.body.readUtf8().contains("http_response_code=${case.second}"))
        }
        assertNull(sent(1))
    }

    @Test
    fun simIsChosenByParityOrByCountry() {
        // With two French SIMs the last digit picks the SIM: 9, odd, goes to id 2, and 8, even,
        // goes to id 1.
        sims("fr", "fr")
        SmsSender.sendSms(app, "https://cb.example/1", "+33612345679", "odd")
        SmsSender.sendSms(app, "https://cb.example/2", "+33612345678", "even")
        assertEquals("odd", sent(2)!!.parts.single())
        assertEquals("even", sent(1)!!.parts.single())

        // The country match wins over parity: the Belgian number ends in 6, even, yet goes to the
        // be SIM, id 2.
        sims("fr", "be")
        SmsSender.sendSms(app, "https://cb.example/3", "+32470123456", "belgium")
        assertEquals("belgium", sent(2)!!.parts.single())
    }

    @Test
    fun longTextGoesInPartsWithOnlyTheFirstReporting() {
        SmsSender.sendSms(app, server.url("/long").toString(), "+33612345678", "x".repeat(400))
        val params = sent(1)!!
        assertEquals(3, params.parts.size)
        assertEquals(3, params.sentIntents.size)
        // All three parts report sent, yet only one POST arrives; the 500 ms wait checks that no
        // second one follows.
        params.sentIntents.forEach { it.send(app, Activity.RESULT_OK, null) }
        assertEquals("/long", nextRequest()!!.path)
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
    }
}
