// Stand-in for the library listener base that SpringFlingTracker extends.
package unnamed;

public abstract class EventAdapter {
    public abstract void onEvent(EventSource source);
}
