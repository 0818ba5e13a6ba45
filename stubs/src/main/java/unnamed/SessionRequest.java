// Stand-in for a pending JS engine session request: the slot its result goes to.
package unnamed;

public final class SessionRequest {
    public final ResultSlot resultSlot = new ResultSlot();
}
