// Stand-in (stubs/): the parameter type of GameDialogs.setup, a name that the served fragment
// library does not hold. Empty: nothing calls into it.
package androidx.fragment.app;

public class c_2 {
}
