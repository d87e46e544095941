package app.sms;

import android.content.Context;

import i.w_2;

import i5.l_2;

import java.util.ArrayList;
import java.util.List;

import me.lecaro.sms.R;

import v5.a0_2;
import v5.p_2;
import v5.u_2;
import v5.y_2;

import w4.a_2;

import z4.c_2;

import z5.i_2;

public abstract class TokenShortener {
    /**
     * One client is shared by all shorten requests.
     */
    public static final y_2 CLIENT = a_2.d0();

    /**
     * Asks the server for a short code for the given full token and passes it, or null on
     * failure, to the callback.
     */
    public static void shortenToken(Context context, String fullToken, l_2 callback) {
        a_2.y(context, "context");
        a_2.y(fullToken, "fullToken");
        // An empty token skips the request and reports null right away.
        if (fullToken.length() == 0) {
            callback.h(null);
            return;
        }
        List encodedNames = new ArrayList();
        List encodedValues = new ArrayList();
        char[] formEncodingSet = u_2.j;
        // Name and value are encoded with the same reserved-character set.
        encodedNames.add(c_2.d("longtoken", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        encodedValues.add(c_2.d(fullToken, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        p_2 body = new p_2(encodedNames, encodedValues);
        a0_2 requestBuilder = new a0_2();
        requestBuilder.c("POST", body);
        requestBuilder.d("https://sms.example/shortenToken");
        w_2 request = requestBuilder.a();
        LogStore logStore = LogStore.INSTANCE;
        // The log can be shared, so only a prefix of the token goes into it.
        String maskedToken = fullToken.length() > 8 ? fullToken.substring(0, 8) + "…" : "…";
        String logRequestingShortToken = context.getString(R.string.log_requesting_short_token, maskedToken);
        a_2.x(logRequestingShortToken, "getString(...)");
        logStore.appendLog(context, logRequestingShortToken);
        y_2 client = CLIENT;
        client.getClass();
        i_2 call = new i_2(client, request, false);
        // Kind 1 makes ResponseCallback pass the code, or null on any failure, to the callback.
        call.e(new ResponseCallback(1, context, callback));
    }
}
