// Stand-in for OkHttp's Request.Builder under its short name: hands on to okhttp3.Request.Builder.
package v5;

import i.w_2;
import okhttp3.Request;

public final class a0_2 {
    private final Request.Builder builder = new Request.Builder();

    public void c(String method, p_2 body) {
        builder.method(method, body.body);
    }

    public void d(String url) {
        builder.url(url);
    }

    public w_2 a() {
        return new w_2(builder.build());
    }
}
