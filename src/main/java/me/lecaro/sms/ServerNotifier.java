/*
 * Turns a send's broadcast into an HTTP report, POSTing every extra as a form field to the
 * params.callback_url extra. When the intent brings no http_response_code extra, the broadcast's
 * result code decides it. The call runs asynchronously on TokenShortener's shared client, and
 * goAsync's pending result is handed to ResponseCallback so the broadcast can outlive onReceive.
 */
package me.lecaro.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.sms.ResponseCallback;
import app.sms.TokenShortener;

import okhttp3.FormBody;
import okhttp3.Request;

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
            // RESULT_OK gives 200 and "sent"; any other code, say 1, gives 500 and "error code 1".
            extras.putInt("http_response_code", sent ? 200 : 500);
            extras.putString("result", sent ? "sent" : "error code " + getResultCode());
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String key : extras.keySet()) {
            form.add(key, String.valueOf(extras.get(key)));
        }
        Request request = new Request.Builder().url(callbackUrl).post(form.build()).build();
        TokenShortener.CLIENT.newCall(request).enqueue(new ResponseCallback(0, context, goAsync()));
    }
}
