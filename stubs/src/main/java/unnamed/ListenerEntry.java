// Stand-in for a registered listener entry; sticky ones stay registered.
package unnamed;

public final class ListenerEntry {
    public boolean sticky;
}
