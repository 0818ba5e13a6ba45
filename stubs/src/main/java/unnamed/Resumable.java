// Stand-in for Kotlin's Continuation as ContinuationOutcomeReceiver resumes it.
package unnamed;

public interface Resumable {
    void resume(Object result);
}
