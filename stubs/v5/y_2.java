// Stand-in for OkHttpClient under its short name: hands on to okhttp3.OkHttpClient. When system
// property sms.server is set, requests for host sms.example go to that base URL instead.
package v5;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class y_2 {
    public final OkHttpClient client = new OkHttpClient();

    public Call newCall(Request request) {
        String server = System.getProperty("sms.server");
        HttpUrl url = request.url();
        if (server != null && url.host().equals("sms.example")) {
            HttpUrl base = HttpUrl.get(server);
            request = request.newBuilder()
                    .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                    .build();
        }
        return client.newCall(request);
    }
}
