// Stand-in for a holder of one tagged action.
package unnamed;

public final class ActionWrapper {
    public final TaggedAction action;

    public ActionWrapper(TaggedAction action) {
        this.action = action;
    }
}
