// Stand-in for OkHttp's Call under its short name: e(callback) hands on to okhttp3.Call.enqueue.
package z5;

import i.w_2;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import v5.c0_2;
import v5.e0_2;
import v5.e_2;
import v5.y_2;

public final class i_2 {
    private final Call call;

    public i_2(y_2 client, w_2 request, boolean forWebSocket) {
        call = client.newCall(request.request);
    }

    public void e(e_2 callback) {
        i_2 self = this;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.a(self, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    callback.b(self, new c0_2(response.body() == null ? null : new e0_2(response.body())));
                }
            }
        });
    }
}
