// Stand-in for Kotlin's ContinuationImpl: hands on to kotlin-stdlib's own.
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationFrame extends ContinuationImpl {
    public ContinuationFrame(ContinuationFrame completion) {
        super(completion);
    }
}
