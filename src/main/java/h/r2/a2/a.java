package h.r2.a2;

import h.e1;
import h.r;

import l.b.a.d_2;
import l.b.a.e_2;

/**
 * Every method here forwards to the static method of the same name on c_2 and adds no checks of
 * its own.
 */
public final class a extends c_2 {
    private a() {}

    @e1(version = "1.4")
    @r
    @d_2
    public static String L0(@e_2 byte[] bs) {
        // Passes the array reference through as it is.
        return c_2.L0(bs);
    }

    @e1(version = "1.4")
    @r
    @d_2
    public static String O0(@e_2 int[] is) {
        return c_2.O0(is);
    }

    @e1(version = "1.4")
    @r
    @d_2
    public static String P0(@e_2 short[] ss) {
        return c_2.P0(ss);
    }

    @e1(version = "1.4")
    @r
    @d_2
    public static String R0(@e_2 long[] ls) {
        return c_2.R0(ls);
    }

    @e1(version = "1.4")
    @r
    public static boolean u0(@e_2 short[] ss, @e_2 short[] ss1) {
        // Both arrays are handed on as they are, in the same order.
        return c_2.u0(ss, ss1);
    }

    @e1(version = "1.4")
    @r
    public static boolean v0(@e_2 int[] is, @e_2 int[] is1) {
        return c_2.v0(is, is1);
    }

    @e1(version = "1.4")
    @r
    public static boolean x0(@e_2 byte[] bs, @e_2 byte[] bs1) {
        return c_2.x0(bs, bs1);
    }

    @e1(version = "1.4")
    @r
    public static boolean z0(@e_2 long[] ls, @e_2 long[] ls1) {
        return c_2.z0(ls, ls1);
    }
}
