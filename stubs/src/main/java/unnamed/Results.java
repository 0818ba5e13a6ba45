// Stand-in for Kotlin's Result.failure: hands on to kotlin-stdlib's createFailure.
package unnamed;

import kotlin.ResultKt;

public final class Results {
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
