// Stand-in for the exception of a full range stack.
package unnamed;

public final class RangeOverflowException extends IllegalStateException {
}
