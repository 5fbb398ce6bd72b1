// Stand-in (stubs/): function of one argument, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.b3.v;

public interface l_2<P1, R> {
    R invoke(P1 p1);
}
