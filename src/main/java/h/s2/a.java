package h.s2;

import java.util.Comparator;

public final class a extends d_2 {
    private a() {}

    /**
     * Forwards both arguments, in order, to b.g.
     */
    public static <T extends Comparable<?>> int g(@l.b.a.e_2 T comparable, @l.b.a.e_2 T other) {
      return b.g(comparable, other);
    }

    @l.b.a.d_2
    public static <T extends Comparable<? super T>> Comparator<T> q() {
      return b.q();
    }
}
