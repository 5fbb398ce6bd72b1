// Stand-in (stubs/): builds continuations that start a suspending function, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.v2.m;

import h.b3.v.l_2;
import h.b3.v.p;
import h.j2;

public final class c_2 {
    private c_2() {}

    /** When resumed, runs function(completion) and resumes completion with its result unless it suspended. */
    public static <T> h.v2.d_2<j2> b(l_2<? super h.v2.d_2<? super T>, ? extends Object> function,
            h.v2.d_2<? super T> completion) {
        return ignored -> finish(function.invoke(completion), completion);
    }

    /** When resumed, runs function(receiver, completion) and resumes completion with its result unless it suspended. */
    public static <R, T> h.v2.d_2<j2> c(p<? super R, ? super h.v2.d_2<? super T>, ? extends Object> function,
            R receiver, h.v2.d_2<? super T> completion) {
        return ignored -> finish(function.invoke(receiver, completion), completion);
    }

    /** Nothing intercepts continuations here, so the continuation itself is returned. */
    @SuppressWarnings("unchecked")
    public static <T> h.v2.d_2<T> d(h.v2.d_2<? super T> continuation) {
        return (h.v2.d_2<T>) continuation;
    }

    private static void finish(Object outcome, h.v2.d_2<?> completion) {
        if (outcome != d_2.h()) {
            completion.resumeWith(outcome);
        }
    }
}
