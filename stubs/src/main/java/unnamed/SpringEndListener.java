// Stand-in for the end listener that SpringFlingTracker adds to its spring: it keeps the tracker.
package unnamed;

public final class SpringEndListener {
    public final SpringFlingTracker tracker;

    public SpringEndListener(SpringFlingTracker tracker) {
        this.tracker = tracker;
    }
}
