// Stand-in (stubs/): holder of the fixed 'suspended' marker, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.v2.m;

public class d_2 {
    private static final Object SUSPENDED = new Object() {
        @Override
        public String toString() { return "SUSPENDED"; }
    };

    protected d_2() {}

    /** The same marker object on every call; a function returning it has not finished yet. */
    public static Object h() { return SUSPENDED; }
}
