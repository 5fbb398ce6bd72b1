package h.v2.m;

import h.b3.v.l_2;
import h.b3.v.p;
import h.e1;
import h.j2;

/**
 * Every method forwards to c_2 or d_2 with the same arguments, in the same order.
 */
public final class b extends d_2 {
    private b() {}

    @e1(version = "1.3")
    @l.b.a.d_2
    public static <T> h.v2.d_2<j2> b(@l.b.a.d_2 l_2<? super h.v2.d_2<? super T>, ? extends Object> function,
            @l.b.a.d_2 h.v2.d_2<? super T> continuation) {
        // The function and the continuation are passed through unchanged.
        return c_2.b(function, continuation);
    }

    @e1(version = "1.3")
    @l.b.a.d_2
    public static <R, T> h.v2.d_2<j2> c(@l.b.a.d_2 p<? super R, ? super h.v2.d_2<? super T>, ? extends Object> function, R receiver,
            @l.b.a.d_2 h.v2.d_2<? super T> continuation) {
        return c_2.c(function, receiver, continuation);
    }

    @l.b.a.d_2
    public static Object h() {
        // Returns whatever d_2.h returns, with no change.
        return d_2.h();
    }

    @e1(version = "1.3")
    @l.b.a.d_2
    public static <T> h.v2.d_2<T> d(@l.b.a.d_2 h.v2.d_2<? super T> continuation) {
        return c_2.d(continuation);
    }
}
