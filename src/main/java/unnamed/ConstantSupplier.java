package unnamed;

/**
 * Supplier whose both kinds return the stored target cast to l0.a.a.a.w0.b.i0; super(0) declares a
 * function taking no arguments.
 */
public final class ConstantSupplier extends l0.w.c.j implements l0.w.b.a<l0.a.a.a.w0.b.i0> {
    public final Object target;
    public final int kind;

    public ConstantSupplier(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override // l0.w.b.a
    public final Object a() {
        switch (this.kind) {
            case 0:
                return (l0.a.a.a.w0.b.i0) this.target;
            case 1:
                return (l0.a.a.a.w0.b.i0) this.target;
            default:
                // Kinds other than 0 or 1 throw a NullPointerException.
                throw null;
        }
    }
}
