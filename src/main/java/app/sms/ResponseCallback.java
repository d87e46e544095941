package app.sms;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import me.lecaro.sms.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Kind 0 handles the server notification reply and finishes the pending broadcast result;
 * other kinds pass the short token, or null, to the callback.
 */
public final class ResponseCallback implements Callback {
    /**
     * Kind 0 expects pending to be a BroadcastReceiver.PendingResult, any other kind a Function1; a
     * mismatch throws ClassCastException on the cast.
     */
    public final int kind;
    public final Context context;
    public final Object pending;

    public ResponseCallback(int kind, Context context, Object pending) {
        this.kind = kind;
        this.context = context;
        this.pending = pending;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        switch (kind) {
            // On failure the broadcast result must still be finished, or the pending broadcast is
            // never released.
            case 0:
                Intrinsics.checkNotNullParameter(call, "call");
                String logErrorNotifyServer = context.getString(R.string.log_error_notify_server, e.toString());
                Intrinsics.checkNotNullExpressionValue(logErrorNotifyServer, "getString(...)");
                LogStore.appendLog(context, logErrorNotifyServer);
                ((BroadcastReceiver.PendingResult) pending).finish();
                break;
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                // The short-token callback gets null on network failure, just as on a bad reply.
                String logErrorRequestingShortToken = context.getString(R.string.log_error_requesting_short_token, e.toString());
                Intrinsics.checkNotNullExpressionValue(logErrorRequestingShortToken, "getString(...)");
                LogStore.appendLog(context, logErrorRequestingShortToken);
                ((Function1<Object, Object>) pending).invoke(null);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        switch (kind) {
            case 0:
                String logLine;
                try {
                    try {
                        logLine = context.getString(R.string.log_server_notified);
                        Intrinsics.checkNotNullExpressionValue(logLine, "getString(...)");
                        LogStore.appendLog(context, logLine);
                        // A missing body or a null string from it both become empty, so both take
                        // the no-follow-up branch.
                        String responseBody = body != null ? body.string() : "";
                        if (responseBody == null) {
                            responseBody = "";
                        }
                        // A literal "null" body is treated like an empty one.
                        if (responseBody.isEmpty() || responseBody.equals("null")) {
                            logLine = context.getString(R.string.log_server_no_followup);
                            Intrinsics.checkNotNullExpressionValue(logLine, "getString(...)");
                            LogStore.appendLog(context, logLine);
                        } else {
                            String logServerFollowupNext = context.getString(R.string.log_server_followup_next, responseBody);
                            Intrinsics.checkNotNullExpressionValue(logServerFollowupNext, "getString(...)");
                            LogStore.appendLog(context, logServerFollowupNext);
                            // A body that is not a JSON object throws here and is logged by the
                            // catch below.
                            JSONObject data = new JSONObject(responseBody);
                            // All three keys must be present; otherwise nothing is sent and only
                            // the follow-up line is logged.
                            if (data.has("callback_url") && data.has("to") && data.has("text")) {
                                String callbackUrl = data.getString("callback_url");
                                Intrinsics.checkNotNullExpressionValue(callbackUrl, "getString(...)");
                                String receiver = data.getString("to");
                                Intrinsics.checkNotNullExpressionValue(receiver, "getString(...)");
                                String message = data.getString("text");
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                                SmsSender.sendSms(context, callbackUrl, receiver, message);
                            }
                        }
                    } catch (Exception e) {
                        String errorMsg = e.toString();
                        logLine = context.getString(R.string.log_error_processing_followup, errorMsg);
                        Intrinsics.checkNotNullExpressionValue(logLine, "getString(...)");
                        LogStore.appendLog(context, logLine);
                    }
                } finally {
                    ((BroadcastReceiver.PendingResult) pending).finish();
                }
                break;
            default:
                try {
                    String responseBody = body != null ? body.string() : null;
                    // A missing body parses as "{}", which leads to the no-code branch and a null
                    // result.
                    JSONObject data = new JSONObject(responseBody == null ? "{}" : responseBody);
                    if (data.has("code")) {
                        // getString also converts a non-string value, so a numeric code arrives as
                        // text.
                        String code = data.getString("code");
                        String logReceivedShortToken = context.getString(R.string.log_received_short_token, code);
                        Intrinsics.checkNotNullExpressionValue(logReceivedShortToken, "getString(...)");
                        LogStore.appendLog(context, logReceivedShortToken);
                        ((Function1<Object, Object>) pending).invoke(code);
                    } else {
                        String logNoShortCode = context.getString(R.string.no_short_code_returned_by_server);
                        Intrinsics.checkNotNullExpressionValue(logNoShortCode, "getString(...)");
                        LogStore.appendLog(context, logNoShortCode);
                        ((Function1<Object, Object>) pending).invoke(null);
                    }
                } catch (Exception e) {
                    String errorMsg = e.toString();
                    String logErrorParsingShortToken = context.getString(R.string.log_error_parsing_short_token, errorMsg);
                    Intrinsics.checkNotNullExpressionValue(logErrorParsingShortToken, "getString(...)");
                    LogStore.appendLog(context, logErrorParsingShortToken);
                    ((Function1<Object, Object>) pending).invoke(null);
                }
        }
    }
}
