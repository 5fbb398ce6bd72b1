// Stand-in (stubs/): continuation, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.v2;

public interface d_2<T> {
    void resumeWith(Object result);
}
