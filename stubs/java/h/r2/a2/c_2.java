// Stand-in (stubs/): array content strings and content equality, for an obfuscated runtime class that no served package holds; only the members the project calls.
package h.r2.a2;

import java.util.Arrays;

public class c_2 {
    protected c_2() {}

    public static String L0(byte[] bs) { return Arrays.toString(bs); }

    public static String O0(int[] is) { return Arrays.toString(is); }

    public static String P0(short[] ss) { return Arrays.toString(ss); }

    public static String R0(long[] ls) { return Arrays.toString(ls); }

    public static boolean u0(short[] a, short[] b) { return Arrays.equals(a, b); }

    public static boolean v0(int[] a, int[] b) { return Arrays.equals(a, b); }

    public static boolean x0(byte[] a, byte[] b) { return Arrays.equals(a, b); }

    public static boolean z0(long[] a, long[] b) { return Arrays.equals(a, b); }
}
