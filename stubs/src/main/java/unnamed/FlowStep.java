// Stand-in for the suspending function whose state machine SuspendingContinuation resumes.
package unnamed;

public interface FlowStep {
    Object run(Object value, ContinuationFrame continuation);
}
