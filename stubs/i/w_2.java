// Stand-in for OkHttp's Request under its short name: holds the real okhttp3.Request.
package i;

import okhttp3.Request;

public final class w_2 {
    public final Request request;

    public w_2(Request request) {
        this.request = request;
    }
}
