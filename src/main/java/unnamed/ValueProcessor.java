/*
 * Declares one operation that takes a ValueSink and a ResumeHandle and returns any object.
 */
package unnamed;

public interface ValueProcessor {
    Object apply(ValueSink source, ResumeHandle observer);
}
