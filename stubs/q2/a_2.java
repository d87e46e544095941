// Plain stand-in for the class MessageWrapper builds once under its short name; it keeps its number.
package q2;

public final class a_2 {
    public final int a;

    public a_2(int a) {
        this.a = a;
    }
}
