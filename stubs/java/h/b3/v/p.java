// Stand-in (stubs/): function of two arguments, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.b3.v;

public interface p<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
