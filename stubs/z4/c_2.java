// Stand-in for OkHttp's form encoder under its short name: hands on to okhttp3.FormBody's encoding.
package z4;

import java.nio.charset.Charset;
import okhttp3.FormBody;

public final class c_2 {
    /** The input form-encoded as OkHttp encodes form fields. */
    public static String d(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
            boolean strict, boolean plusIsSpace, boolean unicodeAllowed, Charset charset, int mask) {
        return new FormBody.Builder(charset).add(input, "").build().encodedName(0);
    }
}
