// Stand-in for OkHttp's Callback under its short name: a is onFailure, b is onResponse.
package v5;

import java.io.IOException;
import z5.i_2;

public interface e_2 {
    void a(i_2 call, IOException e);

    void b(i_2 call, c0_2 response);
}
