// Stand-in for the ads SDK's event logger: keeps the logged event ids.
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventLogger {
    public final List<Integer> events = new CopyOnWriteArrayList<>();

    public TimedEvent startEvent(int id) {
        return new TimedEvent(id);
    }

    public void logEvent(int id) {
        this.events.add(id);
    }
}
