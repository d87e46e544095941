// Stand-in for OkHttp's HttpUrl under its short name: j is its hex digit table.
package v5;

public final class u_2 {
    public static final char[] j = "0123456789ABCDEF".toCharArray();
}
