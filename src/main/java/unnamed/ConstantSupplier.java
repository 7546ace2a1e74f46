package unnamed;

/**
 * Supplier (a Kotlin Function0) whose both kinds return the stored target (a kotlin-reflect
 * descriptor); super(0) declares a function taking no arguments.
 */
public final class ConstantSupplier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public final Object target;
    public final int kind;

    public ConstantSupplier(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.target;
            case 1:
                return this.target;
            default:
                // Kinds other than 0 or 1 throw a NullPointerException.
                throw null;
        }
    }
}
