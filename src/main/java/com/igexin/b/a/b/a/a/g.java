/*
 * Relays three callbacks to its owner: data goes to a static accessor, an endpoint event sends
 * message 3 through o, and exceptions are logged before b() runs.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class g implements com.igexin.b.a.b.a.a.a.c {

    final d a_3;

    g(d owner) {
        this.a_3 = owner;
    }

    @Override
    public void a(k data) {
        d.access$11800(this.a_3, data);
    }

    @Override
    public void a(com.igexin.b.a.b.e endpoint) {
        this.a_3.o.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception ex) {
        a.b(d.e_2 + "|w ex = " + ex.toString());
        this.a_3.b();
    }
}
