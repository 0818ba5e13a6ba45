// Stand-in for a listener registry: its list of entries.
package unnamed;

import java.util.ArrayList;

public final class ListenerRegistry {
    public final ArrayList<ListenerEntry> listeners = new ArrayList<>();
}
