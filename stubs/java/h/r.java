// Stand-in (stubs/): marker annotation, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h;

public @interface r {}
