/*
 * Wraps a Delegate in a final field that the constructor sets once.
 */
package unnamed;

public final class DelegateHolder
{

	public final Delegate delegate;

	public DelegateHolder(final Delegate delegate, final int tag) {
		this.delegate = delegate;
	}

}
