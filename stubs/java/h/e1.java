// Stand-in (stubs/): annotation carrying a version string, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h;

public @interface e1 {
    String version();
}
