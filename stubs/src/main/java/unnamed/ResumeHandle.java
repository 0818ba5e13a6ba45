// Stand-in for Kotlin's Continuation as ValueProcessor takes it (no member is called).
package unnamed;

public interface ResumeHandle {
}
