// Stand-in (stubs/): nullable comparison and natural-order comparator, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.s2;

import java.util.Comparator;

public final class b {
    private b() {}

    /** Compares two nullable Comparables; null sorts first, two nulls are equal. */
    @SuppressWarnings("unchecked")
    public static <T extends Comparable<?>> int g(T a, T b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return ((Comparable<Object>) a).compareTo(b);
    }

    public static <T extends Comparable<? super T>> Comparator<T> q() {
        return Comparator.naturalOrder();
    }
}
