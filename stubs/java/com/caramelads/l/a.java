// Stand-in (stubs/) for the ad service SDK's listener: failed, ready, show failed, loaded, closed,
// clicked, opened.
package com.caramelads.l;

public abstract class a {
    public abstract void a();

    public abstract void b();

    public abstract void c();

    public abstract void d();

    public abstract void e();

    public abstract void f();

    public abstract void g();
}
