// Stand-in for the numbered-enum interface under its short name: a() gives the number.
package j4;

public interface c_2 {
    int a();
}
