// Stand-in for OkHttp's Response under its short name: p is its body, or null.
package v5;

public final class c0_2 {
    public final e0_2 p;

    public c0_2(e0_2 p) {
        this.p = p;
    }
}
