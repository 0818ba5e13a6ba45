// Stand-in for Kotlin's when-without-match: throws kotlin's NoWhenBranchMatchedException.
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class UnmatchedBranch {
    private UnmatchedBranch() {
    }

    public static void raise() {
        throw new NoWhenBranchMatchedException();
    }
}
