// Stand-in (stubs/): unit type used as a generic argument, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h;

public final class j2 {
    private j2() {}
}
