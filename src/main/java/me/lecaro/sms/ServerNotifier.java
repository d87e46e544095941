package me.lecaro.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.sms.ResponseCallback;
import app.sms.TokenShortener;

import java.util.ArrayList;
import java.util.List;

import v5.a0_2;
import v5.p_2;

import z4.c_2;

import z5.i_2;

/**
 * Posts the outcome of a send, every extra as a form field, to the intent's callback URL.
 */
public class ServerNotifier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String callbackUrl = intent.getStringExtra("params.callback_url");
        // The placeholder intent of a message's later parts has no callback URL.
        if (TextUtils.isEmpty(callbackUrl)) {
            return;
        }
        Bundle extras = intent.getExtras();
        // An intent back from the radio has no result yet: the result code tells it.
        if (!extras.containsKey("http_response_code")) {
            boolean sent = getResultCode() == Activity.RESULT_OK;
            extras.putInt("http_response_code", sent ? 200 : 500);
            extras.putString("result", sent ? "sent" : "error code " + getResultCode());
        }
        List<String> encodedNames = new ArrayList<>();
        List<String> encodedValues = new ArrayList<>();
        for (String key : extras.keySet()) {
            encodedNames.add(encode(key));
            encodedValues.add(encode(String.valueOf(extras.get(key))));
        }
        a0_2 requestBuilder = new a0_2();
        requestBuilder.c("POST", new p_2(encodedNames, encodedValues));
        requestBuilder.d(callbackUrl);
        new i_2(TokenShortener.CLIENT, requestBuilder.a(), false).e(new ResponseCallback(0, context, goAsync()));
    }

    private static String encode(String text) {
        return c_2.d(text, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91);
    }
}
