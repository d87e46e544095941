package app.sms;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import me.lecaro.sms.R;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class TokenShortener {
    /**
     * One client is shared by all shorten requests.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Asks the server for a short code for the given full token and passes it, or null on
     * failure, to the callback.
     */
    public static void shortenToken(Context context, String fullToken, Function1<Object, Object> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fullToken, "fullToken");
        // An empty token skips the request and reports null right away.
        if (fullToken.length() == 0) {
            callback.invoke(null);
            return;
        }
        List encodedNames = new ArrayList();
        List encodedValues = new ArrayList();
        // Name and value are encoded with the same reserved-character set.
        encodedNames.add(HttpUrl.Companion.canonicalize$okhttp("longtoken", 0, "longtoken".length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
        encodedValues.add(HttpUrl.Companion.canonicalize$okhttp(fullToken, 0, fullToken.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
        FormBody body = new FormBody(encodedNames, encodedValues);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method("POST", body);
        // System property sms.server, when set, is the backend's base URL in place of this one.
        requestBuilder.url(System.getProperty("sms.server", "https://sms.example") + "/shortenToken");
        Request request = requestBuilder.build();
        // The log can be shared, so only a prefix of the token goes into it.
        String maskedToken = fullToken.length() > 8 ? fullToken.substring(0, 8) + "…" : "…";
        String logRequestingShortToken = context.getString(R.string.log_requesting_short_token, maskedToken);
        Intrinsics.checkNotNullExpressionValue(logRequestingShortToken, "getString(...)");
        LogStore.appendLog(context, logRequestingShortToken);
        Call call = CLIENT.newCall(request);
        // Kind 1 makes ResponseCallback pass the code, or null on any failure, to the callback.
        call.enqueue(new ResponseCallback(1, context, callback));
    }
}
