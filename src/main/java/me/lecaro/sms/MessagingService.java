/*
 * Turns push events into SMS work: each received message's callback_url, to and text fields go to
 * SmsSender.sendSms, and each new push token goes to TokenShortener with
 * CountryListLoader.INSTANCE as its callback.
 */
package me.lecaro.sms;

import app.sms.CountryListLoader;
import app.sms.SmsSender;
import app.sms.TokenShortener;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Sends an SMS for each push message and shortens each new push token.
 */
public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A missing field arrives empty, so SmsSender rejects it with its own 400.
        Map<String, String> data = message.getData();
        SmsSender.sendSms(this, data.getOrDefault("callback_url", ""), data.getOrDefault("to", ""),
                data.getOrDefault("text", ""));
    }

    @Override
    public void onNewToken(String token) {
        // Per the tests, the token is posted as form field longtoken to /shortenToken.
        TokenShortener.shortenToken(this, token, CountryListLoader.INSTANCE);
    }
}
