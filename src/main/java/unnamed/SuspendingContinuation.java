/*
 * Resumption frame for FlowStep.run: it stores the resumed value, sets the sign bit of
 * resumeState, then calls run again with this frame to continue.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationFrame {
    public final FlowStep owner;
    public Object result;
    public int resumeState;
    public ValueCollector collector;

    public SuspendingContinuation(FlowStep owner, ContinuationFrame completion) {
        super(completion);
        this.owner = owner;
    }


    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks this frame as resumed, separate from the state bits stored below it.
        this.resumeState |= Integer.MIN_VALUE;

        return this.owner.run(null, this);
    }
}
