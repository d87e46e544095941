// Stand-in for OkHttp's FormBody under its short name: builds okhttp3.FormBody from encoded fields.
package v5;

import java.util.List;
import okhttp3.FormBody;

public final class p_2 {
    public final FormBody body;

    public p_2(List<String> encodedNames, List<String> encodedValues) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < encodedNames.size(); i++) {
            builder.addEncoded(encodedNames.get(i), encodedValues.get(i));
        }
        body = builder.build();
    }
}
