// Stand-in (stubs/): marker annotation (used on methods and parameters), for an obfuscated runtime class that no served package holds; only the members the project calls.
package l.b.a;

public @interface e_2 {}
