package h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import h.b3.v.l_2;
import h.v2.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ForwardersTest {

    @Test
    public void arrayHelpersGiveContentStringsAndEquality() {
        assertEquals("[1, 2]", h.r2.a2.a.L0(new byte[] {1, 2}));
        assertEquals("[3]", h.r2.a2.a.O0(new int[] {3}));
        assertEquals("null", h.r2.a2.a.R0(null));
        assertTrue(h.r2.a2.a.v0(new int[] {1, 2}, new int[] {1, 2}));
        assertFalse(h.r2.a2.a.z0(new long[] {1}, null));
        assertTrue(h.r2.a2.a.u0(null, null));
    }

    @Test
    public void comparisonsPutNullFirst() {
        assertTrue(h.s2.a.g(null, 1) < 0);
        assertTrue(h.s2.a.g(2, 1) > 0);
        assertEquals(0, h.s2.a.g(null, null));
        List<String> list = new ArrayList<>(Arrays.asList("c", "a", "b"));
        list.sort(h.s2.a.<String>q());
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }

    @Test
    public void continuationResumesCompletionUnlessSuspended() {
        final List<Object> results = new ArrayList<>();
        d_2<String> completion = results::add;
        l_2<d_2<? super String>, Object> done = c -> "value";
        l_2<d_2<? super String>, Object> suspended = c -> h.v2.m.b.h();
        h.v2.m.b.b(done, completion).resumeWith(null);
        h.v2.m.b.b(suspended, completion).resumeWith(null);
        h.v2.m.b.c((String r, d_2<? super String> c) -> r + "!", "hi", completion).resumeWith(null);
        assertEquals(Arrays.asList("value", "hi!"), results);
        assertTrue(h.v2.m.b.d(completion) == completion);
    }
}
