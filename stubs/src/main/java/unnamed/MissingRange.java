// Stand-in for the exception of an empty range stack, with its supplier.
package unnamed;

import java.util.function.Supplier;

public final class MissingRange extends IllegalStateException {
    public static final Supplier<MissingRange> SUPPLIER = MissingRange::new;

    public MissingRange() {
        super("No range on the stack");
    }
}
