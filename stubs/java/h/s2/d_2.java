// Stand-in (stubs/): empty base class of h.s2.a, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.s2;

public class d_2 {
    protected d_2() {}
}
