/*
 * Passes each received int array, unchanged, to every listener the owner holds.
 */
package e.f.b.b.d.s.v;

public final class u0_2 implements e.f.b.b.d.t.q {
    public final h a;

    public u0_2(h owner) {
        a = owner;
    }

    public final void a(int[] values) {
        for (h.a listener : a.i) {
            listener.b(values);
        }
    }
}
