// Stand-in for OkHttp's ResponseBody under its short name: d() hands on to string().
package v5;

import java.io.IOException;
import okhttp3.ResponseBody;

public final class e0_2 {
    private final ResponseBody body;

    public e0_2(ResponseBody body) {
        this.body = body;
    }

    public String d() throws IOException {
        return body.string();
    }
}
